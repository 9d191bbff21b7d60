/*
 * A numeric entry keypad that turns digit presses into a BigDecimal amount and can mirror that
 * amount into a TextView. init inflates the layout and creates buttons 1–9 in code. It then reads
 * styled attributes for spacing, button styles, number formatting and the two side buttons. Digit
 * presses go through sendNumber and deletions through sendDelete. Both end in the private
 * setValue, which enforces the maximum, formats the output and notifies the KeypadListener. The
 * amount and the raw key-press string are kept in step and are saved and restored together with
 * the instance state.
 */
package com.selbetia.toolkit.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbetia.toolkit.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class iM3Keypad extends LinearLayout {
    /**
     * onAmountChanged fires after each accepted change, including the re-render on attach and a
     * restore. The side-button callbacks carry no value and leave the amount untouched.
     */
    public interface KeypadListener {
        void onAmountChanged(iM3Keypad keypad, BigDecimal amount, String keyPresses);

        void onLeftButtonPressed(iM3Keypad keypad);

        void onRightButtonPressed(iM3Keypad keypad);
    }

    private static final int COLUMNS = 3;

    private static final int DECIMAL_PLACES_DEFAULT = 0;
    private static final boolean SHOW_COMMAS_DEFAULT = true;

    /**
     * Digits typed so far, kept alongside mValue. With two decimal places, pressing 1, 2, 5 gives
     * "125" and 1.25 (0.01, then 0.12, then 1.25).
     */
    private String mKeyPresses = "";
    /**
     * Current amount. sendNumber, sendDelete and setDecimalPlaces keep its scale equal to
     * mDecimalPlaces.
     */
    private BigDecimal mValue = new BigDecimal(0);
    private int mDecimalPlaces = DECIMAL_PLACES_DEFAULT;
    /**
     * Upper bound checked in setValue; null means no limit.
     */
    private BigDecimal mMaximumValue;
    private boolean mShowCommas = SHOW_COMMAS_DEFAULT;
    /**
     * Text shown instead of the formatted amount when the amount is zero; null shows the formatted
     * zero.
     */
    private String mZeroPlaceholder;
    private NumberFormat mNumberFormat;
    /**
     * Optional String.format pattern that receives the already formatted amount as its single
     * argument.
     */
    private String mOutputFormat;

    private TextView mOutputView;
    /**
     * Resource id of the output TextView taken from XML. It is resolved on attach and then reset
     * to 0.
     */
    private int mTextOutputId;
    private boolean mEnabled = true;
    private boolean mNumericButtonsEnabled = true;
    /**
     * Indexed by digit, so mNumericButtons[d] is labelled d and sends d when clicked.
     */
    private iM3Button[] mNumericButtons;
    private iM3Button mBtnLeft;
    private ImageButton mImgBtnLeft;
    private iM3Button mBtnRight;
    private ImageButton mImgBtnRight;
    private KeypadListener mKeypadListener;

    public iM3Keypad(Context context) {
        super(context);
        init(context, null, R.attr.keypadStyle);
    }

    public iM3Keypad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.keypadStyle);
    }

    @TargetApi(11)
    public iM3Keypad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Must finish before any setter is used, because it creates mNumberFormat and every button
     * field that the setters touch.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.keypad, this);

        // Without XML attributes the rows keep their order and no spacing is added.
        boolean invertNumbers = false;
        int buttonSpacing = 0;

        TypedArray styledAttributes = null;
        if (attrs != null) {
            styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.iM3Keypad, defStyleAttr, 0);

            invertNumbers = styledAttributes.getBoolean(R.styleable.iM3Keypad_invertNumbers, false);
            buttonSpacing = styledAttributes.getDimensionPixelOffset(R.styleable.iM3Keypad_buttonSpacing, 0);
        }

        LinearLayout[] rows = {
                ((LinearLayout) findViewById(R.id.keypad_row_1)),
                ((LinearLayout) findViewById(R.id.keypad_row_2)),
                ((LinearLayout) findViewById(R.id.keypad_row_3))
        };

        // Digits are assigned by array position below. Swapping the outer entries makes
        // keypad_row_3 receive 1–3 and keypad_row_1 receive 7–9.
        if (invertNumbers) {
            LinearLayout temp = rows[0];
            rows[0] = rows[2];
            rows[2] = temp;
        }

        mNumericButtons = new iM3Button[10];
        for (int i = 0; i < rows.length; i++) {
            for (int column = 1; column <= COLUMNS; column++) {
                // The row index and column 1–3 give digits 1–9. For example i = 1 and column 2
                // give 5.
                int digit = (i * 3) + column;

                iM3Button button = new iM3Button(context);
                // Zero width with weight 1 splits each row equally among its three buttons. Only
                // the first two get a right margin, so the spacing falls between buttons and not
                // after the last one.
                LayoutParams layoutParams = new LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                if (column != COLUMNS) {
                    layoutParams.rightMargin = buttonSpacing;
                }
                button.setLayoutParams(layoutParams);
                button.setGravity(Gravity.CENTER);
                rows[i].addView(button);
                mNumericButtons[digit] = button;
            }

            LayoutParams paramsRow = (LayoutParams) rows[i].getLayoutParams();
            // The bottom margin spaces each of the three rows from whatever view follows it.
            paramsRow.bottomMargin = buttonSpacing;
            rows[i].setLayoutParams(paramsRow);
        }
        // Zero and the side buttons come from the inflated layout rather than being created here.
        // They receive the same right-margin spacing as the generated buttons.
        mNumericButtons[0] = (iM3Button) findViewById(R.id.keypad_btn_0);
        LayoutParams paramsZero = (LayoutParams) mNumericButtons[0].getLayoutParams();
        paramsZero.rightMargin = buttonSpacing;
        mNumericButtons[0].setLayoutParams(paramsZero);

        mBtnLeft = (iM3Button) findViewById(R.id.keypad_btn_left);
        mImgBtnLeft = (ImageButton) findViewById(R.id.keypad_img_btn_left);
        mBtnRight = (iM3Button) findViewById(R.id.keypad_btn_right);
        mImgBtnRight = (ImageButton) findViewById(R.id.keypad_img_btn_right);

        LayoutParams paramsLeft = (LayoutParams) mBtnLeft.getLayoutParams();
        paramsLeft.rightMargin = buttonSpacing;
        mBtnLeft.setLayoutParams(paramsLeft);

        paramsLeft = (LayoutParams) mImgBtnLeft.getLayoutParams();
        paramsLeft.rightMargin = buttonSpacing;
        mImgBtnLeft.setLayoutParams(paramsLeft);

        // One listener serves every button. Side buttons are forwarded to the KeypadListener and
        // return early. Any other view is matched against mNumericButtons to find its digit,
        // falling back to 0 when nothing matches.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == mBtnLeft || view == mImgBtnLeft) {
                    if (mKeypadListener != null) {
                        mKeypadListener.onLeftButtonPressed(iM3Keypad.this);
                    }
                    return;
                } else if (view == mBtnRight || view == mImgBtnRight) {
                    if (mKeypadListener != null) {
                        mKeypadListener.onRightButtonPressed(iM3Keypad.this);
                    }
                    return;
                }

                int digit = 0;
                for (int i = 0; i < mNumericButtons.length; i++) {
                    if (view == mNumericButtons[i]) {
                        digit = i;
                        break;
                    }
                }
                sendNumber(digit);
            }
        };

        // 0 means no shared text appearance, leaving the layout's defaults on the digit buttons.
        int numberTextStyle = styledAttributes != null ?
                styledAttributes.getResourceId(R.styleable.iM3Keypad_buttonTextStyle, 0) : 0;
        for (int i = 0; i < mNumericButtons.length; i++) {
            iM3Button button = mNumericButtons[i];
            if (numberTextStyle != 0) {
                button.setTextAppearance(context, numberTextStyle);
            }

            if (styledAttributes != null &&
                    styledAttributes.hasValue(R.styleable.iM3Keypad_buttonBackground)) {
                button.setBackgroundResource(styledAttributes.getResourceId(
                        R.styleable.iM3Keypad_buttonBackground, 0));
            }

            // The label is the array index, which is also the digit sent on click.
            button.setText(String.valueOf(i));
            button.setOnClickListener(clickListener);
        }

        if (styledAttributes != null) {
            // Each side button prefers its own attribute and falls back to the shared digit
            // attribute; 0 means neither is set. The same fallback is used for backgrounds, which
            // are applied to both the text and image variants.
            int leftTextStyle = styledAttributes.hasValue(R.styleable.iM3Keypad_leftButtonTextStyle) ?
                    R.styleable.iM3Keypad_leftButtonTextStyle :
                    styledAttributes.hasValue(R.styleable.iM3Keypad_buttonTextStyle) ?
                            R.styleable.iM3Keypad_buttonTextStyle : 0;
            if (leftTextStyle != 0) {
                mBtnLeft.setTextAppearance(
                        context, styledAttributes.getResourceId(leftTextStyle, 0));
            }
            if (styledAttributes.hasValue(R.styleable.iM3Keypad_leftButtonImageTint)) {
                mImgBtnLeft.setColorFilter(
                        styledAttributes.getColor(R.styleable.iM3Keypad_leftButtonImageTint, 0));
            }
            int leftBackroundStyle = styledAttributes.hasValue(R.styleable.iM3Keypad_leftButtonBackground) ?
                    R.styleable.iM3Keypad_leftButtonBackground :
                    styledAttributes.hasValue(R.styleable.iM3Keypad_buttonBackground) ?
                            R.styleable.iM3Keypad_buttonBackground : 0;
            if (leftBackroundStyle != 0) {
                mBtnLeft.setBackgroundResource(
                        styledAttributes.getResourceId(leftBackroundStyle, 0));
                mImgBtnLeft.setBackgroundResource(
                        styledAttributes.getResourceId(leftBackroundStyle, 0));
            }
            // The enabled state goes to both the text and image variants, so whichever one is
            // shown later matches.
            setLeftButtonEnabled(styledAttributes.getBoolean(
                    R.styleable.iM3Keypad_leftButtonEnabled, true));

            int rightTextStyle = styledAttributes.hasValue(R.styleable.iM3Keypad_rightButtonTextStyle) ?
                    R.styleable.iM3Keypad_rightButtonTextStyle :
                    styledAttributes.hasValue(R.styleable.iM3Keypad_buttonTextStyle) ?
                            R.styleable.iM3Keypad_buttonTextStyle : 0;
            if (rightTextStyle != 0) {
                mBtnRight.setTextAppearance(
                        context, styledAttributes.getResourceId(rightTextStyle, 0));
            }
            if (styledAttributes.hasValue(R.styleable.iM3Keypad_rightButtonImageTint)) {
                mImgBtnRight.setColorFilter(
                        styledAttributes.getColor(R.styleable.iM3Keypad_rightButtonImageTint, 0));
            }
            int rightBackroundStyle = styledAttributes.hasValue(R.styleable.iM3Keypad_rightButtonBackground) ?
                    R.styleable.iM3Keypad_rightButtonBackground :
                    styledAttributes.hasValue(R.styleable.iM3Keypad_buttonBackground) ?
                            R.styleable.iM3Keypad_buttonBackground : 0;
            if (rightBackroundStyle != 0) {
                mBtnRight.setBackgroundResource(
                        styledAttributes.getResourceId(rightBackroundStyle, 0));
                mImgBtnRight.setBackgroundResource(
                        styledAttributes.getResourceId(rightBackroundStyle, 0));
            }
            setRightButtonEnabled(styledAttributes.getBoolean(
                    R.styleable.iM3Keypad_rightButtonEnabled, true));
        }

        mBtnLeft.setOnClickListener(clickListener);
        mImgBtnLeft.setOnClickListener(clickListener);
        mBtnRight.setOnClickListener(clickListener);
        mImgBtnRight.setOnClickListener(clickListener);

        // Must be created before setDecimalPlaces and setShowCommas below, since both configure
        // it. It formats for the default locale.
        mNumberFormat = NumberFormat.getInstance();
        if (styledAttributes != null) {
            mTextOutputId = styledAttributes.getResourceId(R.styleable.iM3Keypad_outputView, 0);
            mOutputFormat = styledAttributes.getString(R.styleable.iM3Keypad_outputFormat);
            setDecimalPlaces(styledAttributes.getInt(R.styleable.iM3Keypad_decimalPlaces,
                    DECIMAL_PLACES_DEFAULT));
            setShowCommas(styledAttributes.getBoolean(R.styleable.iM3Keypad_showCommas,
                    SHOW_COMMAS_DEFAULT));
            setZeroPlaceholder(styledAttributes.getString(R.styleable.iM3Keypad_zeroPlaceholder));

            if (styledAttributes.hasValue(R.styleable.iM3Keypad_maximumValue)) {
                // Going through Float.toString keeps the short decimal form. For example 99.99f
                // becomes 99.99 rather than the long exact binary expansion that a direct
                // BigDecimal conversion of the float would give.
                setMaximumValue(new BigDecimal(Float.toString(styledAttributes.getFloat(
                        R.styleable.iM3Keypad_maximumValue, 0f))));
            }

            String labelLeft = styledAttributes.getString(R.styleable.iM3Keypad_leftButtonText);
            int imageLeft = styledAttributes.getResourceId(R.styleable.iM3Keypad_leftButtonImage, 0);
            // Text wins over an image. With neither, the side button is hidden, but its text
            // variant stays INVISIBLE and so still takes its space in the row.
            if (labelLeft != null) {
                setLeftButtonText(labelLeft);
            } else if (imageLeft != 0){
                setLeftButtonImage(imageLeft);
            } else {
                hideLeftButton();
            }

            String labelRight = styledAttributes.getString(R.styleable.iM3Keypad_rightButtonText);
            int imageRight = styledAttributes.getResourceId(R.styleable.iM3Keypad_rightButtonImage, 0);
            if (labelRight != null) {
                setRightButtonText(labelRight);
            } else if (imageRight != 0){
                setRightButtonImage(imageRight);
            } else {
                hideRightButton();
            }

            // Recycled only on this path because the TypedArray exists only when attrs were given.
            styledAttributes.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The lookup goes through the Activity, so outside edit mode the context must be an
        // Activity. Clearing the id limits the lookup to the first attach, so a view set later
        // through setOutputView is not replaced.
        if (mTextOutputId != 0) {
            if (!isInEditMode()) {
                setOutputView((TextView) ((Activity) getContext()).findViewById(mTextOutputId));
            }
            mTextOutputId = 0;
        }

        // Redraws the current amount into the output view and fires onAmountChanged.
        setValue(mValue, mKeyPresses);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Applies to the digits and both side buttons together. mEnabled only records the last value
     * for isEnabled.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        setNumericButtonsEnabled(enabled);
        setLeftButtonEnabled(enabled);
        setRightButtonEnabled(enabled);
    }

    /**
     * Rounds to the current decimal places, then rebuilds the key presses from the digits of the
     * result. With 2 places, 3.456 becomes 3.46 and "346"; the sign and the point are stripped.
     */
    public void setValue(@NonNull BigDecimal value) {
        value = value.setScale(mDecimalPlaces, RoundingMode.HALF_UP);
        String keyPresses = value.toString().replaceAll("\\D", "");
        setValue(value, keyPresses);
    }

    private void setValue(BigDecimal value, String keyPresses) {
        // A value above the maximum is dropped entirely: amount, key presses and output stay
        // unchanged and the listener is not called. A digit press that would exceed the limit is
        // therefore ignored.
        if (mMaximumValue != null) {
            if (value.compareTo(mMaximumValue) == 1) {
                return;
            }
        }

        // No rounding mode is given. sendNumber, sendDelete and the public setValue already
        // produce values at this scale.
        mValue = value.setScale(mDecimalPlaces);

        if (mOutputView != null) {
            // signum treats 0.00 as zero whatever the scale.
            if (mZeroPlaceholder != null && mValue.signum() == 0) {
                mOutputView.setText(mZeroPlaceholder);
            } else {
                if (mOutputFormat != null) {
                    mOutputView.setText(String.format(Locale.getDefault(),
                            mOutputFormat, mNumberFormat.format(mValue)));
                } else {
                    mOutputView.setText(mNumberFormat.format(mValue));
                }
            }
        }

        // Key presses are updated only after the maximum check passes, which keeps them in step
        // with mValue.
        mKeyPresses = keyPresses;
        if (mKeypadListener != null) {
            mKeypadListener.onAmountChanged(this, mValue, mKeyPresses);
        }
    }

    public BigDecimal getValue() {
        return mValue;
    }

    public String getKeyPresses() {
        return mKeyPresses;
    }

    public void sendNumber(int number) {
        // The new digit enters at the last decimal place. With 2 places, 12.34 and digit 5 give
        // 123.40 + 0.05 = 123.45, and the key presses "1234" become "12345".
        BigDecimal numberPlace = new BigDecimal(number).scaleByPowerOfTen(-mDecimalPlaces);
        BigDecimal newValue = mValue.multiply(BigDecimal.TEN).add(numberPlace);
        String keyPresses = mKeyPresses + Integer.toString(number, 10);
        setValue(newValue, keyPresses);
    }

    public void sendDelete() {
        String keyPresses = mKeyPresses;
        // An empty string stays empty, but the amount is still shifted; at zero the result is zero
        // again.
        if (keyPresses.length() > 0) {
            keyPresses = keyPresses.substring(0, keyPresses.length() - 1);
        }
        // Shifts one digit right, flooring at the current scale. With 2 places, 123.45 / 10 =
        // 12.345 becomes 12.34.
        BigDecimal newValue = mValue.divide(BigDecimal.TEN, mDecimalPlaces, RoundingMode.FLOOR);
        setValue(newValue, keyPresses);
    }

    public void clear() {
        // Goes through setValue, so the output and the listener are updated as well.
        setValue(BigDecimal.ZERO, "");
    }

    public void setMaximumValue(@Nullable BigDecimal maximumValue) {
        // The current amount is not rechecked here; the limit only affects later changes.
        mMaximumValue = maximumValue;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        // Rescales the current amount with HALF_UP, so 1.25 going to 1 place becomes 1.3. The
        // output is not redrawn until the next setValue, and mKeyPresses keeps its old value.
        mValue = mValue.setScale(decimalPlaces, RoundingMode.HALF_UP);
        mDecimalPlaces = decimalPlaces;
        // Fixing both the minimum and maximum fraction digits shows exactly mDecimalPlaces digits,
        // for example 5.00 with two.
        mNumberFormat.setMinimumFractionDigits(mDecimalPlaces);
        mNumberFormat.setMaximumFractionDigits(mDecimalPlaces);
    }

    public void setShowCommas(boolean showCommas) {
        mShowCommas = showCommas;
        // Toggles the locale's grouping separator, whatever character that is.
        mNumberFormat.setGroupingUsed(mShowCommas);
    }

    public void setZeroPlaceholder(@Nullable String placeholder) {
        mZeroPlaceholder = placeholder;
    }

    public void setOutputView(@Nullable TextView outputView) {
        // Nothing is drawn into the view until the next value change or attach.
        mOutputView = outputView;
    }

    public void setOutputFormat(@Nullable String format) {
        mOutputFormat = format;
    }

    public void setNumericButtonsEnabled(boolean enabled) {
        mNumericButtonsEnabled = enabled;
        // Affects only the ten digit buttons; the side buttons have their own setters.
        for (iM3Button numericButton : mNumericButtons) {
            numericButton.setEnabled(enabled);
        }
    }

    public boolean areNumericButtonsEnabled() {
        return mNumericButtonsEnabled;
    }

    /**
     * The text and image variants exclude each other: showing one sets the other to GONE.
     */
    public void setLeftButtonText(@Nullable String text) {
        mBtnLeft.setText(text);
        mBtnLeft.setVisibility(View.VISIBLE);
        mImgBtnLeft.setVisibility(View.GONE);
    }

    public void setLeftButtonText(int resourceId) {
        setLeftButtonText(getContext().getString(resourceId));
    }

    public void setLeftButtonImage(int resourceId) {
        mImgBtnLeft.setImageResource(resourceId);
        mImgBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setVisibility(View.GONE);
    }

    public void setLeftButtonImage(@Nullable Drawable drawable) {
        mImgBtnLeft.setImageDrawable(drawable);
        mImgBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE on the text variant keeps its slot in the row while the image variant collapses.
     */
    public void hideLeftButton() {
        mBtnLeft.setVisibility(View.INVISIBLE);
        mImgBtnLeft.setVisibility(View.GONE);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        mBtnLeft.setEnabled(enabled);
        mImgBtnLeft.setEnabled(enabled);
    }

    public void setRightButtonText(@Nullable String text) {
        mBtnRight.setText(text);
        mBtnRight.setVisibility(View.VISIBLE);
        mImgBtnRight.setVisibility(View.GONE);
    }

    public void setRightButtonText(int resourceId) {
        setRightButtonText(getContext().getString(resourceId));
    }

    public void setRightButtonImage(int resourceId) {
        mImgBtnRight.setImageResource(resourceId);
        mImgBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.GONE);
    }

    public void setRightButtonImage(@Nullable Drawable drawable) {
        mImgBtnRight.setImageDrawable(drawable);
        mImgBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.GONE);
    }

    public void hideRightButton() {
        mBtnRight.setVisibility(View.INVISIBLE);
        mImgBtnRight.setVisibility(View.GONE);
    }

    public void setRightButtonEnabled(boolean enabled) {
        mBtnRight.setEnabled(enabled);
        mImgBtnRight.setEnabled(enabled);
    }

    public void setKeypadListener(@Nullable KeypadListener keypadListener) {
        mKeypadListener = keypadListener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The amount is stored as its string form so that its scale survives the round trip
        // through new BigDecimal.
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.value = getValue().toString();
        ss.keyPresses = getKeyPresses();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restores through the private setValue, so the amount is still checked against the
        // maximum and the listener fires.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setValue(new BigDecimal(ss.value), ss.keyPresses);
    }

    static class SavedState extends BaseSavedState {
        String value;
        String keyPresses;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order that writeToParcel writes: value, then key presses.
         */
        private SavedState(Parcel in) {
            super(in);
            value = in.readString();
            keyPresses = in.readString();
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(value);
            out.writeString(keyPresses);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
