/*
 * Gathers the customer's name, phone and email for an appointment and passes them on to the next
 * booking step. onCreateView inflates the form, shows the store logo when one is loaded, sets
 * which fields are required and wires up the privacy link. Continue can come from the button or
 * from the email keyboard action. It validates the form, copies the values into one
 * PersonContactInfo attached to the appointment, and opens the dates screen for a test drive or
 * the maintenance screen otherwise.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.driverconnect.PrivacyPolicyManager;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.PersonContactInfo;
import com.elmeza.driverconnect.ui.activity.AppointmentDatesActivity;
import com.elmeza.driverconnect.ui.activity.AppointmentMaintenanceActivity;
import com.elmeza.driverconnect.ui.form.ContactInfoFormView;

/**
 * Collects contact info.
 */
public class AppointmentContactInfoFragment extends AppointmentFragment {
    /**
     * Created once in the constructor and refilled on each successful continue, so the same object
     * is attached to the appointment every time.
     */
    private PersonContactInfo mContactInfo;
    private ContactInfoFormView mContactInfoForm;

    public AppointmentContactInfoFragment() {
        mContactInfo = new PersonContactInfo();
    }

    public static AppointmentContactInfoFragment newInstance() {
        return new AppointmentContactInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appointment_contact_info_fragment, container, false);
        mContactInfoForm = (ContactInfoFormView) view.findViewById(R.id.contact_info_form);
        // Without a loaded store logo, the logo view keeps its layout default.
        if (APP.getStoreLogo() != null) {
            ImageView storeLogo = (ImageView) view.findViewById(R.id.store_logo);
            storeLogo.setImageBitmap(APP.getStoreLogo());
        }

        view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClick();
            }
        });

        initForm();
        initPrivacyPolicyLink(view);

        return view;
    }

    private void initForm() {
        // A logged-in user's form is pre-filled before the required flags are set.
        if (APP.isLoggedIn()) {
            mContactInfoForm.populateFields();
        }

        mContactInfoForm.setFirstNameRequired(true);
        mContactInfoForm.setLastNameRequired(true);

        // Test drives always need both phone and email, while service appointments take these
        // rules from the provider.
        if (isTestDrive()) {
            mContactInfoForm.setPhoneRequired(true);
            mContactInfoForm.setEmailRequired(true);
        } else {
            // only require phone if user isn't logged in on service appt.
            mContactInfoForm.setPhoneRequired(
                    !APP.isLoggedIn() && getAppointmentProvider().isPhoneRequired());
            mContactInfoForm.setEmailRequired(getAppointmentProvider().isEmailRequired());
        }

        // The email key on the keyboard is relabeled to continue and submits the form, as the
        // listener below shows.
        mContactInfoForm.getEmailField().setImeActionLabel(getString(R.string.common_continue),
                EditorInfo.IME_ACTION_NEXT);
        mContactInfoForm.getEmailField()
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            onContinueClick();
                        }

                        // Returning false leaves the event unconsumed, so the default IME handling
                        // still runs after the continue attempt.
                        return false;
                    }
                });
    }

    private void initPrivacyPolicyLink(View view) {
        PrivacyPolicyManager privacyPolicy = PrivacyPolicyManager.getInstance();
        // Because && binds tighter than ||, the link shows when the appointment-contact setting is
        // on for a service appointment, or when the test-drive setting is on for a test drive.
        if (privacyPolicy.showLink("APPOINTMENT_CONTACT_INFO")
                && !isTestDrive()
                || privacyPolicy.showLink("TEST_DRIVE")
                && isTestDrive()) {
            PrivacyPolicyManager.setupLink(getActivity(),
                    view.findViewById(R.id.privacy_policy_link));
        }
    }

    private void onContinueClick() {
        // When any required field fails validation, nothing is copied and no screen is opened.
        if (mContactInfoForm.validateAll()) {
            mContactInfo.setFirstName(mContactInfoForm.getFirstName());
            mContactInfo.setLastName(mContactInfoForm.getLastName());
            mContactInfo.setPhoneNumber(mContactInfoForm.getPhone());
            mContactInfo.setPhoneType(mContactInfoForm.getPhoneType());
            mContactInfo.setEmail(mContactInfoForm.getEmail());
            getAppointment().setContactInfo(mContactInfo);

            startNextActivity();
        }
    }

    private void startNextActivity() {
        Intent intent;

        if (isTestDrive()) {
            intent = new Intent(getActivity(), AppointmentDatesActivity.class);
        } else {
            intent = new Intent(getActivity(), AppointmentMaintenanceActivity.class);
        }

        // The appointment extras are added so that the next activity continues the same booking.
        startActivity(addAppointmentIntentExtras(intent));
    }

    @Override
    public String getScreenName() {
        return "Appointment - Contact Info";
    }
}
