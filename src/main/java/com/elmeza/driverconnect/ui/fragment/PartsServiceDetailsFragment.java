/*
 * Shows one parts-and-service message as a remotely loaded image, with the preferred store's
 * service department hours, phone and call button listed beneath it. The host calls show() after
 * the view exists, which starts Universal Image Loader. The loader's listener switches between
 * progress bar and content and records whether loading succeeded, which decides whether the share
 * menu item is shown. Tapping the image opens the message's click-through URL when it has one.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Department;
import com.elmeza.driverconnect.domainobjects.legacy.BusinessHours;
import com.elmeza.driverconnect.domainobjects.legacy.PartsServiceMessage;
import com.elmeza.driverconnect.ui.SimpleImageLoadingListener;
import com.elmeza.driverconnect.utils.FormatHelper;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.elmeza.driverconnect.views.HeaderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class PartsServiceDetailsFragment extends BaseFragment {
	/**
	 * The message currently shown.
	 */
	private PartsServiceMessage mMessage;

	private LinearLayout mContentContainer;
	private ProgressBar mProgressBar;
    private ImageView mImage;
    private ImageView mPlaceHolderImage;

	/**
	 * Cleared when a load starts and set only when it completes; onPrepareOptionsMenu uses it to
	 * show or hide sharing.
	 */
	private boolean mImageLoadedSuccessfully;

	public static PartsServiceDetailsFragment newInstance() {
		return new PartsServiceDetailsFragment();
	}

	/**
	 * Empty constructor
	 */
	public PartsServiceDetailsFragment() {
	}

	@Override
	public String getScreenName() {
		return "Parts and Service Details";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.parts_service_details_fragment,
				container,
				false);

		mContentContainer = (LinearLayout) rootView.findViewById(R.id.content_container);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        mImage = (ImageView) rootView.findViewById(R.id.image);
        mPlaceHolderImage = (ImageView) rootView.findViewById(R.id.placeholder_image);

		// The progress bar stays hidden until an image load starts.
		mProgressBar.setVisibility(View.GONE);

		ImageView storeLogo = (ImageView) rootView.findViewById(R.id.store_logo);
		if (APP.getStoreLogo() != null) {
			storeLogo.setImageBitmap(APP.getStoreLogo());
		}

        // Reads mMessage at tap time, so it uses the message shown last. TextUtils.isEmpty treats
        // null and "" alike, so either does nothing.
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mMessage.getClickThruUrl())) {
                    IntentHelper.launchUrlIntent(getActivity(), mMessage.getClickThruUrl());
                }
            }
        });

		// Department details are built once per view creation and appended to the content
		// container.
		if (APP.getPreferredStore().getServiceDepartment() != null) {
			showServiceDeptInfo(APP.getPreferredStore().getServiceDepartment());
		}

		// Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.common_share, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Sharing appears only after a successful load; onLoadingComplete invalidates the menu to
		// rerun this.
		menu.findItem(R.id.menu_share).setVisible(mImageLoadedSuccessfully);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.menu_share) {
			return super.onOptionsItemSelected(item);
		}
		// Shares the bitmap now shown in mImage, with the message title and a file name from
		// resources.
		IntentHelper.shareImage(getContext(), mImage, mMessage.getTitle(), getString(R.string.parts_service_share_intent_file_name));
		return true;
	}

	/**
	 * Sets the message to be shown
	 */
	public void show(@NonNull PartsServiceMessage message) {
		// Call only after onCreateView, since loading writes into views created there. The message
		// is stored first so the listener and the image tap see it.
		mMessage = message;
		loadImage();
	}

	private void loadImage() {
		// INVISIBLE rather than GONE keeps the content's layout space while the progress bar
		// shows.
		SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressBar.setVisibility(View.VISIBLE);
				mContentContainer.setVisibility(View.INVISIBLE);

				mPlaceHolderImage.setVisibility(View.GONE);

				mImageLoadedSuccessfully = false;
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Only the progress bar is hidden; the content stays invisible.
				mProgressBar.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
				// The content is shown again, but the success flag stays false, so sharing stays
				// hidden.
				showToast(R.string.error_displaying_image);
				mProgressBar.setVisibility(View.GONE);
				mContentContainer.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mProgressBar.setVisibility(View.GONE);
				mContentContainer.setVisibility(View.VISIBLE);
				mImageLoadedSuccessfully = true;
				// The load can finish after the fragment has left its activity, when getActivity
				// returns null.
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
			}
		};

		ImageLoader.getInstance().displayImage(mMessage.getImageUrl(), mImage, listener);
	}

	private void showServiceDeptInfo(Department dept) {
		// Returns without adding anything for a null department.
		if (dept == null) {
			return;
		}

		View deptView = getActivity().getLayoutInflater().inflate(R.layout.store_department_info_item, mContentContainer, false);

		HeaderView header;

		header = (HeaderView)deptView.findViewById(R.id.header);
		header.setText(dept.getName());

		ViewGroup layoutHours = (ViewGroup)deptView.findViewById(R.id.service_days_container);

		// Entries with empty day text are skipped.
		for (BusinessHours hours : dept.getBusinessHours()) {
			if (!TextUtils.isEmpty(hours.getDays())) {
				layoutHours.addView(createServiceDayItem(hours, layoutHours));
			}
		}

		// The phone number is shown formatted when present and hidden when empty.
		if (!TextUtils.isEmpty(dept.getPhone())) {
			((TextView)deptView.findViewById(R.id.phone_number)).setText(FormatHelper.formatPhoneNumber(dept.getPhone()));
		} else {
			deptView.findViewById(R.id.phone_number).setVisibility(View.GONE);
		}

		setupCallButton(((Button) deptView.findViewById(R.id.btn_call)), dept.getPhone());

		mContentContainer.addView(deptView);
	}

	private View createServiceDayItem(BusinessHours hours, ViewGroup container) {
		View serviceDayItemView = getActivity().getLayoutInflater().inflate(R.layout.service_day_item, container, false);
		((TextView)serviceDayItemView.findViewById(R.id.days)).setText(hours.getDays());
		((TextView)serviceDayItemView.findViewById(R.id.times)).setText(hours.getTimes());
		return serviceDayItemView;
	}

	/**
	 * Sets up the call button
	 * @param callBtn	call button
	 * @param phone		phone number
	 */
	private void setupCallButton(Button callBtn, final String phone) {
		// An empty or null phone hides the button; the click listener is still attached.
		if(!TextUtils.isEmpty(phone)) {
			callBtn.setVisibility(View.VISIBLE);
		} else {
			callBtn.setVisibility(View.GONE);
		}

		callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentHelper.launchDialerIntent(getActivity(), phone);
			}
		});
	}
}
