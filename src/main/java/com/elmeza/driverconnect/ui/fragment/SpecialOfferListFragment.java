/*
 * Lists special offer message groups and decides what tapping an offer does, based on login state
 * and whether the user has a car. newInstance puts the offers in the arguments and records the car
 * flag in a static field. onCreateView builds the list adapter and also a prompt dialog that is
 * not shown yet; its button label and action follow the same login and car rules. onListItemClick
 * either shows offer details through the parent SpecialOffersFragment or fills in the prompt and
 * shows it. The prompt's button opens SpecialInstructionsActivity for LOGIN or ADD_CAR.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.constants.IntentExtra;
import com.elmeza.driverconnect.domainobjects.legacy.MessageGroup;
import com.elmeza.driverconnect.domainobjects.legacy.SpecialOffer;
import com.elmeza.driverconnect.ui.JourneyMessageAdapter;
import com.elmeza.driverconnect.ui.ListItem;
import com.elmeza.driverconnect.ui.activity.SpecialInstructionsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of SpecialOffers. Selecting an item launches a SpecialOffer 
 * details modal dialog.
 */
public class SpecialOfferListFragment extends ListFragment {
	
	protected static final String KEY_OFFERS = "offers";
	private static final String KEY_CAR_ADDED = "isCarAdded";
	public List<MessageGroup> offerGroups;
	private boolean mIsCarAdded;
	
	/**
	 * Static, holding the value from the last newInstance call; each instance reads its own copy
	 * from the arguments.
	 */
	public static boolean IsCarAdded;
	public TextView TXT_Dialog_SpecialOfferName, TXT_Dialog_SubText1, TXT_Dialog_SubText2;
	public Button BTN_Dialog_SignUp;
	public LinearLayout LL_Dialog_Skip;
	public Dialog dialog;
	
	public JourneyMessageAdapter Messageadapter;
	
	
	public List<MessageGroup> offer_DIO;
	public static SpecialOfferListFragment newInstance(List<MessageGroup> offers,boolean isCarAdded) {
		SpecialOfferListFragment f = new SpecialOfferListFragment();
		
		Bundle b = new Bundle();
		// The cast requires offers to be an ArrayList whose elements are Parcelable; any other
		// List type throws ClassCastException.
		b.putParcelableArrayList(KEY_OFFERS, (ArrayList<? extends Parcelable>) offers);
		IsCarAdded = isCarAdded;
		b.putBoolean(KEY_CAR_ADDED, isCarAdded);
		
		f.setArguments(b);
		
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.offerGroups = getArguments().getParcelableArrayList(KEY_OFFERS);
		mIsCarAdded = getArguments().getBoolean(KEY_CAR_ADDED, IsCarAdded);
		
		 Messageadapter = new JourneyMessageAdapter(getActivity(), offerGroups,mIsCarAdded);
		
		setListAdapter(Messageadapter);
		
		setEmptyText(getString(R.string.special_offers_empty_text));
		
		
	
		// One dialog is built each time the view is created and reused for every tap;
		// onListItemClick fills its text before each show.
		dialog = new Dialog(getActivity());
				
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.incentive_offer_dowload_dialog);
		// Transparent background, blur behind the window and full-width layout give the prompt its
		// overlay look.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_bg)));
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    
	    dialog.getWindow().setAttributes(lp);
		
		
		TXT_Dialog_SpecialOfferName = (TextView) dialog.findViewById(R.id.TXT_Dialog_SpecialOfferName);
		TXT_Dialog_SubText1 = (TextView) dialog.findViewById(R.id.TXT_Dialog_SubText1);
		TXT_Dialog_SubText2 = (TextView) dialog.findViewById(R.id.TXT_Dialog_SubText2);
		BTN_Dialog_SignUp = (Button) dialog.findViewById(R.id.BTN_Dialog_SignUp);
		// Logged out gives "Sign Up", and logged in without a car gives "Add Car"; otherwise the
		// layout's own text stays. The label is chosen only here, so it follows the state at view
		// creation.
		if(!APP.isLoggedIn())
		{
			BTN_Dialog_SignUp.setText("Sign Up");
		}
		else if(!mIsCarAdded)
		{
			BTN_Dialog_SignUp.setText("Add Car");
		}
		LL_Dialog_Skip = (LinearLayout) dialog.findViewById(R.id.LL_Dialog_Skip);
		
