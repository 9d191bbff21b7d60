package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elmeza.driverconnect.PrivacyPolicyManager;
import com.elmeza.driverconnect.R;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {

	private boolean mAcceptanceRequired;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privacy_policy_activity);

		setActionBarTitle(getString(R.string.app_name));

		Button acceptButton = (Button) findViewById(R.id.btn_accept);
		Button declineButton = (Button) findViewById(R.id.btn_decline);

		mAcceptanceRequired = getIntent().getBooleanExtra(
				"isAcceptanceRequired", false);

		if (mAcceptanceRequired) {
			acceptButton.setOnClickListener(this);
			declineButton.setOnClickListener(this);

		} else {
			Button okButton = (Button) findViewById(R.id.btn_ok);
			okButton.setOnClickListener(this);

			acceptButton.setVisibility(View.GONE);
			declineButton.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onBackPressed() {
		if (mAcceptanceRequired) {
			goToHomeScreen();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		boolean isAccepted = view.getId() == R.id.btn_accept;
		PrivacyPolicyManager.getInstance().setAccepted(isAccepted, true);

		if (mAcceptanceRequired && !isAccepted) {
			goToHomeScreen();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}
}
