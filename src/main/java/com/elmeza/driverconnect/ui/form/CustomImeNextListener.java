/*
 * Handles the keyboard's Next action by hiding the soft keyboard and clearing the current focus.
 * It then moves focus to a chosen target view and clicks it. The target can be passed at
 * construction or set later.
 */
package com.elmeza.driverconnect.ui.form;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elmeza.driverconnect.utils.ActivityHelper;

public class CustomImeNextListener implements TextView.OnEditorActionListener  {

    private View mNextViewToFocus;

    private Activity mActivity;

    public CustomImeNextListener(View nextViewToFocus, @NonNull Activity activity) {
        mNextViewToFocus = nextViewToFocus;
        mActivity = activity;
    }

    public CustomImeNextListener(@NonNull Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Any other action, or Next with no target set, returns false so the default editor
        // handling runs.
        if(actionId == EditorInfo.IME_ACTION_NEXT) {

            if(mNextViewToFocus != null) {
                ActivityHelper.hideSoftKeyboard(mActivity, v);
                mActivity.getCurrentFocus().clearFocus();
                mNextViewToFocus.requestFocus();
                // The click makes a target such as LabeledButton run its own click handler right
                // after it takes focus.
                mNextViewToFocus.performClick();
                return true;
            }

        }

        return false;
    }

    public View getNextFocusedView() {
        return mNextViewToFocus;
    }

    public void setNextFocusedView(View nextViewToFocus) {
        this.mNextViewToFocus = nextViewToFocus;
    }
}
