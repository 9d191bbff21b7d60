/*
 * Views are bound once in onCreateView, but they are filled only when a caller passes an offer to
 * show. The content container and both buttons therefore reflect whichever offer was shown last.
 * That offer, kept in mOffer, is shared by the two click handlers. The action button branches on
 * the offer's type, opening a URL or a showroom activity that gets the offer id as a string extra.
 * The wallet button starts a background task that requests the pass for that same id. When the
 * task finishes and the fragment is still attached, it hides the progress bar and opens the
 * returned URL or toasts the server's error.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.OfferType;
import com.elmeza.driverconnect.domainobjects.legacy.SpecialOffer;
import com.elmeza.driverconnect.network.PkPassResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.activity.ShowroomCarInventoryActivity;
import com.elmeza.driverconnect.ui.activity.ShowroomDetailsActivity;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one special offer: title, expiry date and image, with a button that acts by the offer's
 * type (its website, its vehicle or its vehicles) and, for digital-wallet offers, a button that
 * fetches the wallet pass and opens its download URL.
 */
public class SpecialOfferDetailsFragment extends BaseFragment {

    /**
     * The offer last passed to show. Both button handlers read it, so show must run before either
     * button can be tapped.
     */
    private SpecialOffer mOffer;

    /**
     * Made visible only at the end of show, once every field below has been filled.
     */
    private View mContentContainer;
    /**
     * Visible only while a wallet pass is being fetched.
     */
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private TextView mDate;
    private ImageView mImage;
    /**
     * Its label is picked in show from the offer type, and it is hidden for any type without an
     * action.
     */
    private Button mBtnAction;
    /**
     * Visible only for offers that have the digital wallet enabled.
     */
    private Button mBtnWallet;

    /**
     * Takes no arguments; the offer arrives later through show.
     */
    public static SpecialOfferDetailsFragment newInstance() {
        return new SpecialOfferDetailsFragment();
    }

    @Override
    public String getScreenName() {
        return "Special Offer Details";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.special_offer_details_fragment, container, false);

        mContentContainer = rootView.findViewById(R.id.content_container);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mDate = (TextView) rootView.findViewById(R.id.date);
        mImage = (ImageView) rootView.findViewById(R.id.image);
        mBtnAction = (Button) rootView.findViewById(R.id.btn_offer_action);
        mBtnWallet = (Button) rootView.findViewById(R.id.btn_wallet);

        // The store logo is optional; without one the logo view is left untouched.
        if (APP.getStoreLogo() != null) {
            ((ImageView) rootView.findViewById(R.id.store_logo)).setImageBitmap(APP.getStoreLogo());
        }

        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actOnOffer();
            }
        });
        mBtnWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task with the id as a string, so an offer with id 42 sends
                // "42".
                new DigitalPassTask(String.valueOf(mOffer.getId())).execute();
            }
        });

        return rootView;
    }

    /**
     * Shows the offer; call after the view exists.
     */
    public void show(@NonNull SpecialOffer offer) {
        mOffer = offer;

        mTitle.setText(offer.getTitle());
        // An empty or null expiry date clears the line instead of showing the expiry text around a
        // blank date.
        if (!TextUtils.isEmpty(offer.getExpiryDate())) {
            mDate.setText(getString(R.string.special_offer_expires, offer.getExpiryDate()));
        } else {
            // Clearing matters because the same views are refilled when another offer is shown in
            // this fragment.
            mDate.setText(null);
        }
        // The image loader loads and sets the image asynchronously.
        ImageLoader.getInstance().displayImage(offer.getImageUrl(), mImage);

        // Zero means no action. Any type other than the three below leaves it at 0, and the button
        // is then hidden.
        int actionText = 0;
        if (offer.getOfferType() == OfferType.EXTERNAL_URL) {
            actionText = R.string.special_offer_open_website;
        } else if (offer.getOfferType() == OfferType.SINGLE_VEHICLE) {
            actionText = R.string.special_offer_view_vehicle;
        } else if (offer.getOfferType() == OfferType.MULTI_VEHICLE) {
            actionText = R.string.special_offer_view_vehicles;
        }
        if (actionText != 0) {
            mBtnAction.setText(actionText);
            mBtnAction.setVisibility(View.VISIBLE);
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
        mBtnWallet.setVisibility(offer.isDigitalWalletEnabled() ? View.VISIBLE : View.GONE);

        mContentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same type checks as show, so the button only appears for types handled here. Both
     * vehicle screens receive the offer id as a string under the key specialOfferId.
     */
    private void actOnOffer() {
        if (mOffer.getOfferType() == OfferType.EXTERNAL_URL) {
            IntentHelper.launchUrlIntent(getActivity(), mOffer.getClickThruUrl());
        } else if (mOffer.getOfferType() == OfferType.SINGLE_VEHICLE) {
            Intent intent = new Intent(getActivity(), ShowroomDetailsActivity.class);
            intent.putExtra("specialOfferId", String.valueOf(mOffer.getId()));
            startActivity(intent);
        } else if (mOffer.getOfferType() == OfferType.MULTI_VEHICLE) {
            Intent intent = new Intent(getActivity(), ShowroomCarInventoryActivity.class);
            intent.putExtra("specialOfferId", String.valueOf(mOffer.getId()));
            startActivity(intent);
        }
    }

    /**
     * Declared as an inner class so it can reach this fragment's progress bar, activity and toast
     * helper.
     */
    private class DigitalPassTask extends BaseAsyncTask<Void, Void, PkPassResponse> {

        private final String mOfferId;

        DigitalPassTask(String offerId) {
            mOfferId = offerId;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected PkPassResponse doInBackground(Void... params) {
            return WebServices.getDigitalPass(mOfferId);
        }

        @Override
        protected void onPostExecute(PkPassResponse response) {
            // If the fragment was detached while the request ran, the result is dropped and no
            // view is touched.
            if (getActivity() == null) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);

            // On success the download URL is handed to a URL intent; otherwise the server's
            // message is toasted.
            if (response.isSuccessful()) {
                IntentHelper.launchUrlIntent(getActivity(), response.getDownloadUrl());
            } else {
                showToast(response.getErrorMessage());
            }
        }
    }
}
