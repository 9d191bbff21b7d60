/*
 * Stand-in for zxing's IntentIntegratorSupportV4: the served android-integration 3.3.0 has only
 * IntentIntegrator (for android.app.Activity/Fragment). This one starts the scan from a support
 * Fragment, so the scanner's result comes back to that fragment's onActivityResult.
 */
package com.google.zxing.integration.android;

import android.content.Intent;
import android.support.v4.app.Fragment;

public final class IntentIntegratorSupportV4 extends IntentIntegrator {

    private final Fragment mFragment;

    public IntentIntegratorSupportV4(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        mFragment.startActivityForResult(intent, code);
    }
}
