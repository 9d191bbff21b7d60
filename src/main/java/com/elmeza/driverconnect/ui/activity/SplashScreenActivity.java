/*
 * Acts as the launcher. With a network connection it fetches the digital-garage settings in the
 * background; without one it goes straight to the main screen. isLocked uses the settings to
 * decide whether this build is locked. A locked build opens the digital garage screen with the
 * texts, images and app link from the settings; any other build opens the main screen. In both
 * cases the splash finishes itself.
 */
package com.elmeza.driverconnect.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.elmeza.driverconnect.BuildConfig;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.network.DigitalGarageSwitchResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.network.legacy.DigitalGarageDetails1;
import com.elmeza.driverconnect.network.legacy.SlideImageUrlsBean;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.elmeza.driverconnect.utils.NetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: shows the store's logo while it asks the digital-garage switch whether this app is
 * locked in favour of another one. A locked app shows the digital garage screen, else the main screen.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        ((ImageView) findViewById(R.id.logo)).setImageBitmap(APP.getStoreLogo());

        if (NetHelper.hasConnection()) {
            new DigitalGarageTask().execute(true);
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // Opens the main screen with the fade transition and finishes the splash, so the back
        // button does not return to it.
        ActivityHelper.startActivity(this, new Intent(this, MainActivity.class), ActivityHelper.ActivityTransition.FADE);
        finish();
    }

    /**
     * A build is locked only when the server flag is set and both lists match. The version list
     * must be empty or name this build's version, and the OS list must be empty or name "Android".
     * For example, versions ["1.0", "1.1"] with version name "1.2" leave the app unlocked.
     */
    private static boolean isLocked(DigitalGarageDetails1 details) {
        return details != null && details.isIsLocked()
                && isEmptyOrHas(details.getVersionsLocked(), BuildConfig.VERSION_NAME)
                && isEmptyOrHas(details.getOperatingSystemsLocked(), "Android");
    }

    /**
     * A null or empty list matches any value. Otherwise the comparison ignores case, so "android"
     * matches "Android", and a null entry never matches.
     */
    private static boolean isEmptyOrHas(List<String> values, String value) {
        if (values == null || values.isEmpty()) {
            return true;
        }
        for (String v : values) {
            if (value.equalsIgnoreCase(v)) {
                return true;
            }
        }
        return false;
    }

    private class DigitalGarageTask extends BaseAsyncTask<Void, Void, DigitalGarageSwitchResponse> {

        @Override
        protected DigitalGarageSwitchResponse doInBackground(Void... params) {
            return WebServices.getDigitalGarageResponse();
        }

        @Override
        protected void onPostExecute(DigitalGarageSwitchResponse response) {
            if (isFinishing()) {
                return;
            }

            DigitalGarageDetails1 details = response.getDigitalGarageDetails();
            if (!isLocked(details)) {
                startMainActivity();
                return;
            }

            Intent intent = new Intent(SplashScreenActivity.this, DigitalGarageActivity.class);
            // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
            // only that type, and the extra is left out when there are no images. The extra keys
            // must match the ones DigitalGarageActivity reads.
            if (details.getSlideImageUrls() != null) {
                intent.putParcelableArrayListExtra("ImageSlide", new ArrayList<SlideImageUrlsBean>(details.getSlideImageUrls()));
            }
            intent.putExtra("Title", details.getTitleText());
            intent.putExtra("Download", details.getDownloadText());
            intent.putExtra("Intro", details.getIntroText());
            intent.putExtra("IconURL", details.getDownloadImageUrl());
            intent.putExtra("appUrl", details.getAndroidAppUrl());
            startActivity(intent);
            finish();
        }
    }
}
