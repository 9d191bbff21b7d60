package com.elmeza.driverconnect.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.TutorialItem;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.ui.fragment.TutorialItemFragment;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.elmeza.driverconnect.utils.TutorialHelper;
import com.elmeza.driverconnect.views.PageIndicator;
import com.selbetia.toolkit.views.iM3TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Tutorial activity, which shows a paged tutorial for the category modules. It will adapt to the active client to
 * show just the enabled modules for a given client.
 *
 */
public class TutorialActivity extends BaseActivity {

    private ViewPager mViewPager;
    private PageIndicator mPageIndicator;
    private iM3TextView mBtnSkip;

    private List<TutorialItem> mTutorialItems;

    private View.OnClickListener mTutorialButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Don't launch tutorial again if one of the tutorial buttons is clicked.
            TutorialHelper.setEnabled(false);

            if (v == mBtnSkip) {
                if(APP.isLoggedIn()){
                    finish();
                }else{
                    mViewPager.setCurrentItem(mTutorialItems.size() - 1);
                }
            }else if(v.getId() == R.id.btn_left){
                Intent modalLoginIntent = new Intent(TutorialActivity.this, ModalLoginActivity.class);
                startActivityForResult(modalLoginIntent, 101);

            }else if(v.getId() == R.id.btn_right){
                Intent intent = new Intent(TutorialActivity.this, CreateAccountActivity.class);
                startActivityForResult(intent, 102);
            }else if(v.getId() == R.id.btn_bottom){
                // Launch select pref store if no pref store is set
                if (!APP.isPreferredStoreSet() && !APP.isSingleStoreMode()) {
                    // launch the select pref store screen
                    launchSelectPreferredStore();
                }else{
                    finish();
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        buildTutorialList();
        init();
    }

    private void init(){
        mBtnSkip = (iM3TextView) findViewById(R.id.btn_skip);
        mBtnSkip.setOnClickListener(mTutorialButtonClickListener);

        if(APP.getMainModule() != null) {
            buildTutorialList();
            initViewPager();
        }
    }


    /**
     * Initialize the view pager that shows the tutorial pages.
     */
    private void initViewPager(){
        mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMarginDrawable(R.color.gray_divider);

        mPageIndicator.setOnPageSelectedListener(new PageIndicator.OnPageSelectedListener(){
            @Override
            public void onPageSelected(int position) {
                // Don't show Skip button on Create Account screen if they are not logged in.
                if(!APP.isLoggedIn()){
                    if(position < mTutorialItems.size() - 1)
                        mBtnSkip.setVisibility(View.VISIBLE);
                    else
                        mBtnSkip.setVisibility(View.INVISIBLE);
                }
            }
        });

        mPageIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the tutorial
    }

    /**
     * Builds the list of tutorial items based on the active client.
     */
    private void buildTutorialList(){
        mTutorialItems = new ArrayList<TutorialItem>();

        // Only add items whose module exists in the config
        addTutorialItem(TutorialItem.MY_CARS, "History");
        addTutorialItem(TutorialItem.SERVICE_HISTORY, "History");
        addTutorialItem(TutorialItem.SHOWROOM, "Showroom");
        addTutorialItem(TutorialItem.SPECIAL_OFFERS, "SpecialOffer");
        addTutorialItem(TutorialItem.APPOINTMENT, "Appointment");
        addTutorialItem(TutorialItem.TOOLS, "Tools");

        // Add the create account page if they haven't already created an account
        if(!APP.isLoggedIn()){
            addTutorialItem(TutorialItem.MY_ACCOUNT, "MyAccount");
        }
    }

    private void addTutorialItem(TutorialItem item, @SubModule.Key String moduleName){
        if(APP.getMainModule() != null && APP.getMainModule().containsSubModule(moduleName))
            mTutorialItems.add(item);
    }

    /**
     * Shows the select preferred store screen so they can set a preferred store.
     */
    private void launchSelectPreferredStore(){
        // launch the select pref store screen
        Intent intent = new Intent(this, SelectPreferredStoreActivity.class);
        intent.putExtra("storeSelectionRequiredMode", true);
        intent.putExtra("showPrompt", false);
        startActivityForResult(intent, 108, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK && requestCode == 108){
            ActivityHelper.startMainActivity(this, "Showroom");
        }else if((resultCode == 101 && requestCode == 101) ||(requestCode == 102 && APP.isLoggedIn())){
            ActivityHelper.startMainActivity(this, "History");
        }
    }

    /**
     * Get the module name for a given TutorialItem. Most titles come from the configured modules; service history and
     * appointment use string resources.
     *
     * @param tutorialItem the tutorial item
     * @return moduleName
     */
    private String getTutorialModuleName(TutorialItem tutorialItem){
        String moduleName = null;

        switch (tutorialItem){
            case MY_CARS:
                moduleName = APP.getModuleTitle("History");
                break;
            case SERVICE_HISTORY:
            	moduleName = getString(R.string.service_history_title);
                break;
            case SHOWROOM:
                moduleName = APP.getModuleTitle("Showroom");
                break;
            case SPECIAL_OFFERS:
                moduleName = APP.getModuleTitle("SpecialOffer");
                break;
            case APPOINTMENT:
            	moduleName = getString(R.string.tutorial_appointment_title);
                break;
            case TOOLS:
                moduleName = APP.getModuleTitle("Tools");
                break;
        }
        return moduleName;
    }

    /**
     * The adapter for the tutorial view pager.
     */
    private class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        public TutorialPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            TutorialItemFragment tutorialFragment = TutorialItemFragment.newInstance(mTutorialItems.get(position),
                    getTutorialModuleName(mTutorialItems.get(position)));
            tutorialFragment.setTutorialButtonClickListener(mTutorialButtonClickListener);
            return tutorialFragment;
        }

        @Override
        public int getCount() {
            return mTutorialItems.size();
        }
    }
}
