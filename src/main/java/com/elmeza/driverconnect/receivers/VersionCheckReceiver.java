package com.elmeza.driverconnect.receivers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.StatusMessage;
import com.elmeza.driverconnect.services.DmeWebService;
import com.selbetia.toolkit.utils.iM3Logger;

/**
 * Parses the intent sent when the version number is checked and creates an alert if the status
 * is out of date.
 */
public class VersionCheckReceiver extends BroadcastReceiver {
    /** Activity that instantiated this receiver. */
    private Activity mActivity;

    /**
     * Constructor.
     *
     * @param activity  Activity that is calling this method.
     */
    public VersionCheckReceiver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals(DmeWebService.ACTION_VERSION_CHECK)) {
            return;
        }

        StatusMessage statusMessage = intent.getParcelableExtra("statusMessage");
        if (statusMessage == null) {
            AlertDialog dialog = createAlertDialog(mActivity.getString(R.string.error_checking_version_title),
                                                    mActivity.getString(R.string.error_checking_version_message));
            dialog.show();
        } else if (statusMessage.getStatus() != 0) {
            showVersionOutdatedDialog();
        }
        MainApp.getInstance().setVersionCheckComplete(true);
    }

    /**
     * Shows the version outdated dialog box when app has not been upgraded.
     */
    private void showVersionOutdatedDialog() {
        AlertDialog dialog = createAlertDialog(mActivity.getString(R.string.out_of_date_title),
                                               mActivity.getString(R.string.out_of_date_message));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                launchPlayStore();
                MainApp.getInstance().setAppClosing(true);
                mActivity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Creates a new alert dialog and assigns it title text and body text.
     *
     * @param title     Title text for the alert dialog box.
     * @param body      Body text for the alert dialog box.
     * @return          Alert dialog box.
     */
    private AlertDialog createAlertDialog(String title, String body) {
        return new AlertDialog.Builder(mActivity).setTitle(title)
                                                 .setMessage(body)
                                                 .setPositiveButton(mActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                                     @Override
                                                     public void onClick(DialogInterface dialog, int which) {
                                                         dialog.dismiss();
                                                     }
                                                 })
                                                 .setCancelable(false)
                                                 .create();
    }

    /**
     * Call this method when the app needs to be updated. It takes the user to the app's page
     * on Google Play.
     */
    private void launchPlayStore() {
        final String appPackageName = mActivity.getPackageName();
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            iM3Logger.e(anfe);
        }
    }
}
