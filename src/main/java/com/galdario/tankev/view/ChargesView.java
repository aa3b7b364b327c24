/*
 * Navigation callback that a screen implements so it can be sent to the charges screen.
 */
package com.galdario.tankev.view;

public interface ChargesView {

    void navigateToCharges();

}
