/*
 * Shows the cached privacy policy text, or a progress bar until the app broadcasts that it has
 * initialized or refreshed its cached data. Each resume registers a local broadcast receiver
 * before checking the cache, and each pause unregisters it. The receiver also unregisters itself
 * after the first matching broadcast, so the text is filled in once per resume. The shared
 * receiver field is nulled on every unregister, which makes a second unregister call do nothing.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.PrivacyPolicyManager;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.utils.NewRelicUtils;

/**
 * Shows the privacy policy.
 */
public class PrivacyPolicyFragment extends BaseFragment {

	/**
	 * Non-null only while registered; unregisterBroadcastReceiver clears it, so onPause skips
	 * unregistering when the receiver already removed itself.
	 */
	private AppInitializedReceiver mAppInitializedReceiver;

	private ProgressBar mProgressBar;

	private TextView mPolicyText;

	public static PrivacyPolicyFragment newInstance() {
		return new PrivacyPolicyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NewRelicUtils.newRelic();
		setActionBarTitle(APP.getModuleTitle("SIDE_MENU_PRIVACY_POLICY"));

		View v = inflater.inflate(R.layout.privacy_policy_fragment, container, false);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		mPolicyText = (TextView) v.findViewById(R.id.privacy_policy_text);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The receiver is registered before the cache check, so a broadcast sent after the check
		// still reaches it and replaces the progress bar.
		registerBroadcastReceiver();

		// If the privacy policy has already been cached then show it,
		// otherwise show a progress bar.
		if (APP.isInitialized() && PrivacyPolicyManager.getInstance().getPrivacyPolicy() != null) {
			showPrivacyPolicy();
		} else {
			showProgress();
		}
	}

	@Override
	public void onPause() {
		unregisterBroadcastReceiver();
		super.onPause();
	}

	private void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		mPolicyText.setVisibility(View.GONE);
	}

	private void showPrivacyPolicy() {
		mProgressBar.setVisibility(View.GONE);
		mPolicyText.setVisibility(View.VISIBLE);
		mPolicyText.setText(PrivacyPolicyManager.getInstance().getPrivacyPolicy());
	}

	private void registerBroadcastReceiver() {
		mAppInitializedReceiver = new AppInitializedReceiver();
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localBroadcastManager.registerReceiver(mAppInitializedReceiver,
				new IntentFilter("intent.action.INITIALIZE_APP"));
		// The same receiver object is registered under two filters; a single unregisterReceiver
		// call on LocalBroadcastManager removes it from both.
		localBroadcastManager.registerReceiver(mAppInitializedReceiver, new IntentFilter(
				"intent.action.REFRESH_CACHED_DATA"));
	}

	private void unregisterBroadcastReceiver() {
		if (mAppInitializedReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAppInitializedReceiver);
			mAppInitializedReceiver = null;
		}
	}

	private class AppInitializedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("intent.action.INITIALIZE_APP")
					|| intent.getAction().equals("intent.action.REFRESH_CACHED_DATA")) {
				showPrivacyPolicy();
				// After the first matching broadcast the text is shown and listening stops, so
				// later refreshes during this resume do not redraw it.
				unregisterBroadcastReceiver();
			}
		}
	}

	@Override
	public String getScreenName() {
		return "Privacy Policy";
	}
}
