/*
 * A text view that toggles between a collapsed line count and its full line count when clicked,
 * and shows a down or up caret drawable below the text when there is more text than fits
 * collapsed. The full count is measured once, on the first draw, before ellipsizing is switched
 * on, and after that the view starts collapsed. The view registers itself as its own click
 * listener and forwards each click to any listener set from outside after toggling.
 */
package com.elmeza.driverconnect.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.utils.iM3ScreenHelper;
import com.selbetia.toolkit.views.iM3TextView;

public class ExpandableTextView extends iM3TextView implements View.OnClickListener {

    private static final int DEFAULT_COLLAPSED_LINE_COUNT = 1;

    /**
     * Starts at 1 and is replaced by the styleable attribute or by setCollapsedLineCount.
     */
    private int mCollapsedLineCount = DEFAULT_COLLAPSED_LINE_COUNT;
    private int mExpandedLineCount;
    private boolean mIsExpanded;
    private boolean mIsFirstDraw = true;
    private boolean mIsExpandable = true;

    private OnClickListener mExternalClickListener;

    public ExpandableTextView(Context context) {
        super(context);
        init(null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        try {
            // Index 0 is the first ExpandableTextView styleable attribute; when it is absent the
            // count stays 1.
            mCollapsedLineCount = a.getInt(0, DEFAULT_COLLAPSED_LINE_COUNT);
        } finally {
            a.recycle();
        }

        // The 3dp padding separates the text from the caret drawn below it.
        setCompoundDrawablePadding(iM3ScreenHelper.convertDpToPx(getContext(), 3));

        // Calls super directly because the overridden setOnClickListener only stores an outside
        // listener and never registers it.
        super.setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getLineCount is only meaningful once the text has been laid out, so the full count is
        // taken after super.onDraw on the first draw. It is never measured again, so later text
        // changes keep the first count.
        if (mIsFirstDraw) {
            // Calculate how many lines the text would have (assuming no ellipsizing).
            mExpandedLineCount = getLineCount();

            // We're going to start in the "collapsed" state.
            collapse(false);

            // We need to do this after obtaining our line count.
            setEllipsize(TextUtils.TruncateAt.END);

            mIsFirstDraw = false;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        // We need to maintain our own clickListener in order to support expand/collapse
        // functionality and allow clients to still provide their own click handling.
        this.mExternalClickListener = clickListener;
    }

    // Forwards click events to registered listener.
    private void forwardClickEvent(View view) {
        // Without an outside listener a click only toggles the view.
        if (mExternalClickListener != null) {
            mExternalClickListener.onClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        // A view that is not expandable still forwards clicks.
        if (mIsExpandable) {
            toggleExpand();
        }

        // Forward the click event to our registered listener.
        forwardClickEvent(view);
    }

    // Allows enabling or disabling expandability of this view.
    public void setExpandable(boolean isExpandable) {
        mIsExpandable = isExpandable;

        // Enabling collapses without animation. Disabling shows mExpandedLineCount lines and then
        // clears the caret that expand has just set.
        if (mIsExpandable) {
            collapse(false);
        } else {
            expand(false);
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void setCollapsedLineCount(int lineCount) {
        mCollapsedLineCount = lineCount;

        // While expanded, the new count only takes effect at the next collapse.
        if (!mIsExpanded) {
            setMaxLines(mCollapsedLineCount);
        }
    }

    public void toggleExpand() {
        if (mIsExpanded) {
            collapse(true);
        } else {
            expand(true);
        }
    }

    public void expand(boolean shouldAnimate) {
        if (shouldAnimate) {
            // The animation runs for 150 ms toward the full count.
            animateMaxLines(mExpandedLineCount, 150);
        } else {
            setMaxLines(mExpandedLineCount);
        }

        // The flag and caret switch at once to the target state, before any animation ends.
        mIsExpanded = true;
        setupExpandCaret();
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void collapse(boolean shouldAnimate) {
        if (shouldAnimate) {
            animateMaxLines(mCollapsedLineCount, 150);
        } else {
            setMaxLines(mCollapsedLineCount);
        }

        mIsExpanded = false;
        setupExpandCaret();
    }

    // Updates the expand/collapse caret as needed.
    private void setupExpandCaret() {
        // No caret when the text fits collapsed. For example, a full count of 1 with a collapsed
        // count of 1 shows nothing, while 5 lines with a collapsed count of 2 show a down caret
        // when collapsed and an up caret when expanded.
        if (mExpandedLineCount <= mCollapsedLineCount) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (isExpanded()) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_caret_up);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_caret_down);
        }
    }

    private void animateMaxLines(int lines, int duration) {
        // The "maxLines" property is set through setMaxLines(int) on each frame, and since only an
        // end value is given, the animation starts from the current maxLines.
        final ObjectAnimator animator = ObjectAnimator.ofInt(this, "maxLines", lines);

        animator.setDuration(duration);
        animator.start();
    }
}
