package com.galdario.tankev.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galdario.tankev.R;

/**
 * Indeterminate wait shown while the interstitial loads; the host dismisses it.
 */
public class CustomProgressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.general_loading));
        return progressDialog;
    }
}
