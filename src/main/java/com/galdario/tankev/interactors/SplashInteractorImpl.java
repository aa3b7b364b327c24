/*
 * Prepares the database at start-up by opening a ChargeDataSource once and closing it again. The
 * listener is told setup finished only when the open succeeds; an SQLException is logged instead
 * and the listener is never called.
 */
package com.galdario.tankev.interactors;

import android.content.Context;
import android.util.Log;

import com.galdario.tankev.database.dao.ChargeDataSource;
import com.galdario.tankev.listeners.OnSplashFinishedListener;

import java.sql.SQLException;

public class SplashInteractorImpl implements SplashInteractor {

    private Context context;

    public SplashInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void initializeApp(OnSplashFinishedListener onSplashFinishedListener) {
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        try {
            chargeDataSource.open();
            // Reached only if open returned without throwing, so the listener means the database
            // could be opened.
            onSplashFinishedListener.onDatabaseSetupFinished();
        } catch (SQLException e) {
            // The exception is caught here rather than thrown, since initializeApp declares no
            // checked exceptions.
            Log.e(getClass().getName(), "Database error: " + e.getMessage());
        }
        // Outside the try block, so close runs after both a successful open and a caught
        // SQLException.
        chargeDataSource.close();
    }


}
