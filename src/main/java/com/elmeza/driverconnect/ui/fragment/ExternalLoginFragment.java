/*
 * Abstract landing page for logging in through an external service: subclasses supply the logo,
 * the message and the login action. The shared layout's login button is routed through onClick to
 * onLoginClick.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.driverconnect.R;

/**
 * Base fragment for a landing page that asks the user to log in
 * with an external service.
 */
public abstract class ExternalLoginFragment extends BaseFragment implements View.OnClickListener {

    private Button mBtnLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.external_login_fragment, container, false);

        mBtnLogin = (Button)view.findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        
        ((ImageView)view.findViewById(R.id.logo)).setImageResource(getLogoResId());
        ((TextView)view.findViewById(R.id.message)).setText(getMessageResId());

        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click is refused with a long toast until the application reports it is initialized,
        // so onLoginClick never runs before then.
        if(!APP.isInitialized()) {
            showToast(R.string.error_app_not_initialized, Toast.LENGTH_LONG);
            return;
        }

        if (v == mBtnLogin) {
            onLoginClick();
        }
    }

    @DrawableRes
    protected abstract int getLogoResId();

    @StringRes
    protected abstract int getMessageResId();

    /**
     * Called only after the initialization check in onClick has passed.
     */
    protected abstract void onLoginClick();

}
