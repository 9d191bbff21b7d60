/*
 * Shows the "imageList" vehicle images as a thumbnail grid. The column count and item height can
 * only be computed once the GridView has a measured width, so a global layout listener does it
 * once and then removes itself. Tapping a thumbnail opens ImageGalleryPagerActivity at that
 * position with the same list.
 */
package com.elmeza.driverconnect.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elmeza.driverconnect.AnalyticsTracking;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.VehicleImage;
import com.elmeza.driverconnect.ui.ImageGalleryAdapter;
import com.selbetia.toolkit.utils.iM3CompatibilityHelper;

import java.util.ArrayList;

public class ImageGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener, AnalyticsTracking
{

    private ImageGalleryAdapter mAdapter;
    private GridView            mGridView;

    /**
     * Both values are in pixels, taken from dimension resources, and are used only in the column
     * calculation.
     */
    private int                 mImageThumbSize;
    private int                 mImageThumbSpacing;

    //------------------------------------------------------------------------------------------
    // Image Gallery Activity
    //------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_gallery_activity);
        setActionBarTitle(getString(R.string.showroom_details_image_gallery));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_gallery_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_gallery_grid_spacing);

        mAdapter = new ImageGalleryAdapter(this);

        final ArrayList<VehicleImage> vehicleImages = getIntent().getParcelableArrayListExtra("imageList");
        mAdapter.setData(vehicleImages);

        mGridView = (GridView)findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(this);
        // The listener is needed because the grid's width is zero until the first layout pass.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridViewLayoutListener());
        mGridView.setAdapter(mAdapter);

    } // END onCreate

    //------------------------------------------------------------------------------------------
    // On Item Click
    //------------------------------------------------------------------------------------------

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l)
    {
        final Intent intent = new Intent(this, ImageGalleryPagerActivity.class);
        // The list is taken from this activity's intent, so the pager receives the same images in
        // the same order and positions match.
        intent.putExtra("imageList", getIntent().getParcelableArrayListExtra("imageList"));
        intent.putExtra("imagePosition", i);
        startActivity(intent);
    }

    //-----------------------------------------------------------------------------------------
    // INNER CLASS : Grid View Layout Listener
    //-----------------------------------------------------------------------------------------

    private class GridViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {

        @Override
        public void onGlobalLayout()
        {
            // A column count of 0 means the size has not been computed yet.
            if(mAdapter.getNumColumns() == 0)
            {
                // Integer division already rounds down. For example, a width of 1080 with a 200
                // thumbnail and 16 spacing gives 1080 / 216 = 5 columns.
                final int numColumns = (int)Math.floor(mGridView.getWidth() / (mImageThumbSize + mImageThumbSpacing));
                // Before layout the width is 0, giving 0 columns. In that case the listener stays
                // registered and retries on the next layout pass.
                if(numColumns > 0)
                {
                    // Each column's share of the width minus one spacing. With the example above,
                    // 1080 / 5 - 16 = 200.
                    final int itemHeight = (mGridView.getWidth() / numColumns) - mImageThumbSpacing;
                    mAdapter.setNumColumns(numColumns);
                    mAdapter.setItemHeight(itemHeight);

                    // Removed only after a successful calculation, so later layout passes do not
                    // recompute the sizes.
                    iM3CompatibilityHelper.removeOnGlobalLayoutListener(mGridView.getViewTreeObserver(), this);
                }
            }
        }
    }

    @Override
    public String getScreenName()
    {
        return "Showroom - Image Gallery";
    }
}
