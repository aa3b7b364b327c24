/*
 * Callback SplashPresenterImpl receives when setup ends, after which it seeds first-run data and
 * navigates.
 */
package com.galdario.tankev.listeners;

public interface OnSplashFinishedListener {

	public abstract void onDatabaseSetupFinished();

}
