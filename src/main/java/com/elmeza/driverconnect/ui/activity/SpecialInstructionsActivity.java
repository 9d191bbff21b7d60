/*
 * Shows one special-instructions fragment, chosen by an instruction type read from the launching
 * intent, under a cancel button. Both the cancel button and the back key finish the screen with
 * RESULT_OK.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.SpecialInstructionsFragment;
import com.elmeza.driverconnect.ui.fragment.SpecialInstructionsFragment.InstructionType;

/**
 * A {@link BaseActivity} subclass which shows the special instructions for logging in or creating an account.
 *
 */
public class SpecialInstructionsActivity extends BaseActivity {

    private TextView mBtnCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_instructions_activity);

        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing cancel through onBackPressed gives it the same RESULT_OK result as the
                // back key.
                onBackPressed();
            }
        });
        
        //Default to login instructions
        int position = getIntent().getIntExtra("specialInstructionType", InstructionType.LOGIN.ordinal());
        // The extra holds an InstructionType ordinal; any value at or above the number of enum
        // values falls back to LOGIN instead of indexing past the array.
        if(position >= InstructionType.values().length)
        	position = InstructionType.LOGIN.ordinal();
        // The fragment also receives isFromLoyaltyRewards, which is true when the intent omits it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.loyalty_instructions_fragment,
                        SpecialInstructionsFragment.newInstance(InstructionType.values()[position], 
                        		getIntent().getBooleanExtra("isFromLoyaltyRewards",true))).commit();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
