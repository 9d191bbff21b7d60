/*
 * Base for the app's non-dialog fragments: it sends a screen hit from onResume while the fragment
 * is visible and reports start and stop to the shared ApplicationStateMonitor. It also wraps
 * host-activity chores such as toasts, keyboard hiding, the action-bar title, the tablet check and
 * activity launches. Every helper reaches the host through getActivity or getBaseActivity, so they
 * only work while the fragment is attached. showAlertDialog builds a one-button alert on the spot,
 * and dismissDialog lets a task close a dialog whose window may already be gone.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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
public abstract class BaseFragment extends Fragment implements AnalyticsTracking, TraceFieldInterface {

    protected static final MainApp APP = MainApp.getInstance();

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes with its host, so only a visible one is reported as a
        // viewed screen.
        if (!this.isHidden()) {
            ActivityHelper.sendScreenHit(this);
        }
    }

    public void startActivity(Intent intent, ActivityHelper.ActivityTransition transition) {
        ActivityHelper.startActivity(getActivity(), intent, transition);
    }

    protected BaseActivity getBaseActivity() {
        // Casts the host to BaseActivity; getActivity is null while detached.
        return (BaseActivity) getActivity();
    }

    protected void setActionBarTitle(String title) {
        getBaseActivity().setActionBarTitle(title);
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


    protected void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Dismisses a task's dialog even when its window is already gone along with its activity.
     */
    protected static void dismissDialog(Dialog dialog) {
        // Only IllegalArgumentException is absorbed; a null dialog or any other failure still
        // propagates to the caller.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The dialog's window is already gone along with its activity.
        }
    }

    protected void hideSoftKeyboard(View windowToken) {
        ActivityHelper.hideSoftKeyboard(getActivity(), windowToken);
    }

    protected LayoutInflater getLayoutInflater() {
        // Returns the host activity's inflater rather than the fragment's own, so an attached
        // activity is required.
        return getActivity().getLayoutInflater();
    }

    /**
     * @return whether the host activity reports a tablet device.
     */
    protected boolean isTablet() {
        // Delegates to BaseActivity, so the answer depends entirely on the host's own check.
        return getBaseActivity().isTablet();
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
        // Reported after super.onStart; onStop reports the matching stop after super.onStop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
