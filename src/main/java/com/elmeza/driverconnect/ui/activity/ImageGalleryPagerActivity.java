/*
 * Lets the user swipe full-screen through the "imageList" vehicle images, starting at
 * "imagePosition". A FragmentStatePagerAdapter creates an ImageGalleryPageFragment from each
 * image's URL. It also keeps a SparseArray of the live page fragments by position, so the share
 * menu item can call shareImage on the page currently shown.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.VehicleImage;
import com.elmeza.driverconnect.ui.fragment.ImageGalleryPageFragment;

import java.util.List;

public class ImageGalleryPagerActivity extends BaseActivity
{

    private List<VehicleImage>  mVehicleImages;
    private ViewPager           mViewPager;

    //------------------------------------------------------------------------------------------
    // Image Gallery Pager Activity
    //------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_gallery_pager_activity);
        setActionBarTitle(getString(R.string.showroom_details_image_gallery));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // mVehicleImages stays null when the extra is absent.
        if (getIntent().getExtras().getParcelableArrayList("imageList") != null)
            mVehicleImages = getIntent().getExtras().getParcelableArrayList("imageList");

        // getInt returns 0 when the extra is missing, so the pager then opens on the first image.
        final int imagePosition = getIntent().getExtras().getInt("imagePosition");

        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mViewPager.setAdapter(new PagerAdapter());
        // Called after setAdapter so that the position falls within the adapter's count.
        mViewPager.setCurrentItem(imagePosition);

    } // END onCreate

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.common_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        final int id = item.getItemId();
        if(id == R.id.menu_share)
        {
            // The current page may not be tracked yet, in which case nothing is shared. Either way
            // the item counts as handled.
            if (((PagerAdapter)mViewPager.getAdapter()).getPageFragment(mViewPager.getCurrentItem()) != null)
                ((PagerAdapter)mViewPager.getAdapter()).getPageFragment(mViewPager.getCurrentItem()).shareImage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //------------------------------------------------------------------------------------------
    // INNER CLASS : Pager Adapter
    //------------------------------------------------------------------------------------------

    private class PagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * Maps each position to its live fragment; entries are added on creation or restore and
         * removed on destroy.
         */
        private SparseArray<ImageGalleryPageFragment> mPageFragments = new SparseArray<>();

        public PagerAdapter()
        {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(final int i)
        {
            final ImageGalleryPageFragment pageFragment = ImageGalleryPageFragment.newInstance(mVehicleImages.get(i).getImageUrl());
            // append is a fast path for increasing keys and otherwise behaves like put.
            mPageFragments.append(i, pageFragment);
            return pageFragment;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position)
        {
            // After recreation, the base class can return a fragment restored from saved state
            // without calling getItem. Recording it here keeps the map complete.
            final Object fragment = super.instantiateItem(container, position);
            mPageFragments.put(position, (ImageGalleryPageFragment)fragment);
            return fragment;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object)
        {
            super.destroyItem(container, position, object);
            // Removing the entry keeps getPageFragment from returning a fragment that has already
            // been destroyed.
            mPageFragments.remove(position);
        }

        public ImageGalleryPageFragment getPageFragment(final int i)
        {
            return mPageFragments.get(i);
        }

        @Override
        public int getCount()
        {
            // Page count is the number of images received in the intent.
            return mVehicleImages.size();
        }
    }
}
