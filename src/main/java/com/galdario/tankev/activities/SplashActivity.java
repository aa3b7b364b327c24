package com.galdario.tankev.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galdario.tankev.R;
import com.galdario.tankev.presenters.SplashPresenterImpl;
import com.galdario.tankev.util.Constants;
import com.galdario.tankev.view.SplashView;

/**
 * The launcher: shows the splash for Constants.SPLASH_DISPLAY_LENGTH, then sets the app up and
 * moves on.
 */
public class SplashActivity extends Activity implements SplashView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new SplashPresenterImpl(SplashActivity.this, SplashActivity.this).initializeApp();
            }
        }, Constants.SPLASH_DISPLAY_LENGTH);
    }

    @Override
    public void navigateToSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    @Override
    public void navigateToMainMenu() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
