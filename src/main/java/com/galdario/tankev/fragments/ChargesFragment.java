/*
 * Shows the list of normal charges inside MainActivity, with an options menu for creating or
 * searching charges and a long-press menu for editing or deleting one charge. onActivityCreated
 * runs initialize, which takes the presenter, action bar, list, empty label and banner ad from the
 * activity's view hierarchy, and then showChargesList fills the list through the presenter.
 * showChargesList runs again on resume, after a delete and from refreshFragment, so it must only
 * run after initialize has set chargesPresenter and the view fields. The banner ad is paused,
 * resumed and destroyed together with the fragment.
 */
package com.galdario.tankev.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.ChargesNewActivity;
import com.galdario.tankev.activities.ChargesSearchActivity;
import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.adapter.ChargesListAdapter;
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.presenters.ChargesPresenter;
import com.galdario.tankev.presenters.ChargesPresenterImpl;
import com.galdario.tankev.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargesFragment extends DialogFragment {

    private ChargesPresenter chargesPresenter;

    private TextView chargesListEmptyLabel;
    private ListView chargesListView;
    private AdView adView;

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(getClass().getName(), "onCreateView");

        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_charges, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(getClass().getName(), "onActivityCreated");

        initialize();

        showChargesList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.d(getClass().getName(), "onCreateOptionsMenu");

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.charges_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(getClass().getName(), "onOptionsItemSelected");
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.charges_new:
                // ChargesNewActivity receives chargeId as a string extra; a new charge is
                // requested with "-1", while the context-menu edit path passes the pressed row's
                // id.
                Map<String, String> extras = new HashMap<String, String>();
                extras.put("chargeId", "-1");
                Util.openLayout(mainActivity, ChargesNewActivity.class, extras);
                break;
            case R.id.charges_search:
                Util.openLayout(mainActivity, ChargesSearchActivity.class);
                break;
        }
        // Every item, handled or not, ends here, so the result is whatever the superclass reports.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        Log.d(getClass().getName(), "onCreateContextMenu");
        // The menu appears only for views passed to registerForContextMenu, which initialize does
        // for chargesListView.
        mainActivity.getMenuInflater().inflate(R.menu.context_menu_list, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The cast holds because the menu is registered on a ListView, whose long-press supplies
        // AdapterContextMenuInfo.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // The adapter's row id for the pressed item is treated as the charge id for both edit and
        // delete.
        final long chargeId = info.id;
        Log.d(getClass().getName(), "chargeId: " + chargeId);

        switch (item.getItemId()) {
            case R.id.action_edit:
                Map<String, String> extras = new HashMap<String, String>();
                extras.put("chargeId", String.valueOf(chargeId));
                Util.openLayout(mainActivity, ChargesNewActivity.class, extras);
                break;
            case R.id.action_delete:
                AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(mainActivity);
                // set title
                deleteDialogBuilder.setTitle(R.string.charges_delete);

                // set dialog message
                deleteDialogBuilder
                        .setMessage(R.string.charges_delete_message)
                        .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                            // Runs only when the user confirms. If removeCharge throws, the error
                            // is logged and toasted, but the list is still reloaded and the dialog
                            // dismissed, so the screen shows what the database now holds.
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    chargesPresenter.removeCharge(chargeId);
                                } catch (SQLException e) {
                                    Log.e(getClass().getName(), "New expense error: ", e);
                                    Toast.makeText(mainActivity, "New expense error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }
                                showChargesList();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                // create alert dialog
                AlertDialog deleteDialog = deleteDialogBuilder.create();

                // show it
                deleteDialog.show();

                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Public so the host can rebuild the screen; it re-runs initialize (new presenter, fresh view
     * lookups, another ad request) before reloading.
     */
    public void refreshFragment() {
        initialize();
        showChargesList();
    }


    private void initialize() {
        Log.d(getClass().getName(), "initialize");

        // Throws ClassCastException if the fragment is hosted by any other activity.
        mainActivity = (MainActivity) getActivity();
        chargesPresenter = new ChargesPresenterImpl(mainActivity);

        mainActivity.getSupportActionBar().setTitle(R.string.charges_title);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Views are found through the activity rather than the fragment's own root, which works
        // because the fragment layout is attached by onActivityCreated.
        chargesListEmptyLabel = (TextView) mainActivity.findViewById(R.id.charges_empty_list_label);
        chargesListView = (ListView) mainActivity.findViewById(R.id.charges_list);

        registerForContextMenu(chargesListView);


        adView = (AdView) mainActivity.findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
        // On success the banner is made visible; on failure its visibility is left as the layout
        // set it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
            }
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

        });
    }

    public void showChargesList() {
        // Starts empty so that when the query throws, the adapter gets an empty list and the empty
        // label is shown.
        List<ChargeModel> chargesList = new ArrayList<ChargeModel>();
        try {
            chargesList = chargesPresenter.getNormalCharges();
            Log.d(getClass().getName(), "normal charges: " + chargesList.size());
        } catch (SQLException e) {
            Log.e(getClass().getName(), "New charge error: " + e.getLocalizedMessage());
            Toast.makeText(getActivity(), "New charge error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        // A new adapter replaces the old one on each call rather than updating it.
        chargesListView.setAdapter(new ChargesListAdapter(mainActivity, R.id.charges_list, chargesList));
        if (!chargesList.isEmpty()) {
            chargesListEmptyLabel.setVisibility(View.GONE);
        } else {
            chargesListEmptyLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here shows charges added or changed while the fragment was paused, such as in
        // ChargesNewActivity.
        showChargesList();
        // adView stays null until initialize has run, hence the checks in these lifecycle methods.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, the reverse of onResume, where super runs first.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
}
