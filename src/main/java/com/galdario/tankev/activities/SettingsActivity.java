package com.galdario.tankev.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.galdario.tankev.R;

/**
 * Edits the settings that the app reads, each under its SettingsUtil key.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);
    }
}
