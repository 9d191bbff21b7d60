/*
 * Concrete form spinner that maps form values to adapter items by their text. setValue selects the
 * first item whose toString equals the value. getValue returns the selected item's text trimmed,
 * and setError puts the message on the view showing the current selection. The constructors only
 * pass through to the base class, which wires up validation and error clearing.
 */
package com.selbetia.toolkit.ui.form;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * <b>Notes</b><br />
 * <ul>
 * <li>Spinner for the {@code iM3Form} with its various functions</li>
 * </ul>
 *
 */
public class iM3SimpleFormSpinner
        extends iM3BaseFormSpinner {

    /**
     * Default constructor for the spinner. Automatically calls the super constructor.
     *
     * @param context Context to create the spinner with
     */
    public iM3SimpleFormSpinner(Context context) {
        super(context);
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the super constructor.
     *
     * @param context Context to create the spinner with
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public iM3SimpleFormSpinner(Context context, int mode) {
        super(context, mode);
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the super constructor.
     *
     * @param context Context to create the spinner with
     */
    public iM3SimpleFormSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the super constructor.
     *
     * @param context Context to create the spinner with
     */
    public iM3SimpleFormSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the super constructor.
     *
     * @param context Context to create the spinner with
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public iM3SimpleFormSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the super constructor.
     *
     * @param context Context to create the spinner with
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public iM3SimpleFormSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    @Override
    public void setValue(String value) {
        // With no adapter there is nothing to match, so the call does nothing.
        if (getAdapter() == null) {
            return;
        }

        for (int i = 0; i < getAdapter().getCount(); i++) {
            Object item = getAdapter().getItem(i);
            // The identity test lets a null value select a null item; other items compare by
            // toString, e.g. items CA and NY with value NY select position 1. If nothing matches,
            // the current selection is kept.
            if (item == value || item != null && item.toString().equals(value)) {
                setSelection(i);
                break;
            }
        }
    }

    @Override
    public String getValue() {
        // Null when nothing is selected: the validators that accept empty input pass it and the
        // not-empty validator rejects it.
        return getSelectedItem() == null ? null : getSelectedItem().toString().trim();
    }

    @Override
    public void setError(@Nullable String error) {
        // The view of the selected item displays the error
        View errorView = getChildAt(0);
        // Child 0 is the view for the selected item; when it is missing or is not a TextView, no
        // error is shown.
        if (errorView != null && errorView instanceof TextView) {
            ((TextView) errorView).setError(error);
        }
    }
}
