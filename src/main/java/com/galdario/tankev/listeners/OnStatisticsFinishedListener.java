/*
 * Single no-argument callback contract for the end of a statistics computation.
 */
package com.galdario.tankev.listeners;

public interface OnStatisticsFinishedListener {

	void OnStatisticsFinished();

}
