/*
 * Scroll view that passes each scroll change on to any number of registered OnScrollListener
 * callbacks. The base class handles the change first, and then the listeners are called in the
 * order they were added.
 */
package com.selbetia.toolkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class iM3ObservableScrollView extends ScrollView
{
    private final List<OnScrollListener> mOnScrollListeners = new ArrayList<>();

    public iM3ObservableScrollView(Context context)
    {
        super(context);
    }

    public iM3ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public iM3ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void addOnScrollListener(OnScrollListener listener)
    {
        // Duplicates are kept, so a listener added twice is called twice per scroll; remove drops
        // one occurrence.
        mOnScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener)
    {
        mOnScrollListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Listeners must not be added or removed from inside onScroll, because the ArrayList
        // iterator would then throw ConcurrentModificationException.
        for (OnScrollListener listener : mOnScrollListeners)
        {
            listener.onScroll(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener
    {
        void onScroll(iM3ObservableScrollView source, int l, int t, int oldl, int oldt);
    }
}
