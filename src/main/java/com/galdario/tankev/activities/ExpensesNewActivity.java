package com.galdario.tankev.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.galdario.tankev.R;
import com.galdario.tankev.fragments.ExpensesNewFragment;

/**
 * Hosts the expense form in R.id.container.
 */
public class ExpensesNewActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ExpensesNewFragment()).commit();
        }
    }
}
