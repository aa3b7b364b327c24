package com.galdario.tankev.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galdario.tankev.R;
import com.galdario.tankev.listeners.FacebookDialogListener;

/**
 * Asks whether to like the app's Facebook page. Yes goes to the host's
 * {@link FacebookDialogListener#onLikeClick()}.
 */
public class FacebookDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.facebook_dialog_message)
                .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((FacebookDialogListener) getActivity()).onLikeClick();
                    }
                })
                .setNegativeButton(R.string.general_no, null)
                .create();
    }
}
