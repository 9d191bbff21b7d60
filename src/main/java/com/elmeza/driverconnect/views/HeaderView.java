/*
 * A RelativeLayout that inflates header_view and sends text and gravity to its single TextView,
 * taking both from XML attributes when inflated from a layout. The nested ViewHolder fills the
 * same text id in a row view that is already inflated.
 */
package com.elmeza.driverconnect.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeza.driverconnect.R;

public class HeaderView extends RelativeLayout {

    private TextView mTextView;

    public HeaderView(Context context) {
        super(context);
        init();
    }

    public HeaderView(Context context, String text) {
        super(context);
        init();
        setText(text);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    @Override
    public void setGravity(int gravity) {
        // Gravity is applied to the inner text, not to how this layout places its children.
        mTextView.setGravity(gravity);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_view, this);
        mTextView = (TextView) findViewById(R.id.text);
    }

    private void init(AttributeSet attrs) {
        // init() must run first so mTextView exists before setText and setGravity use it.
        init();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeaderView);
        try {
            // Index 1 holds the text and index 0 the gravity. A missing text sets null, and a
            // missing gravity defaults to Gravity.LEFT.
            setText(a.getString(1));
            setGravity(a.getInt(0, Gravity.LEFT));
        } finally {
            a.recycle();
        }
    }

    public static class ViewHolder {

        private TextView mText;

        public ViewHolder(View itemView) {
            // itemView must contain a TextView with id text, such as a view inflated from
            // header_view.
            mText = (TextView) itemView.findViewById(R.id.text);
        }

        public void populate(String text) {
            mText.setText(text);
        }
    }
}
