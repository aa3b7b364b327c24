/*
 * Navigation callbacks that move a splash screen on to either settings or the main menu.
 */
package com.galdario.tankev.view;

public interface SplashView {

    void navigateToSettings();
    void navigateToMainMenu();

}
