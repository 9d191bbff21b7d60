/*
 * Quote request form for one showroom vehicle passed in as an argument. onCreateView shows the
 * vehicle's name, prepares the contact form and wires the submit button. A valid form is turned by
 * createQuote into a Quote, which RequestQuoteTask sends; on success the whole activity closes,
 * and on failure the form stays for another try.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeza.driverconnect.PrivacyPolicyManager;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.PageOption;
import com.elmeza.driverconnect.domainobjects.legacy.Quote;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.network.BaseResponseCompat;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.form.ContactInfoFormView;

/**
 * Collects the customer's contact info and sends a quote request for a showroom vehicle.
 */
public class RequestQuoteFragment extends BaseFragment {

    private static final String CAR_KEY = "car";

    private ShowroomCar mCar;
    private ContactInfoFormView mContactInfoForm;

    public static RequestQuoteFragment newInstance(ShowroomCar car) {
        Bundle args = new Bundle();
        args.putParcelable(CAR_KEY, car);

        RequestQuoteFragment fragment = new RequestQuoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.request_quote_fragment, container, false);
        mCar = getArguments().getParcelable(CAR_KEY);
        ((TextView) view.findViewById(R.id.title)).setText(mCar.getName());

        mContactInfoForm = (ContactInfoFormView) view.findViewById(R.id.contact_info_form);
        // A signed-in customer's stored contact details fill the form; otherwise the fields start
        // empty.
        if (APP.isLoggedIn()) {
            mContactInfoForm.populateFields();
        }
        // All four fields are marked required, and validateAll checks them before anything is
        // sent.
        mContactInfoForm.setFirstNameRequired(true);
        mContactInfoForm.setLastNameRequired(true);
        mContactInfoForm.setPhoneRequired(true);
        mContactInfoForm.setEmailRequired(true);

        // The privacy policy link is set up only when PrivacyPolicyManager enables it for the
        // quote page.
        if (PrivacyPolicyManager.getInstance().showLink(PageOption.REQUEST_QUOTE)) {
            PrivacyPolicyManager.setupLink(getActivity(), view.findViewById(R.id.privacy_policy_link));
        }

        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactInfoForm.validateAll()) {
                    new RequestQuoteTask().execute(true, createQuote());
                }
            }
        });

        return view;
    }

    private Quote createQuote() {
        Quote quote = new Quote();
        // The car carries its store id as text, which must hold an integer; otherwise parseInt
        // throws NumberFormatException when the customer submits.
        quote.setStoreId(Integer.parseInt(mCar.getStoreId()));
        quote.setFirstName(mContactInfoForm.getFirstName());
        quote.setLastName(mContactInfoForm.getLastName());
        quote.setEmail(mContactInfoForm.getEmail());
        quote.setPhone(mContactInfoForm.getPhone());
        quote.setMake(mCar.getMake());
        quote.setModel(mCar.getModel());
        quote.setVin(mCar.getVin());
        quote.setStockNumber(mCar.getStockNumber());
        quote.setExteriorColor(mCar.getExteriorColor());
        quote.setInteriorColor(mCar.getInteriorColor());
        // The car's engine value goes into the quote's cylinder field, while the engine size has
        // its own field.
        quote.setCylinder(mCar.getEngine());
        quote.setEngineSize(mCar.getEngineSize());
        quote.setDriveTrain(mCar.getDriveTrain());
        return quote;
    }

    private class RequestQuoteTask extends BaseAsyncTask<Quote, Void, BaseResponseCompat> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // A modal progress dialog is shown on the UI thread before the request starts.
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.request_quote_sending));
        }

        @Override
        protected BaseResponseCompat doInBackground(Quote... params) {
            return WebServices.requestQuote(params[0]);
        }

        @Override
        protected void onPostExecute(BaseResponseCompat response) {
            // The dialog is dismissed before the activity check, so it isn't left up when the
            // fragment has gone.
            dismissDialog(mProgressDialog);

            if (getActivity() == null) {
                return;
            }
            if (response.isSuccessful()) {
                showToast(R.string.request_quote_sent);
                // Finishing closes the hosting activity, not just this fragment, returning to
                // whatever screen opened it.
                getActivity().finish();
            } else {
                // The form keeps its values, so the customer can correct them and send again.
                showToast(response.getErrorMessage());
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Showroom - Request Quote";
    }
}
