/*
 * Base spinner that acts as a form item. It holds a list of validators, runs them against the
 * value a subclass supplies through getValue, and reports the first failure through the subclass's
 * setError. Every constructor registers the spinner as its own selection listener.
 * setOnItemSelectedListener is overridden to store the caller's listener instead of replacing that
 * registration, so each selection first clears the error and then forwards the event.
 */
package com.selbetia.toolkit.ui.form;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Notes</b><br />
 * <ul>
 * <li>Abstract Spinner class providing the foundation of implementing a spinner for the {@code iM3Form}</li>
 * </ul>
 *
 */
public abstract class iM3BaseFormSpinner
        extends    Spinner
        implements iM3FormItem
                 , AdapterView.OnItemSelectedListener {
    /**
     * Validators run in insertion order; getValidators returns this same list, so edits made
     * through it change what validate runs.
     */
    private final List<iM3FormValidator>   mFormValidators       = new ArrayList<>();
    /**
     * The caller's listener, invoked after the spinner's own handling; null means events are not
     * forwarded.
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Default constructor for the spinner. Automatically calls the init() method.
     *
     * @param context Context to create the spinner with
     */
    public iM3BaseFormSpinner(Context context) {
        super(context);
        init();
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the init() method.
     *
     * @param context Context to create the spinner with
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public iM3BaseFormSpinner(Context context, int mode) {
        super(context, mode);
        init();
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the init() method.
     *
     * @param context Context to create the spinner with
     */
    public iM3BaseFormSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the init() method.
     *
     * @param context Context to create the spinner with
     */
    public iM3BaseFormSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the init() method.
     *
     * @param context Context to create the spinner with
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public iM3BaseFormSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        init();
    }

    /**
     * Overridable constructor for the spinner. Automatically calls the init() method.
     *
     * @param context Context to create the spinner with
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public iM3BaseFormSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
        init();
    }

    private void init() {
        // Calling super is required because this class's override only stores the listener and
        // would never register the spinner itself.
        super.setOnItemSelectedListener(this);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Appends a new validator to the spinner for the {@code validate()} method
     *
     * @param validator Validator to add to the spinner
     */
    @Override
    public void addValidator(iM3FormValidator validator) {
        mFormValidators.add(validator);
    }

    /**
     * Removes a created validator from the spinner to be run during the {@code validate()} method
     *
     * @param validator Validator to remove from the spinner
     */
    @Override
    public void removeValidator(iM3FormValidator validator) {
        // List.remove drops only the first equal entry if the same validator was added twice.
        mFormValidators.remove(validator);
    }

    /**
     * Gets the list of validators established with the spinner
     *
     * @return List of validators created for this spinner
     */
    @Override
    public List<iM3FormValidator> getValidators() {
        return mFormValidators;
    }

    /**
     * Run through all of the established validators to verify the contents of the spinner
     *
     * @return True if all validators pass, otherwise False.
     */
    @Override
    public boolean validate() {
        // No validators, so there is nothing to fail
        if (mFormValidators == null) {
            return true;
        }

        boolean passedAll = true;
        // Stops at the first failing validator, so only its message is shown: with a not-empty
        // check followed by another check, an empty value reports only the not-empty message. An
        // empty list returns true.
        for (iM3FormValidator validator : mFormValidators) {
            // The assignment records each result, so after the break passedAll holds false and is
            // returned.
            if (!(passedAll = validator.isValid(getValue()))) {
                // Errors are only set here and never cleared on success; onItemSelected clears
                // them.
                setError(validator.getMessage());
                break;
            }
        }

        return passedAll;
    }

    /**
     * Set an error on the spinner. This is generally used during the validate() method to display an error if the field does not pass validation.
     *
     * @param error Error to display
     */
    public abstract void setError(@Nullable String error);

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any new selection clears an earlier validation error before the caller's listener runs.
        setError(null);
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No error clearing here; only an actual selection resets the error.
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onNothingSelected(parent);
        }
    }
}
