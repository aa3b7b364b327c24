/*
 * Declares the one start-up step the splash screen delegates to.
 */
package com.galdario.tankev.interactors;

import com.galdario.tankev.listeners.OnSplashFinishedListener;

public interface SplashInteractor {

    void initializeApp(OnSplashFinishedListener onSplashFinishedListener);

}
