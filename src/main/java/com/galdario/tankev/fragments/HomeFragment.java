/*
 * A home screen whose image tiles open the charges, expenses or statistics screens. initialize()
 * runs once the host activity exists: it resets the shared action bar to a plain titled state and
 * registers this fragment as the click listener on the tiles. onClick then swaps the chosen screen
 * into the activity's content frame.
 */
package com.galdario.tankev.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.MainActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {

    MainActivity mainActivity;

    ImageView chargesImageView;
    ImageView expensesImageView;
    ImageView statisticsImageView;
    ImageView rankingImageView;

    private ActionBar actionBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(this.getClass().getName(), "onCreateView");
        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_old, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(this.getClass().getName(), "onActivityCreated");
        this.initialize();
    }

    /**
     * Maps each tile to a new instance of its target fragment. An unknown id leaves nextFragment
     * null, so no transaction is made.
     */
    @Override
    public void onClick(View view) {
        Log.d(this.getClass().getName(), "onClick");
        Fragment nextFragment = null;

        switch (view.getId()) {
            case R.id.home_charges_image_view:
                nextFragment = new ChargesFragment();
                break;
            case R.id.home_expenses_image_view:
                nextFragment = new ExpensesPagerFragment();
                break;
            case R.id.home_statistics_image_view:
                nextFragment = new StatisticsPagerFragment();
                break;
            default:

                break;
        }
        if (nextFragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            // The new fragment replaces this one in content_frame, tagged with its class name. The
            // transaction is not added to the back stack.
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, nextFragment, nextFragment.getClass().getName())
                    .commit();
        }

    }

    /**
     * The cast requires the host to be MainActivity.
     */
    private void initialize() {
        Log.d(this.getClass().getName(), "initialize");

        mainActivity = (MainActivity) getActivity();

        // Rebuilds the activity's options menu so that it matches this screen.
        mainActivity.supportInvalidateOptionsMenu();

        actionBar = mainActivity.getSupportActionBar();
        // Clears any custom view or non-standard navigation mode left on the shared action bar,
        // then shows the app name.
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);

        chargesImageView = (ImageView) mainActivity.findViewById(R.id.home_charges_image_view);
        expensesImageView = (ImageView) mainActivity.findViewById(R.id.home_expenses_image_view);
        statisticsImageView = (ImageView) mainActivity.findViewById(R.id.home_statistics_image_view);

        chargesImageView.setOnClickListener(this);
        expensesImageView.setOnClickListener(this);
        statisticsImageView.setOnClickListener(this);

    }

}
