/*
 * Shows a tutorial-style panel that asks the user to log in or add a car, and sends button taps to
 * the login or car registration screens. newInstance stores the instruction type as its enum
 * ordinal, plus a flag saying whether the Loyalty Rewards flow rather than History opened it.
 * onCreateView reads both back, and init fills the shared tutorial_item_content layout with the
 * MY_ACCOUNT tutorial header and images. For ADD_CAR only the add-car button shows; any other type
 * keeps the login and create-account buttons. onClick starts ModalLoginActivity, with a
 * moduleToDisplay extra chosen by the same flag, or CarRegistrationActivity.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.TutorialItem;
import com.elmeza.driverconnect.ui.activity.CarRegistrationActivity;
import com.elmeza.driverconnect.ui.activity.ModalLoginActivity;
import com.elmeza.driverconnect.utils.ActivityHelper;

/**
 * Represents a fragment that is displayed instructing the user to perform additional steps
 * in order to use certain concierge features (such as logging in) that are not exposed as top-
 * level menu items in the main application navigation.
 * 
 */
public class SpecialInstructionsFragment extends BaseFragment implements View.OnClickListener {
	
	
	/**
	 * The constants travel as ordinals in bundles and intents, so reordering them changes what
	 * stored values mean.
	 */
	public static enum InstructionType {
		LOGIN,
		ADD_CAR
	}
	
	private static final String KEY_INSTRUCTION_TYPE = "instructionType";
	private static final String KEY_FROM_LOYALTY_REWARDS_FLOW = "isFromLoyaltyRewardsFlow"; // as opposed to History flow
	
	private InstructionType mInstructionType;
	/**
	 * Keeps true when onCreateView skips reading the arguments.
	 */
	private boolean mFromLoyaltyRewardsFlow = true;
	
	private Button mBtnLogin;
	private Button mBtnCreateAccount;
	private Button mBtnAddCar;
	
	/**
	 * Constructs and returns a new instance of this fragment.
	 * 
	 * @param instructionType the kind of instructions to show
	 * @param fromLoyaltyRewardsFlow whether the fragment is shown from the Loyalty Rewards flow
	 * @return a new fragment
	 */
	public static SpecialInstructionsFragment newInstance(InstructionType instructionType, boolean fromLoyaltyRewardsFlow) {
		
		Bundle args = new Bundle();
		// A null instructionType throws here, because ordinal() is called on it.
		args.putInt(KEY_INSTRUCTION_TYPE, instructionType.ordinal());
		args.putBoolean(KEY_FROM_LOYALTY_REWARDS_FLOW, fromLoyaltyRewardsFlow);
		
		SpecialInstructionsFragment f = new SpecialInstructionsFragment();
		f.setArguments(args);
		
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Bundle.getInt returns 0 for a missing key, which maps to LOGIN. Only an explicit -1
		// skips both reads, leaving mInstructionType null and the flag true.
		if (getArguments().getInt(KEY_INSTRUCTION_TYPE) != -1) {
			mInstructionType = InstructionType.values()[getArguments().getInt(KEY_INSTRUCTION_TYPE)];
			mFromLoyaltyRewardsFlow = getArguments().getBoolean(KEY_FROM_LOYALTY_REWARDS_FLOW);
		}
		
		View view = inflater.inflate(R.layout.tutorial_item_content, container, false);
		
		init(view);
		
		return view;
	}

	private void init(View view) {
		
		// The shared layout's single bottom button is hidden, and the three-button options panel
		// is used instead.
		view.findViewById(R.id.btn_bottom).setVisibility(View.GONE);
		
		// use login panel implementation
		view.findViewById(R.id.option_buttons_panel).setVisibility(View.VISIBLE);
		// Left, right and center buttons of the panel act as login, create account and add car.
		mBtnLogin = (Button) view.findViewById(R.id.btn_left);
		mBtnCreateAccount = (Button) view.findViewById(R.id.btn_right);
		mBtnAddCar = (Button) view.findViewById(R.id.btn_center);
		
		// populate fields
		
		((TextView)view.findViewById(R.id.header_text)).setText(TutorialItem.MY_ACCOUNT.getHeaderTextResId());
		((Button)view.findViewById(R.id.btn_center)).setText(R.string.account_loyalty_add_vehicle);
		
		// set onclick handlers
		mBtnLogin.setOnClickListener(this);
		mBtnCreateAccount.setOnClickListener(this);
		mBtnAddCar.setOnClickListener(this);
		
		// set button text
		mBtnAddCar.setText(R.string.account_loyalty_add_vehicle);
		mBtnCreateAccount.setText(R.string.login_create_account);
		
		((ImageView)view.findViewById(R.id.image)).setImageResource(TutorialItem.MY_ACCOUNT.getMainImageResId());
		((ImageView)view.findViewById(R.id.tutorial_footer_icon)).setImageResource(TutorialItem.MY_ACCOUNT.getIconResId());
		
		TextView footerText = (TextView)view.findViewById(R.id.footer_text);
		
		// based on instruction type, set appropriate text value, and show appropriate button(s)
		if (mInstructionType == InstructionType.ADD_CAR) {
			
			// The flag chooses between the loyalty wording and the my-cars no-cars prompt.
			if (mFromLoyaltyRewardsFlow) {
				footerText.setText(R.string.account_loyalty_instructions_add_car);
			} else {
				footerText.setText(R.string.my_cars_no_cars_prompt);
			}
			
			// The login buttons stay visible for every other type; only this branch hides them.
			mBtnLogin.setVisibility(View.GONE);
			mBtnCreateAccount.setVisibility(View.GONE);
			mBtnAddCar.setVisibility(View.VISIBLE);
			
		} else {
			// A null instruction type also ends here, so the login text shows by default.
			footerText.setText(R.string.account_loyalty_instructions_login);
		}
		
	}

	@Override
	public void onClick(View view) {
		
		// Login and create account both open the same activity; only the moduleToDisplay extra
		// changes, and it follows the flow flag.
		if (view == mBtnLogin || view == mBtnCreateAccount) {
			
			Intent intent = new Intent(getActivity(), ModalLoginActivity.class);
			if (mFromLoyaltyRewardsFlow) {
				// launching from Loyalty Rewards
				intent.putExtra("moduleToDisplay", "Loyalty Rewards");
			} else {
				// launching from History module
				intent.putExtra("moduleToDisplay", "History");
			}
			startActivity(intent);
			
		} else if (view == mBtnAddCar) {
			
			// Uses the startActivity overload that takes an ActivityHelper transition.
			startActivity(new Intent(getActivity(), CarRegistrationActivity.class), ActivityHelper.ActivityTransition.DEFAULT);
		}
		
	}

	@Override
	public String getScreenName() {
		return null;
	}

}
