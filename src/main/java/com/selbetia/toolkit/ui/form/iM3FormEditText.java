/*
 * Edit text form item that validates its trimmed text against a list of validators and shows the
 * first failing validator's message as the view's error. It registers itself as its own text
 * watcher at construction. Any text change, including one made through setValue, therefore clears
 * the error until validate runs again.
 */
package com.selbetia.toolkit.ui.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.selbetia.toolkit.views.iM3EditText;

import java.util.ArrayList;
import java.util.List;

public class iM3FormEditText
        extends iM3EditText
        implements iM3FormItem, TextWatcher {
    /**
     * Validators run in insertion order; getValidators exposes this same list.
     */
    private final List<iM3FormValidator> mFormValidators = new ArrayList<>();

    public iM3FormEditText(Context context) {
        super(context);
        init();
    }

    public iM3FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public iM3FormEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Sets a value to the {@link EditText} view
     *
     * @param value  String to set for {@link EditText} view
     */
    @Override
    public void setValue(String value) {
        // setText fires afterTextChanged, so setting a value also clears any error shown.
        setText(value);
    }

    /**
     * Gets the value in the {@link EditText} view
     *
     * @return Trimmed String from {@link EditText}
     */
    @Override
    public String getValue() {
        // Trimming makes whitespace-only text read as empty: the not-empty validator rejects it
        // and the validators that accept empty input pass it.
        return getText().toString().trim();
    }

    /**
     * Appends a new validator to the {@link EditText} for the {@code validate()} method
     *
     * @param validator Validator to add to the {@link EditText}
     */
    @Override
    public void addValidator(iM3FormValidator validator) {
        mFormValidators.add(validator);
    }

    /**
     * Removes a created validator from the {@link EditText} editText to be run during the {@code validate()} method
     *
     * @param validator Validator to remove from the {@link EditText} editText
     */
    @Override
    public void removeValidator(iM3FormValidator validator) {
        mFormValidators.remove(validator);
    }

    /**
     * Gets the list of validators established with the editText
     *
     * @return List of validators created for this editText
     */
    @Override
    public List<iM3FormValidator> getValidators() {
        return mFormValidators;
    }

    /**
     * Run through all of the established validators to verify the contents of the editText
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
        // Stops at the first failure so only one message is shown; an empty list passes.
        for (iM3FormValidator validator : mFormValidators) {
            if (!(passedAll = validator.isValid(getValue()))) {
                setError(validator.getMessage());
                break;
            }
        }

        return passedAll;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clears the error on every edit, so an old message does not stay once the user starts
        // correcting the field.
        setError(null);
    }
}
