/*
 * A list view that places its declared child views as parallax layers around the list rows.
 * Children from XML go through the addView overrides into a header frame until it holds listLayer
 * children, and the rest go into a footer frame. onFinishInflate attaches both frames as the
 * list's header and footer views. Each layer has a factor from 0 to 1, read from XML attributes or
 * set in code. Every scroll change requests a layout, and onLayout moves each child inside its
 * frame by the frame's scrolled-off distance times one minus its factor.
 */
package com.selbetia.toolkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A {@link ListView} that supports parallaxing of its list items. This is done
 * by supporting 5 levels of parallaxing. The given levels can be set to a
 * factor between 0 and 1 that adjusts the speed of their parallax. A factor
 * less than 1 causes the items to scroll slower than the list, and a factor of
 * 1 makes no difference. By default all items will not be parallaxing.
 * <p/>
 * The levels go from 0 to 4.
 * <p/>
 * Unlike {@link ListView}, {@link iM3ParallaxListView} has an extra level on
 * the top/bottom that is between the list and the rest. This level is where the
 * list will be located. By default this is level 2, so the first two children
 * are placed above the list and the remaining children below it.
 * <p/>
 * Example XML:
 * <p/>
 * <pre>
 * {@code
 * <com.selbetia.toolkit.views.iM3ParallaxListView
 *         xmlns:iMobile3="http://schemas.android.com/apk/lib/com.selbetia.toolkit"
 *         iMobile3:parallaxOffsetLayer0="0.5">
 *
 *     <!-- these items will have a parallax of 0.5 -->
 *     <TextView
 *         android:layout_width="match_parent"
 *         android:layout_height="wrap_content"
 *         android:text="Example Text" />
 *
 * </com.selbetia.toolkit.views.iM3ParallaxListView>
 * }
 * </pre>
 *
 * @see iM3ParallaxScrollView
 */
public class iM3ParallaxListView extends ListView
{
    /**
     * Attributes are read only under this namespace; an attribute with a matching name in another
     * namespace makes init throw.
     */
    private static final String   NAMESPACE             = "http://schemas.android.com/apk/lib/com.selbetia.toolkit";
    private static final String   LIST_LAYER_PROPERTY   = "listLayer";
    /**
     * Index j in this array is the layer number passed to setLayerOffset.
     */
    private static final String[] OFFSET_PROPERTIES     = {
                                                           "parallaxOffsetLayer0",
                                                           "parallaxOffsetLayer1",
                                                           "parallaxOffsetLayer2",
                                                           "parallaxOffsetLayer3",
                                                           "parallaxOffsetLayer4",
                                                           };
    /**
     * getAttributeIntValue returns this when the attribute is absent from NAMESPACE, and init
     * reports that as a wrong-namespace error.
     */
    private static final int      LIST_LAYER_MISSING    = -1;
    private static final int      LIST_LAYER_DEFAULT    = 2;
    private static final float    OFFSET_MISSING        = -1f;
    /**
     * A factor of 1 gives scrollY - scrollY * 1 = 0, so every layer scrolls with the list until it
     * is set otherwise.
     */
    private static final float    OFFSET_DEFAULT        = 1f;

    /**
     * Holds layers 0 up to listLayer - 1, shown above the list rows.
     */
    private FrameLayout mFrameLayoutHeader;
    /**
     * Holds the layers that come after the list layer, shown below the rows.
     */
    private FrameLayout mFrameLayoutFooter;
    private final float[] mOffsets = new float[OFFSET_PROPERTIES.length];
    /**
     * The number of children the header frame takes before addView sends children to the footer.
     */
    private int           mListLayer = LIST_LAYER_DEFAULT;

