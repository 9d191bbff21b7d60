/*
 * Scroll view whose content children act as parallax layers. Every child added from XML or code is
 * redirected into one FrameLayout, which onFinishInflate makes the scroll view's only direct
 * child, and each child's index in that frame selects its factor from 0 to 1. On each scroll the
 * new position is stored and a layout is requested. onLayout then removes the shift applied on the
 * previous pass and applies scrollY * (1 - factor) for the current one. A child with factor 0.5
 * therefore drifts down inside the content by half the scroll and appears to move at half speed.
 */
package com.selbetia.toolkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A {@link android.widget.ScrollView} that has the ability to parallax
 * its items. This is done by supporting 5 levels of parallaxing. The given
 * levels can be set to a factor between 0 and 1 that adjusts the speed of their
 * parallax. A factor less than 1 causes the items to scroll slower than the
 * list, and a factor of 1 makes no difference.
 * By default all items will not be parallaxing.
 * <p/>
 * The levels go from 0 to 4.
 * <p/>
 * Example XML:
 * <p/>
 * <pre>
 * {@code
 * <com.selbetia.toolkit.views.iM3ParallaxScrollView
 *         xmlns:iMobile3="http://schemas.android.com/apk/lib/com.selbetia.toolkit"
 *         iMobile3:parallaxOffsetLayer0="0.5">
 *
 *     <!-- these items will have a parallax of 0.5 -->
 *     <TextView
 *         android:layout_width="match_parent"
 *         android:layout_height="wrap_content"
 *         android:text="Example Text" />
 *
 * </com.selbetia.toolkit.views.iM3ParallaxScrollView>
 * }
 * </pre>
 *
 * @see iM3ParallaxListView
 */
public class iM3ParallaxScrollView extends iM3ObservableScrollView
{
    /**
     * Attributes are read only under this namespace; a matching name in another namespace makes
     * init throw.
     */
    private static final String   NAMESPACE           = "http://schemas.android.com/apk/lib/com.selbetia.toolkit";
    /**
     * Index j is the layer number, and the child at index j in the frame uses factor j.
     */
    private static final String[] OFFSET_PROPERTIES   = {
                                                         "parallaxOffsetLayer0",
                                                         "parallaxOffsetLayer1",
                                                         "parallaxOffsetLayer2",
                                                         "parallaxOffsetLayer3",
                                                         "parallaxOffsetLayer4",
                                                         };
    /**
     * getAttributeFloatValue returns this when the attribute is absent from NAMESPACE, and init
     * reports that as a wrong-namespace error.
     */
    private static final float    OFFSET_MISSING      = -1f;
    /**
     * A factor of 1 makes the shift scrollY - scrollY * 1 = 0, so children scroll normally until
     * set otherwise.
     */
    private static final float    OFFSET_DEFAULT      = 1f;

    /**
     * The single direct child that holds all content layers. It is created in init because
     * inflation calls addView for XML children before onFinishInflate.
     */
    private FrameLayout mFrameLayout;
    private final float[] mOffsets    = new float[OFFSET_PROPERTIES.length];
    /**
     * Latest vertical scroll, written by onScrollChanged and read by onLayout.
     */
    private int mScrollTop            = 0;
    /**
     * The scroll value used in the previous onLayout pass, needed to undo that pass's shift, or 0
     * once the frame has put the children back at their natural positions.
     */
    private int mScrollTopOld         = 0;

