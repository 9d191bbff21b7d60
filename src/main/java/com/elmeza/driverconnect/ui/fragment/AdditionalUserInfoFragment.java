package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.CarRegistrationData;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.ui.activity.CarPrepopResultsActivity;
import com.elmeza.driverconnect.utils.NetHelper;

/**
 * After an account is created: the customer's name, address and phones go to the account, then the
 * vehicle pre-population search looks for the cars the dealer knows under that profile.
 */
public class AdditionalUserInfoFragment extends UserAccountFormFragment implements View.OnClickListener {

    /**
     * Implemented by the activities that show this form or the pre-population results it leads to.
     */
    public interface VehiclePrepopHost {
        void onVehiclePrepopCanceled();
    }

    public static AdditionalUserInfoFragment newInstance() {
        return new AdditionalUserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.additional_user_info_fragment, container, false);

        initViews(view);
        initForm();
        // The e-mail address was given when the account was created
        ((View) getEmailField().getParent()).setVisibility(View.GONE);
        if (APP.getUser_2() != null) {
            populateUserInfo(APP.getUser_2());
        }

        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (!NetHelper.hasConnection()) {
            showToast(R.string.error_network_unavailable);
        } else if (getForm().validateAll()) {
            hideSoftKeyboard(view);
            User user = APP.getUser_2();
            readUserInfo(user);
            if (APP.isPreferredStoreSet()) {
                user.setPreferredStoreId(Integer.parseInt(APP.getPreferredStoreId()));
            }
            new UpdateUserTask(user).execute(true);
        }
    }

    /**
     * The profile is saved: the vehicle pre-population search looks for the customer's cars.
     */
    @Override
    protected void onUserUpdated(User user) {
        CarRegistrationData data = new CarRegistrationData();
        data.setFirstName(user.getFirstName());
        data.setLastName(user.getLastName());
        data.setStreet(user.getStreet());
        data.setCity(user.getCity());
        data.setState(user.getState());
        data.setZip(user.getZipCode());
        data.setEmail(user.getEmail());
        data.setMobilePhone(user.getMobilePhone());
        data.setHomePhone(user.getHomePhone());
        data.setWorkPhone(user.getWorkPhone());

        if (getDialog() != null) {
            // Shown over the create-account screen: the results come as a dialog there too
            CarPrepopResultsFragment.newInstance(data).show(getFragmentManager(), CarPrepopResultsFragment.TAG, true);
            dismissAllowingStateLoss();
        } else {
            Intent intent = new Intent(getActivity(), CarPrepopResultsActivity.class);
            intent.putExtra("carRegistrationData", data);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public String getScreenName() {
        return "Account - Additional Info";
    }
}