    /**
     * Perform inflation from code.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public iM3ParallaxListView(Context context)
    {
        super(context);
        init(context, null);
        // No inflation happens here, so onFinishInflate never attaches the frames.
        addHeaderView(mFrameLayoutHeader);
        addFooterView(mFrameLayoutFooter);
    }

    /**
     * Perform inflation from XML.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public iM3ParallaxListView(Context context, AttributeSet attrs)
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
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for the
     *        view. Can be 0 to not look for defaults.
     */
    public iM3ParallaxListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // The frames are created here because inflation calls the addView overrides for each XML
        // child before onFinishInflate runs. The overrides also keep those calls away from
        // AdapterView's addView, which rejects children.
        mFrameLayoutHeader = new FrameLayout(context);
        mFrameLayoutFooter = new FrameLayout(context);
        for (int i = 0; i < mOffsets.length; i++)
            mOffsets[i] = OFFSET_DEFAULT;
        if (attrs != null)
        {
            for (int i = 0; i < attrs.getAttributeCount(); i++)
            {
                boolean propertyAdded = false;
                // Attributes are matched by local name only; the namespace is checked through the
                // lookup that follows.
                String property = attrs.getAttributeName(i);
                if (LIST_LAYER_PROPERTY.equals(property))
                {
                    // If the attribute exists only in another namespace, this lookup returns the
                    // -1 default.
                    int layer = attrs.getAttributeIntValue(NAMESPACE, property, LIST_LAYER_MISSING);
                    if (layer == LIST_LAYER_MISSING)
                        throw new RuntimeException("Incorrect namespace for property \"" + property + "\". Namespace should be \"" + NAMESPACE + "\"");
                    setListLayer(layer);
                    propertyAdded = true;
                }
                else
                    for (int j = 0; j < OFFSET_PROPERTIES.length; j++)
                        if (OFFSET_PROPERTIES[j].equals(property))
                        {
                            float offset = attrs.getAttributeFloatValue(NAMESPACE, property, OFFSET_MISSING);
                            if (offset == OFFSET_MISSING)
                                throw new RuntimeException("Incorrect namespace for property \"" + property + "\". Namespace should be \"" + NAMESPACE + "\"");
                            // setLayerOffset throws IllegalArgumentException for a value outside 0
                            // to 1, so a bad XML value stops inflation.
                            setLayerOffset(j, offset);
                            propertyAdded = true;
                        }
                // Any other attribute in NAMESPACE is rejected, while attributes in other
                // namespaces, such as android:, are passed over.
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
        // For example, 0.5 is stored, while 1.2 or -0.1 throws.
        if (offset < 0f || offset > 1f)
            throw new IllegalArgumentException("offset must be between 0.0 and 1.0");
        mOffsets[layer] = offset;
    }

    public int getListLayer()
    {
        return mListLayer;
    }

    public void setListLayer(int layer)
    {
        // There is no range check. Routing in addView only uses the new value for children added
        // after the call, whereas onLayout uses it at once to pick footer factors.
        mListLayer = layer;
    }

    @Override
    protected void onFinishInflate()
    {
        // These calls go through ListView's header and footer API rather than addView, so the
        // overrides below do not route the frames. By now inflation has already filled the frames
        // with the XML children.
        addHeaderView(mFrameLayoutHeader);
        addFooterView(mFrameLayoutFooter);
        super.onFinishInflate();
    }

    @Override
    public void addView(View child)
    {
        // children below the list layer go into the header, the rest into the footer
        if (mFrameLayoutHeader.getChildCount() < mListLayer)
            mFrameLayoutHeader.addView(child);
        else
            mFrameLayoutFooter.addView(child);
    }

    @Override
    public void addView(View child, int index)
    {
        // Same routing as addView(View); the index is relative to whichever frame receives the
        // child.
        if (mFrameLayoutHeader.getChildCount() < mListLayer)
            mFrameLayoutHeader.addView(child, index);
        else
            mFrameLayoutFooter.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        if (mFrameLayoutHeader.getChildCount() < mListLayer)
            mFrameLayoutHeader.addView(child, index, params);
        else
            mFrameLayoutFooter.addView(child, index, params);
    }

    @Override
    public void addView(View child, int width, int height)
    {
        if (mFrameLayoutHeader.getChildCount() < mListLayer)
            mFrameLayoutHeader.addView(child, width, height);
        else
            mFrameLayoutFooter.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        if (mFrameLayoutHeader.getChildCount() < mListLayer)
            mFrameLayoutHeader.addView(child, params);
        else
            mFrameLayoutFooter.addView(child, params);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // Forces onLayout after every scroll so the layer positions follow the new scroll amount.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // ListView keeps a header or footer as its child only while that row is on screen;
        // otherwise there is nothing to place.
        if (mFrameLayoutHeader.getParent() == this)
        {
            // The frame's top goes negative as it scrolls up, so negating it gives how far it has
            // been scrolled off; a top of -120 gives scrollY 120.
            int scrollY = -mFrameLayoutHeader.getTop();
            for (int i = 0; i < mFrameLayoutHeader.getChildCount(); i++)
            {
                final View child = mFrameLayoutHeader.getChildAt(i);

                if (child.getVisibility() != View.GONE)
                {
                    // Places the child at scrollY * (1 - factor) inside the frame. With scrollY
                    // 120 and factor 0.25 the child sits at 90, so on screen it moves up only 30
                    // pixels while the list moves 120. With factor 1 it stays at 0.
                    int offset = (int) ((float) scrollY - (((float) scrollY) * mOffsets[i]));
                    // Keeps the child's horizontal bounds and measured height, changing only its
                    // vertical position.
                    child.layout(child.getLeft(), offset, child.getRight(), offset + child.getMeasuredHeight());
                }
            }
        }
        if (mFrameLayoutFooter.getParent() == this)
        {
            // While the footer is below the top edge its top is positive, so scrollY is negative
            // and children are shifted up inside the frame. A top of 300 with factor 0.5 places
            // the child at -150, which is 150 pixels from the list's top.
            int scrollY = -mFrameLayoutFooter.getTop();
            for (int i = 0; i < mFrameLayoutFooter.getChildCount(); i++)
            {
                final View child = mFrameLayoutFooter.getChildAt(i);

                if (child.getVisibility() != View.GONE)
                {
                    // footer layers start right after the list layer; children past the last layer
                    // keep the default factor
                    final int layer = mListLayer + i + 1;
                    final float factor = layer < mOffsets.length ? mOffsets[layer] : OFFSET_DEFAULT;
                    int offset = (int) ((float) scrollY - (((float) scrollY) * factor));
                    // With listLayer 2, footer child 0 uses factor 3 and footer child 1 uses
                    // factor 4.
                    child.layout(child.getLeft(), offset, child.getRight(), offset + child.getMeasuredHeight());
                }
            }
        }
    }
}