    /**
     * Perform inflation from code.
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     */
    public iM3ParallaxScrollView(Context context)
    {
        super(context);
        init(context, null);
        // No inflation happens here, so onFinishInflate never attaches the frame.
        addView(mFrameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Perform inflation from XML.
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public iM3ParallaxScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating.
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *            reference to a style resource that supplies default values for
     *            the view. Can be 0 to not look for defaults.
     */
    public iM3ParallaxScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        mFrameLayout = new FrameLayout(context)
        {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom)
            {
                super.onLayout(changed, left, top, right, bottom);
                // The children are back at their natural positions, so no shift remains to undo.
                mScrollTopOld = 0;
            }
        };
        for (int i = 0; i < mOffsets.length; i++)
            mOffsets[i] = OFFSET_DEFAULT;
        if (attrs != null)
        {
            for (int i = 0; i < attrs.getAttributeCount(); i++)
            {
                boolean propertyAdded = false;
                String property = attrs.getAttributeName(i);
                // Attributes are matched by local name only; the namespace is checked through the
                // lookup below.
                for (int j = 0; j < OFFSET_PROPERTIES.length; j++)
                    if (OFFSET_PROPERTIES[j].equals(property))
                    {
                        float offset = attrs.getAttributeFloatValue(NAMESPACE, property, OFFSET_MISSING);
                        if (offset == OFFSET_MISSING)
                            throw new RuntimeException("Incorrect namespace for property \"" + property + "\". Namespace should be \"" + NAMESPACE + "\"");
                        // setLayerOffset throws IllegalArgumentException for a value outside 0 to
                        // 1, which stops inflation.
                        setLayerOffset(j, offset);
                        propertyAdded = true;
                    }
                // Any other attribute in NAMESPACE is rejected; attributes in other namespaces are
                // passed over.
                if (!propertyAdded && attrs.getAttributeValue(NAMESPACE, property) != null)
                    throw new RuntimeException("Unrecognized property \"" + property + "\".");
            }
        }
    }

    /**
     * Gets the offset for a given parallax layer.
     *
     * @param layer The parallax layer from 0 to 4.
     * @return The offset for the parallax layer.
     */
    @SuppressWarnings("unused")
    public float getLayerOffset(int layer)
    {
        // A layer outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return mOffsets[layer];
    }

    /**
     * Sets the offset for a given parallax layer.
     *
     * @param layer The parallax layer from 0 to 4.
     * @param offset The offset for the parallax layer.
     */
    public void setLayerOffset(int layer, float offset)
    {
        // For example, 0.5 is stored, while 1.5 throws.
        if (offset < 0f || offset > 1f)
            throw new IllegalArgumentException("offset must be between 0.0 and 1.0");
        mOffsets[layer] = offset;
    }

    @Override
    protected void onFinishInflate()
    {
        // The addView(View, int, int) override sees the frame itself and hands it to ScrollView,
        // which accepts one child. Every later child goes inside the frame.
        addView(mFrameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onFinishInflate();
    }

    @Override
    public void addView(View child)
    {
        // only allow one child
        if (child == mFrameLayout)
            super.addView(child);
        else
            mFrameLayout.addView(child);
    }

    @Override
    public void addView(View child, int index)
    {
        // only allow one child
        if (child == mFrameLayout)
            super.addView(child, index);
        else
            mFrameLayout.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // only allow one child
        if (child == mFrameLayout)
            super.addView(child, index, params);
        else
            mFrameLayout.addView(child, index, params);
    }

    @Override
    public void addView(View child, int width, int height)
    {
        // only allow one child
        if (child == mFrameLayout)
            super.addView(child, width, height);
        else
            mFrameLayout.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        // only allow one child
        if (child == mFrameLayout)
            super.addView(child, params);
        else
            mFrameLayout.addView(child, params);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        // The base call also notifies the iM3ObservableScrollView listeners.
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        mScrollTop = scrollY;
        // Forces onLayout so the layers are moved for the new scroll value.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        for (int i = 0; i < mFrameLayout.getChildCount(); i++)
        {
            final View child = mFrameLayout.getChildAt(i);

            // GONE children are skipped but still hold their index, so layer numbers follow frame
            // order, hidden children included.
            if (child.getVisibility() != View.GONE)
            {
                // undo the previous parallax shift, then apply the current one
                // Children past the last layer keep the default factor.
                final float offset = i < mOffsets.length ? mOffsets[i] : OFFSET_DEFAULT;
                int top = child.getTop() - (int) (((float) mScrollTopOld) - (((float) mScrollTopOld) * offset));
                // With factor 0.5, moving from scroll 100 to 140 removes the old 50-pixel shift
                // and adds 70. The child ends 20 pixels lower inside the frame while the frame
                // moves 40 up.
                top += (int) (((float) mScrollTop) - (((float) mScrollTop) * offset));
                child.layout(child.getLeft(), top, child.getRight(), top + child.getMeasuredHeight());
            }
        }

        // Saved only after every child is placed, so all children undo the same previous value. If
        // a layout runs without a scroll, the old value equals the current one and the children
        // stay put.
        mScrollTopOld = mScrollTop;
    }
}