		LL_Dialog_Skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		// Checks the same conditions in the same order as the label, so the action matches the
		// text shown.
		BTN_Dialog_SignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				dialog.dismiss();
				if(!APP.isLoggedIn())
				{
					APP.SetShowSpecialOffer(true);
					navigateToInstructions(SpecialInstructionsFragment.InstructionType.LOGIN);
				}
				else if(!mIsCarAdded)
				{
					
					navigateToInstructions(SpecialInstructionsFragment.InstructionType.ADD_CAR);
				}
				
			}
		});
		
		// The list view returned here is separate from the dialog, which lives in its own window.
		return inflater.inflate(R.layout.common_list_fragment, container, false);
	}
	
	@Override
	protected void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		
		// The row's title text is read from its view to build the "Want <title> ?" heading.
		ListItem listItem  = getListAdapter().getItem(position);
		TextView MsgTitle = (TextView) v.findViewById(R.id.title);
		// Items whose data is not a SpecialOffer ignore the tap.
		if(listItem.getData() instanceof SpecialOffer)
		{
			if(APP.isLoggedIn())
			{
				// Logged in with a car always shows details. Without a car, or when logged out, a
				// download-incentive offer opens the prompt, with add-car or create-account text
				// respectively, and any other offer still shows details.
				if(mIsCarAdded)
				{
					showOfferDetails((SpecialOffer) getListAdapter().getItem(position).getData());
				}
				else
				{
					TXT_Dialog_SpecialOfferName.setText("Want "+MsgTitle.getText().toString()+" ?");
					TXT_Dialog_SubText1.setText("We\u00a0thought\u00a0so!\u00a0Add\u00a0a\u00a0car\u00a0to\u00a0your\u00a0account\u00a0to\u00a0gain\u00a0access\u00a0to\u00a0the\u00a0best\u00a0deals!");
					TXT_Dialog_SubText2.setVisibility(View.GONE);
					if(((SpecialOffer) listItem.getData()).ismIsDownloadIncentiveOffer())
					 dialog.show();
					else
						showOfferDetails((SpecialOffer) getListAdapter().getItem(position).getData());
				}
			}
			else
			{
				
				TXT_Dialog_SpecialOfferName.setText("Want "+MsgTitle.getText().toString()+" ?");
				TXT_Dialog_SubText1.setText("We thought so! Create an account and add a car to gain access to the best deals!");
				TXT_Dialog_SubText2.setVisibility(View.GONE);
				if(((SpecialOffer) listItem.getData()).ismIsDownloadIncentiveOffer())
					 dialog.show();
					else
						showOfferDetails((SpecialOffer) getListAdapter().getItem(position).getData());
				
			}
		}
		
	}
	/**
	 * The parent fragment must be a SpecialOffersFragment, or the cast throws ClassCastException.
	 */
	protected void showOfferDetails(SpecialOffer offer) {
		
		SpecialOffersFragment parent = (SpecialOffersFragment)getParentFragment();
		parent.showOfferDetails(offer);
	}
	
	@Override
	public JourneyMessageAdapter getListAdapter() {
		
		// Narrows the type so callers get the JourneyMessageAdapter without casting.
		return (JourneyMessageAdapter)super.getListAdapter();
	}

	
	/**
	 * Navigates the user to the special instructions flow for the given InstructionType.
	 * @param instructionType the kind of instructions to show
	 */
	private void navigateToInstructions(@NonNull final SpecialInstructionsFragment.InstructionType instructionType) {
		
		// The ordinal under "specialInstructionType" relies on
		// SpecialInstructionsFragment.InstructionType's constant order. The static
		// IntentExtra.FromSpecialOffer is set before the activity starts.
		final Intent intent = new Intent(getBaseActivity(), SpecialInstructionsActivity.class);
		intent.putExtra("specialInstructionType", instructionType.ordinal());
		IntentExtra.FromSpecialOffer=true;
		intent.putExtra("isFromLoyaltyRewards", false);
		startActivity(intent);
		
	}

	@Override
	public String getScreenName() {
		return null;
	}
	
	@Override
	public void onDestroyView() {
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroyView();
	}
	
	

}
