/*
 * One-method contract the splash screen calls to start app initialization.
 */
package com.galdario.tankev.presenters;

public interface SplashPresenter {

	public abstract void initializeApp();

}
