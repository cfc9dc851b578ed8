/*
 * Shows an alert explaining how to grant usage access, with the app name filled into the steps.
 * The positive button starts the system usage-access settings for a result; cancel only dismisses.
 */
package com.garnenia.appsinginc.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.torteren.boster.appsinginc.R;

/**
 * Tells the user how to give this app usage access and opens the usage-access settings. The
 * settings are started from the activity with REQUEST_USAGE_ACCESS, so the activity gets the
 * result when the user comes back.
 */
public class UsageAccessDialog extends DialogFragment {
    /**
     * The request code the hosting activity must look for in its onActivityResult, because the
     * activity, not this fragment, starts the settings.
     */
    public static final int REQUEST_USAGE_ACCESS = 1111;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.cleaner_usage_access)
                .setMessage(getString(R.string.cleaner_usage_access_steps, getString(R.string.app_name)))
                .setPositiveButton(R.string.goto_settings, (dialog, which) -> requireActivity()
                        .startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
