/*
 * Compound view that shows a label, a content text and an arrow, and acts as a clickable form item
 * whose value is the content text. It holds its own validator list. validate runs the validators
 * and puts the first failure's message on the content text as an error. A later click shows that
 * error as a toast, and setContentText clears it. Outside click listeners are stored and called
 * after the toast, because the view listens to its own clicks. Label and content text are saved
 * and restored through a Bundle.
 */
package com.elmeza.driverconnect.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.ui.form.iM3FormItem;
import com.selbetia.toolkit.ui.form.iM3FormValidator;

import java.util.ArrayList;
import java.util.List;

public class LabeledButton extends LinearLayout implements View.OnClickListener, iM3FormItem {

    private static final String LABEL_TEXT_KEY = "labelText";

    private static final String CONTENT_TEXT_KEY = "contentText";

    private TextView mTxtLabel;

    private TextView mTxtContent;

    private ImageView mArrow;

    private View.OnClickListener mOnClickListener;

    /**
     * Validators in run order. getValidators returns this live list, so Form.setFieldRequired
     * changes it directly.
     */
    private List<iM3FormValidator> mFormValidators = new ArrayList<>();

    public LabeledButton(Context context) {
        super(context);
        init();
    }

    public LabeledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public void setLabelText(String labelText) {
        mTxtLabel.setText(labelText);
    }

    public String getLabelText() {
        return mTxtLabel.getText().toString();
    }

    /**
     * Every text change, including setValue and state restore, clears any validation error, so a
     * stale error is not toasted on the next click.
     */
    public void setContentText(String labelText) {
        mTxtContent.setText(labelText);
        getContentTextView().setError(null);
    }

    public String getContentText() {
        return mTxtContent.getText().toString();
    }

    public void setContentHint(String hint) {
        mTxtContent.setHint(hint);
    }

    @Override
    public String getValue() {
        return getContentText();
    }

    @Override
    public void setValue(String value) {
        setContentText(value);
    }

    public CharSequence getContentHint() {
        return mTxtContent.getHint();
    }

    public void setContentHint(int resId) {
        mTxtContent.setHint(resId);
    }

    public TextView getLabelTextView() {
        return mTxtLabel;
    }

    public TextView getContentTextView() {
        return mTxtContent;
    }

    public void setArrowVisibility(int visibility) {
        mArrow.setVisibility(visibility);
    }

    public void showArrow(boolean setVisible) {
        if (setVisible) {
            mArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the arrow keeps its space and the texts do not shift.
            mArrow.setVisibility(View.INVISIBLE);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.labeled_button, this);
        mTxtLabel = (TextView) findViewById(R.id.label);
        mTxtContent = (TextView) findViewById(R.id.content);
        mArrow = (ImageView) findViewById(R.id.arrow);

        setLabelText("");
        setContentText("");
        // Goes through super because the overridden setOnClickListener only stores outside
        // listeners. This view stays the real listener.
        super.setOnClickListener(this);
    }

    /**
     * Styleable indexes as used here: 2 is the label, 0 the content and 1 the hint. They must
     * match the declared order in the LabeledButton styleable.
     */
    private void init(AttributeSet attrs) {
        init();
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.LabeledButton);
        try {
            setLabelText(arr.getString(2));
            setContentText(arr.getString(0));
            setContentHint(arr.getString(1));
        } finally {
            // recycle sits in finally so the TypedArray is released even if a setter throws.
            arr.recycle();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state under instanceState next to both texts; onRestoreInstanceState
        // reads the same keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putString(LABEL_TEXT_KEY, getLabelText());
        bundle.putString(CONTENT_TEXT_KEY, getContentText());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Only a Bundle built by onSaveInstanceState is unpacked; restoring the content text this
        // way also clears any error.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setLabelText(bundle.getString(LABEL_TEXT_KEY));
            setContentText(bundle.getString(CONTENT_TEXT_KEY));
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Enabled text uses the primary_text_selector colour state list. Disabled text uses
            // one flat disabled colour.
            mTxtLabel.setTextColor(getResources().getColorStateList(R.drawable.primary_text_selector));
            mTxtContent.setTextColor(getResources().getColorStateList(R.drawable.primary_text_selector));
        } else {
            mTxtLabel.setTextColor(getResources().getColor(R.color.disabled_text));
            mTxtContent.setTextColor(getResources().getColor(R.color.disabled_text));
        }
    }

    @Override
    public void addValidator(iM3FormValidator formValidator) {
        mFormValidators.add(formValidator);
    }

    @Override
    public void removeValidator(iM3FormValidator iM3FormValidator) {
        mFormValidators.remove(iM3FormValidator);
    }

    @Override
    public List<iM3FormValidator> getValidators() {
        return mFormValidators;
    }

    @Override
    public boolean validate() {
        boolean valid = true;
        if (mFormValidators == null) {
            return valid;
        }

        // Stops at the first failing validator, so only its message shows. With validators A then
        // B, if A fails, B never runs. A passing run does not clear an earlier error;
        // setContentText does.
        for (iM3FormValidator formValidator : mFormValidators) {
            valid = formValidator.isValid(getValue());

            if (!valid) {
                getContentTextView().setError(formValidator.getMessage());
                break;
            }
        }
        return valid;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is kept instead of being handed to the framework, so onClick can toast the
        // error first.
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (getContentTextView().getError() != null) {
            Toast.makeText(getContext(), getContentTextView().getError(), Toast.LENGTH_SHORT).show();
        }

        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }
}
