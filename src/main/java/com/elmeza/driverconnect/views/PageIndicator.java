/*
 * Adds one optional listener to the library's dot indicator. setViewPager registers a page-change
 * listener on the pager that passes each selected position on to it.
 */
package com.elmeza.driverconnect.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import me.relex.circleindicator.CircleIndicator;

/**
 * The dots under a view pager, one per page, the current one marked; tells a listener which page
 * is selected.
 */
public class PageIndicator extends CircleIndicator {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    /**
     * The listener is read at each page change. It may stay null, and one set after setViewPager
     * still gets later events.
     */
    private OnPageSelectedListener mOnPageSelectedListener;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        mOnPageSelectedListener = listener;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        // This is added next to any listener the pager already has. Each call adds another one, so
        // calling it twice forwards each selection twice.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mOnPageSelectedListener != null) {
                    mOnPageSelectedListener.onPageSelected(position);
                }
            }
        });
    }
}
