package com.elmeza.driverconnect.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.SideNavFragment;
import com.selbetia.toolkit.utils.iM3Logger;

/**
 * The base activity for any activities that make use of a responsive layout where the appearance of a side panel
 * depends on device orientation. Subclasses of this activity don't need to have it declared explicitly in the
 * AndroidManifest.
 *
 */
public abstract class SideNavActivity extends BaseActivity {
    private static final String TAG = "SideNavActivity";

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private SideNavFragment mMenuFragment;
    private Fragment mContentFragment;

    /*
     * Lifecycle Methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.responsive_content_frame);

        // Grab reference to side nav frag
        mMenuFragment = (SideNavFragment) this.getSupportFragmentManager().findFragmentById(R.id.side_nav_panel);

        // Initialize drawer
        initDrawer();

        // Listen for backstack changes so we can keep track of content fragment
        this.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                mContentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                mContentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.hasDrawer()) {
            // Sync the toggle state after onRestoreInstanceState has occurred.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.hasDrawer()) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns true then it has handled the app icon touch event
        if (this.hasDrawer() && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (this.hasDrawer() && this.isDrawerOpen()) {
            this.closeDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /*
     * Custom Subclass Methods
     */

    /**
     * Initialize the drawer.
     */
    private void initDrawer() {
        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null)
            return;

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Invalidate options menu
                invalidateOptionsMenu();

                // If the user is logged in, load their rewards, cars and messages into the panel
                if (APP.isLoggedIn()) {
                	((SideNavFragment) getSupportFragmentManager().findFragmentById(R.id.side_nav_panel)).RewardMessages();
                	((SideNavFragment) getSupportFragmentManager().findFragmentById(R.id.side_nav_panel)).LoadMyCarsDetails();
                	((SideNavFragment) getSupportFragmentManager().findFragmentById(R.id.side_nav_panel)).loadMessages();
                }
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // Invalidate options menu
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Enable action bar up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Get the side nav fragment.
     *
     * @return sideNavFragment
     */
    protected SideNavFragment getSideNavFragment() {
        return mMenuFragment;
    }

    /**
     * Get the content fragment.
     *
     * @return contentFragment
     */
    public Fragment getContentFragment() {
        return mContentFragment;
    }

    /**
     * Attach the provided content fragment to the container. This will add the new content fragment to the back stack.
     *
     * @param fragment adds this fragment
     */
    @Override
    protected void setContentFragment(@NonNull Fragment fragment) {
        setContentFragment(fragment, null, true);
    }

    /**
     * Attach the provided content fragment to the container. This will add the new content fragment to the back stack.
     *
     * @param fragment the fragment
     * @param addToBackStack true if you want to add to the backStack
     */
    @Override
    protected void setContentFragment(@NonNull Fragment fragment, boolean addToBackStack) {
        setContentFragment(fragment, null, addToBackStack);
    }

    /**
     * Attach the provided content fragment to the container, adding it to the back stack when asked to.
     *
     * @param fragment the fragment
     * @param tag as fragment name
     * @param addToBackStack true if you want to add to the backStack
     */
    public void setContentFragment(@NonNull Fragment fragment, String tag, boolean addToBackStack) {

        // Don't setContentFragment if incoming fragment is the same class as current fragment.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (currentFragment != null && currentFragment.getClass() == fragment.getClass()) {
            iM3Logger.v(TAG, "New content fragment is the same class as current fragment. Skipping "
                    + "setContentFragment...");
            return;
        }

        FragmentTransaction trx = this.getSupportFragmentManager().beginTransaction();
        trx.replace(R.id.content_frame, fragment, tag);
        if (addToBackStack) {
            trx.addToBackStack(null);
        }
        trx.commit();
    }

    /**
     * Attach the provided content fragment to the container. This will add the new content fragment to the back stack.
     *
     * @param fragment  the fragment
     * @param tag       fragment name
     */
    public void setContentFragment(@NonNull Fragment fragment, String tag) {
        setContentFragment(fragment, tag, true);
    }

    /**
     * Set the content layout based on layout resource.
     *
     * @param layoutResId the layout resource id
     */
    protected void setContentLayout(@LayoutRes int layoutResId) {
        ViewGroup container = (ViewGroup) this.findViewById(R.id.content_frame);
        container.addView(getLayoutInflater().inflate(layoutResId, container, false));
    }

    /**
     * Determine whether the drawer is available or not.
     *
     * @return boolean True if drawer has been initialized
     */
    public boolean hasDrawer() {
        return (mDrawerLayout != null);
    }

    /**
     * Open the navigation drawer programmatically.
     */
    public void openDrawer() {
        if (this.hasDrawer()) {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Close the navigation drawer programmatically.
     */
    public void closeDrawer() {
        if (this.hasDrawer()) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Determine whether drawer is open or not.
     *
     * @return true if drawer is open
     */
    protected boolean isDrawerOpen() {
        return this.hasDrawer() && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

}
