/*
 * Empty interface for a statistics screen; it declares no methods.
 */
package com.galdario.tankev.view;

public interface StatisticsView {

}
