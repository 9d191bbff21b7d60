/*
 * A horizontal bar of image buttons, at most one per ButtonType, with a divider view between
 * neighbouring buttons. Each button carries its ButtonType as its tag, so it can be found and
 * removed by type, and all button clicks go to one OnItemClickListener. The set of shown types is
 * saved in the instance state and rebuilt into buttons on restore.
 */
package com.elmeza.driverconnect.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.utils.iM3ScreenHelper;

import java.util.EnumSet;

public class MenuBarView extends LinearLayout implements View.OnClickListener {

    private static final String INSTANCE_STATE_KEY = "instanceState";
    /**
     * These keys name the entries in the Bundle that onSaveInstanceState returns and
     * onRestoreInstanceState reads.
     */
    private static final String BUTTONS_DISPLAYED_KEY = "buttonsDisplayed";

    public interface OnItemClickListener {

        void onItemClick(View v);
    }

    public enum ButtonType {
        GEOLOCATE, SEARCH, SORT, CANCEL
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Iterates in enum declaration order, so restored buttons appear as GEOLOCATE, SEARCH, SORT,
     * CANCEL whatever order they were first added in.
     */
    private EnumSet<MenuBarView.ButtonType> mButtonsDisplayed = EnumSet.noneOf(ButtonType.class);

    public MenuBarView(Context context) {
        super(context);
        init();
    }

    public MenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.black_gradient_bg);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The listener receives the clicked ImageButton, and getTag() on it gives its
            // ButtonType.
            mOnItemClickListener.onItemClick(v);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE_KEY, super.onSaveInstanceState());
        // EnumSet is Serializable, so it can be stored directly.
        bundle.putSerializable(BUTTONS_DISPLAYED_KEY, mButtonsDisplayed);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle, as built by onSaveInstanceState, is restored.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            EnumSet<ButtonType> buttonsDisplayed = (EnumSet<ButtonType>) bundle.getSerializable(BUTTONS_DISPLAYED_KEY);

            for (ButtonType buttonType : buttonsDisplayed) {
                // addButton skips types that already have a button, so restoring over existing
                // buttons adds no duplicates.
                addButton(buttonType);
            }

            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_KEY));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void addButton(ButtonType buttonType) {
        // Dividers are tagged with Integers, so a ButtonType tag lookup only ever finds a button.
        if (findViewWithTag(buttonType) != null) {
            return;
        }

        // Puts a divider before every button except the first, giving children such as [button,
        // divider, button].
        if (mButtonsDisplayed.size() > 0) {
            addDivider();
        }

        ImageButton button = new ImageButton(getContext());
        button.setBackgroundResource(R.drawable.black_gradient_item_bg);
        button.setImageResource(getDrawableResourceId(buttonType));
        button.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setPadding(iM3ScreenHelper.convertDpToPx(getContext(), 8), 0,
                iM3ScreenHelper.convertDpToPx(getContext(), 8), 0);
        // The tag is what addButton, removeButton and click listeners use to identify the button.
        button.setTag(buttonType);

        addView(button);
        button.setOnClickListener(this);

        mButtonsDisplayed.add(buttonType);
    }

    public void removeButton(ButtonType buttonType) {
        if (findViewWithTag(buttonType) == null) {
            return;
        }

        mButtonsDisplayed.remove(buttonType);

        int index = indexOfChild(findViewWithTag(buttonType));
        removeViewAt(index);
        // Removes the divider next to the removed button. For [B0, D, B1, D, B2], removing B1 at
        // index 2 leaves [B0, D, D, B2], and index 1 is then removed, giving [B0, D, B2]. Removing
        // B0 at index 0 removes the divider that has moved to index 0.
        removeView(getChildAt(index > 0 ? index - 1 : 0));
    }

    private void addDivider() {
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(
                iM3ScreenHelper.convertDpToPx(getContext(), 2), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.drawable.black_gradient_bg_divider_vertical);
        // An Integer tag keeps dividers from ever matching a ButtonType in findViewWithTag.
        view.setTag(mButtonsDisplayed.size());

        addView(view);
    }

    private int getDrawableResourceId(ButtonType buttonType) {
        switch (buttonType) {
            case GEOLOCATE:
                return R.drawable.ic_location_geolocate;
            case SEARCH:
                return R.drawable.ic_location_search;
            case SORT:
                return R.drawable.ic_action_sort;
            case CANCEL:
                return R.drawable.ic_location_cancel;
            default:
                // Returning 0 leaves the button with no image.
                return 0;
        }
    }
}
