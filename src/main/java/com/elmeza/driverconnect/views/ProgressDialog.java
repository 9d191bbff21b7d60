/*
 * Shows and hides an indeterminate progress dialog through a fragment tag. show adds a new
 * instance under TAG with its message in the arguments, and dismiss looks it up by that tag. Both
 * commit while allowing state loss, so they can be called after the activity has saved its state.
 */
package com.elmeza.driverconnect.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * A progress dialog kept in a retained fragment, so that it outlives a rotation while a loader works.
 */
public class ProgressDialog extends DialogFragment {

    /**
     * The only link between show and dismiss; dismiss closes whichever instance findFragmentByTag
     * returns for it.
     */
    private static final String TAG = "ProgressDialog";

    public static void show(FragmentActivity activity, @StringRes int messageId) {
        show(activity, activity.getString(messageId));
    }

    public static void show(FragmentActivity activity, String message) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        // Back presses and outside touches can't close it; only dismiss does.
        dialog.setCancelable(false);
        // Committing this way doesn't throw after onSaveInstanceState, but the dialog may then be
        // lost.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    public static void dismiss(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog != null) {
            ((ProgressDialog) dialog).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment and its message arguments across recreation of the activity.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The full name is needed because this class has the same simple name.
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("message"));
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // keeps the retained dialog from being dismissed on rotation
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
