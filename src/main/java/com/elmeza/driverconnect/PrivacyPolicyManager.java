package com.elmeza.driverconnect;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elmeza.driverconnect.domainobjects.legacy.PageOption;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.network.legacy.PrivacyAccountInfoResponse;
import com.elmeza.driverconnect.network.legacy.PrivacySettingsResponse;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.activity.PrivacyPolicyActivity;
import com.elmeza.driverconnect.utils.JsonHelper;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.google.gson.reflect.TypeToken;
import com.selbetia.toolkit.utils.iM3Logger;

import java.util.List;

/**
 * Keeps the dealer's privacy policy: its text, the pages that show a link to it and whether the
 * user has accepted it. The settings come from the server and are cached in the shared preferences.
 */
public final class PrivacyPolicyManager {

    private static PrivacyPolicyManager sInstance;

    private PrivacyPolicyManager() {
    }

    public static synchronized PrivacyPolicyManager getInstance() {
        if (sInstance == null) {
            sInstance = new PrivacyPolicyManager();
        }

        return sInstance;
    }

    /**
     * Loads the privacy settings and the user's acceptance from the server.
     * This call will block so be sure to not call it in the UI thread.
     */
    public void loadSettings() {
        PrivacySettingsResponse settings = WebServices.getPrivacySettings();
        if (settings.isSuccessful()) {
            PrefHelper.putString("privacyPolicyText", settings.getPrivacyText());
            PrefHelper.putString("privacyPageOptions", JsonHelper.serialize(settings.getPageOptions()));
        } else {
            iM3Logger.w("Privacy settings not loaded: " + settings.getErrorMessage());
        }

        PrivacyAccountInfoResponse accountInfo = WebServices.getPrivacyAccountInfo();
        if (accountInfo.isSuccessful()) {
            PrefHelper.putBoolean("privacyPolicyAccepted", accountInfo.isAccepted());
        }
    }

    public boolean isAccepted() {
        return PrefHelper.getBoolean("privacyPolicyAccepted", false);
    }

    /**
     * @return true when the server has a privacy policy for the user to accept
     */
    public boolean shouldShowPrivacyPolicy() {
        return !TextUtils.isEmpty(getPrivacyPolicy());
    }

    public String getPrivacyPolicy() {
        return PrefHelper.getString("privacyPolicyText");
    }

    /**
     * Remembers the user's answer and, when asked to, sends it to the server.
     */
    public void setAccepted(final boolean accepted, boolean updateServer) {
        PrefHelper.putBoolean("privacyPolicyAccepted", accepted);

        if (updateServer) {
            new BaseAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    WebServices.updatePrivacyAccountInfo(accepted);
                    return null;
                }
            }.execute(true);
        }
    }

    /**
     * @param pageOptionKey one of the {@link PageOption.OptionKey} keys
     * @return whether the server asks that page to show the privacy policy link
     */
    public boolean showLink(@PageOption.OptionKey String pageOptionKey) {
        List<PageOption> pageOptions = JsonHelper.deserializeList(PrefHelper.getString("privacyPageOptions"),
                new TypeToken<List<PageOption>>() { }.getType());
        if (pageOptions != null) {
            for (PageOption pageOption : pageOptions) {
                if (pageOption.getKey().equals(pageOptionKey)) {
                    return pageOption.show();
                }
            }
        }

        return false;
    }

    /**
     * Opens the privacy policy for the user to accept or decline; answers to request 107.
     */
    public void showPrivacyPolicyScreen(Activity activity) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        intent.putExtra("isAcceptanceRequired", true);
        activity.startActivityForResult(intent, 107);
    }

    /**
     * Shows the privacy policy link of a page; tapping it opens the policy to read.
     */
    public static void setupLink(final Activity activity, View link) {
        link.setVisibility(View.VISIBLE);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        });
    }
}
