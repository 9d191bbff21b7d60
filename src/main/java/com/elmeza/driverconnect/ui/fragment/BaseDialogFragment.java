/*
 * Base for the app's dialog fragments: it strips the platform dialog's title and background so the
 * fragment's own layout forms the whole visible dialog. It sends a screen hit on each visible
 * resume and reports start and stop to the shared ApplicationStateMonitor. Callers can attach one
 * cancel listener and one dismiss listener, which run after the framework's own handling. show
 * with allowStateLoss adds the fragment through a transaction of its own. The remaining helpers
 * hand toasts, keyboard hiding and activity launches to ActivityHelper, using the host activity.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.elmeza.driverconnect.AnalyticsTracking;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.ui.activity.BaseActivity;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public abstract class BaseDialogFragment extends DialogFragment implements AnalyticsTracking, TraceFieldInterface {

    /**
     * Shared application instance, read once when the class loads and visible to every subclass.
     */
    protected static final MainApp APP = MainApp.getInstance();

    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Runs on the dialog before the framework sets its content view, which a title feature
        // request requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout's own drawables show
        // behind the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes with its host, so this check keeps it from being counted
        // as a viewed screen.
        if (!this.isHidden()) {
            ActivityHelper.sendScreenHit(this);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance the old dialog is torn down with the view; clearing its dismiss
        // message stops that teardown from reaching onDismiss and removing the fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Reported before the keyboard is hidden and before super.onStop, while onStart reports
        // only after super.onStart.
        ApplicationStateMonitor.getInstance().activityStopped();

        // Move focus to the decor view and hide the keyboard before stopping
        if (getActivity() != null && getActivity().getWindow().getDecorView() != null) {
            getActivity().getWindow().getDecorView().requestFocus();
            hideSoftKeyboard(getActivity().getWindow().getDecorView());
        }

        super.onStop();
    }

    /**
     * Shows the dialog, optionally committing the transaction while allowing state loss.
     */
    public void show(FragmentManager manager, String tag, boolean allowStateLoss) {

        // Committing while allowing state loss avoids the exception thrown when the host's state
        // is already saved, at the cost that the dialog may not come back after a restore.
        if ( allowStateLoss ) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } else {
            show(manager, tag);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Only one listener is held; a new call replaces the old one and null removes it.
        mOnCancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The framework's cancel handling runs first, then the external listener receives the same
        // dialog.
        super.onCancel(dialog);
        if (mOnCancelListener != null)
            mOnCancelListener.onCancel(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Same order as onCancel: framework dismissal first, then the single external dismiss
        // listener if one is set.
        super.onDismiss(dialog);
        if (mOnDismissListener != null)
            mOnDismissListener.onDismiss(dialog);
    }

    public void startActivity(Intent intent, ActivityHelper.ActivityTransition transition) {
        ActivityHelper.startActivity(getActivity(), intent, transition);
    }

    protected void setActionBarTitle(String title) {
        getBaseActivity().setActionBarTitle(title);
    }

    protected BaseActivity getBaseActivity() {
        // Assumes the host activity is a BaseActivity; getActivity returns null while the fragment
        // is detached.
        return (BaseActivity) getActivity();
    }

    protected void showToast(String text) {
        ActivityHelper.showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showToast(String text, int length) {
        ActivityHelper.showToast(text, length);
    }

    protected void showToast(@StringRes int stringId) {
        ActivityHelper.showToast(stringId, Toast.LENGTH_SHORT);
    }

    protected void showToast(@StringRes int stringId, int length) {
        ActivityHelper.showToast(stringId, length);
    }

    protected void hideSoftKeyboard(View windowToken) {
        ActivityHelper.hideSoftKeyboard(getActivity(), windowToken);
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            // Stores the trace handed in by the tracing library in the public field below.
            this._nr_trace = trace;
        } catch (Exception e){
            //Do Nothing.
        }
    };

    public Trace _nr_trace;

@Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }
}
