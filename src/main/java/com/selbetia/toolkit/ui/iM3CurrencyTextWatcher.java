/*
 * Keeps an EditText showing an amount formatted by a locale NumberFormat, treating the digits in
 * the field as a count of hundredths, so the digits 123 are shown as 1.23. beforeTextChanged
 * records the amount currently shown. afterTextChanged rebuilds the amount from the new text,
 * checks it against the optional maximum and writes the formatted text back with the cursor at the
 * end. The constructor does not register the watcher, so the caller adds it with
 * addTextChangedListener; afterTextChanged relies on that because it removes and re-adds itself.
 */
package com.selbetia.toolkit.ui;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selbetia.toolkit.utils.iM3StringFormatter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * <b>Notes</b><br />
 * <ul>
 * <li>Converts EditText that it is attached to to a Currency value, EG $1,000,000.00</li>
 * </ul>
 *
 */
public class iM3CurrencyTextWatcher
        implements TextWatcher {
    private final EditText                    mEditText;
    /**
     * Upper limit, already rounded to the format's fraction digits; null means no limit.
     */
    private final BigDecimal                  mMaxValue;
    private final NumberFormat                mNumberFormat;
    private       View.OnFocusChangeListener  mFocusChangeListener;
    /**
     * Amount shown before the current edit, set by beforeTextChanged and used to undo an
     * over-limit edit when mSnapToMax is false.
     */
    private       BigDecimal                  mValueBeforeChange;
    /**
     * When true, an over-limit edit is replaced by the maximum; when false, the field goes back to
     * mValueBeforeChange.
     */
    private final boolean                     mSnapToMax;

    public iM3CurrencyTextWatcher(@NonNull EditText editText, @NonNull Locale locale) {
        this(editText, locale, null, false);
    }

    public iM3CurrencyTextWatcher(@NonNull EditText editText, @NonNull Locale locale, @Nullable BigDecimal maxValue, boolean snapToMax) {
        this(editText, locale, maxValue, snapToMax, true);
    }

    public iM3CurrencyTextWatcher(@NonNull EditText editText, @NonNull Locale locale, @Nullable BigDecimal maxValue, boolean snapToMax, boolean useCurrencyFormatting) {
        // Moving the cursor to the end on focus makes typed digits land as the lowest-order
        // hundredths.
        mFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Move the cursor to the end once the focus change has been handled
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mEditText.setSelection(mEditText.getText().length());
                        }
                    });
                }
            }
        };

        mEditText = editText;
        // A View holds a single focus listener, so this replaces any focus listener already set on
        // the EditText.
        mEditText.setOnFocusChangeListener(mFocusChangeListener);
        // OR-ing keeps the existing input type flags while adding the numeric class.
        mEditText.setInputType(mEditText.getInputType() | InputType.TYPE_CLASS_NUMBER);
        mSnapToMax = snapToMax;

        // Use the currency formatting for decimal and fraction
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(locale);
        // Plain number mode drops the currency symbol but copies the currency's fraction digits,
        // so both modes show the same number of decimals.
        if (!useCurrencyFormatting) {
            mNumberFormat = NumberFormat.getNumberInstance(locale);
            mNumberFormat.setMinimumFractionDigits(currencyFormat.getMinimumFractionDigits());
            mNumberFormat.setMaximumFractionDigits(currencyFormat.getMaximumFractionDigits());
        } else {
            mNumberFormat = currencyFormat;
        }

        // Apply the necessary decimal point settings to the max value
        if (maxValue != null) {
            // Half-up rounding to the format's fraction digits, e.g. 99.999 becomes 100.00 with
            // two digits.
            mMaxValue = maxValue.setScale(mNumberFormat.getMaximumFractionDigits(), BigDecimal.ROUND_HALF_UP);
        } else {
            mMaxValue = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // An empty field counts as zero, so a later revert always has a value to show.
        if(s.length() > 0) {
            mValueBeforeChange = new BigDecimal(iM3StringFormatter.stripNonNumericChars(s.toString()));
            // Scale the digits to the currency's decimal places and shift them right of the decimal point by that many places
            mValueBeforeChange = mValueBeforeChange.setScale(mNumberFormat.getMaximumFractionDigits(), BigDecimal.ROUND_HALF_UP).divide(BigDecimal.TEN.pow(mNumberFormat.getMaximumFractionDigits()));
        } else {
            mValueBeforeChange = BigDecimal.ZERO;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Detaching first stops the setText calls below from re-entering this method; the watcher
        // is re-attached at the end on every path.
        mEditText.removeTextChangedListener(this);

        BigDecimal newValue;
        if (s.length() == 0) {
            // If the text field is blank then we will default it to zero
            newValue = new BigDecimal(0);
        } else {
            String input = s.toString();
            // The stripped text is read as a whole number of hundredths: with two fraction digits,
            // 12345 becomes 12345.00 below and then 123.45 after dividing by 100.
            newValue = new BigDecimal(iM3StringFormatter.stripNonNumericChars(input));
        }

        // Scale the digits to the currency's decimal places and shift them right of the decimal point by that many places
        newValue = newValue.setScale(mNumberFormat.getMaximumFractionDigits(), BigDecimal.ROUND_HALF_UP).divide(BigDecimal.TEN.pow(mNumberFormat.getMaximumFractionDigits()));

        // Now format and put it back in the view
        if (mMaxValue != null && newValue.compareTo(mMaxValue) > 0) {
            // Only a value strictly above the maximum reaches this branch; a value equal to the
            // maximum is shown as typed.
            if (mSnapToMax) {
                // New value is greater than max limit, so just use the limit instead
                mEditText.setText(mNumberFormat.format(mMaxValue));
            } else {
                // Restores the amount captured before the edit, discarding the change that went
                // over the limit.
                mEditText.setText(mNumberFormat.format(mValueBeforeChange));
            }
        } else {
            mEditText.setText(mNumberFormat.format(newValue));
        }

        //Put the cursor at the end of the text:
        mEditText.setSelection(mEditText.getText().length());

        mEditText.addTextChangedListener(this);
    }
}
