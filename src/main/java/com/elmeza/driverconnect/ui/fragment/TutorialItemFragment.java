/*
 * Shows one tutorial page for the TutorialItem and image-title string held in its arguments,
 * taking the header and footer text, main image and footer icon from the item's resource ids. The
 * MY_ACCOUNT page reveals a panel of login, register and skip buttons. Every other page gets a
 * tinted background behind its image, plus the title. The host supplies one click listener for
 * those three buttons through setTutorialButtonClickListener, and must do so before onCreateView,
 * because init attaches whatever listener is held at that moment.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.TutorialItem;

public class TutorialItemFragment extends BaseFragment {

    private Button mBtnLogin;
    private Button mBtnRegister;
    private Button mBtnSkipLogin;
    private ImageView mTutorialImage;
    private TextView mTutorialImageTitle;

    private TutorialItem mItem;
    private String mTitle;

    private static final String TUTORIAL_ITEM_KEY = "tutorialItemKey";
    private static final String IMAGE_TITLE_KEY = "tutorialModuleTitleKey";


    /**
     * Shared by the three buttons and read only in init, so setting it after the view is built
     * does not reach them.
     */
    private View.OnClickListener mTutorialButtonClickListener;

    /**
     * Both values go into the arguments bundle, so they are kept with the fragment and read back
     * in onCreateView.
     */
    public static TutorialItemFragment newInstance(TutorialItem item, String tutorialImageTitleStr) {
        Bundle args = new Bundle();
        args.putSerializable(TUTORIAL_ITEM_KEY, item);
        args.putString(IMAGE_TITLE_KEY, tutorialImageTitleStr);
        TutorialItemFragment fragment = new TutorialItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mItem = (TutorialItem) getArguments().getSerializable(TUTORIAL_ITEM_KEY);
        mTitle = getArguments().getString(IMAGE_TITLE_KEY);

        View view = inflater.inflate(R.layout.tutorial_item_fragment, container, false);
        init(view);

        return view;
    }

    private void init(View view) {
        mBtnLogin = (Button) view.findViewById(R.id.btn_left);
        mBtnRegister = (Button) view.findViewById(R.id.btn_right);
        mBtnSkipLogin = (Button) view.findViewById(R.id.btn_bottom);
        mTutorialImage = (ImageView) view.findViewById(R.id.image);
        mTutorialImageTitle = (TextView) view.findViewById(R.id.image_title);

        mBtnLogin.setOnClickListener(mTutorialButtonClickListener);
        mBtnRegister.setOnClickListener(mTutorialButtonClickListener);
        mBtnSkipLogin.setOnClickListener(mTutorialButtonClickListener);

        ((TextView) view.findViewById(R.id.header_text)).setText(mItem.getHeaderTextResId());
        ((TextView) view.findViewById(R.id.footer_text)).setText(mItem.getFooterTextResId());
        mTutorialImage.setImageResource(mItem.getMainImageResId());
        ((ImageView) view.findViewById(R.id.tutorial_footer_icon)).setImageResource(mItem.getIconResId());

        // Listeners are attached on every page, but only MY_ACCOUNT makes the button panel
        // visible.
        if (mItem == TutorialItem.MY_ACCOUNT) {
            showTutorialExitOptions(view);
        } else {
            prepareTutorialImage();
        }
    }

    @SuppressWarnings("deprecation")
    private void prepareTutorialImage() {

        Drawable drawable = getResources().getDrawable(R.drawable.tutorial_background_screen);
        // SRC_ATOP paints the tint colour over the drawable's opaque pixels only and keeps its
        // transparent areas.
        drawable.setColorFilter(getResources().getColor(R.color.dc_instance_tint), PorterDuff.Mode.SRC_ATOP);
        // setBackground exists from API 16; older versions need the deprecated
        // setBackgroundDrawable, hence the suppressed warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTutorialImage.setBackground(drawable);
        } else {
            mTutorialImage.setBackgroundDrawable(drawable);
        }

        mTutorialImageTitle.setText(mTitle);
    }

    public void setTutorialButtonClickListener(View.OnClickListener tutorialButtonClickListener) {
        this.mTutorialButtonClickListener = tutorialButtonClickListener;
    }

    private void showTutorialExitOptions(View view) {
        view.findViewById(R.id.option_buttons_panel).setVisibility(View.VISIBLE);
    }

    @Override
    public String getScreenName() {
        // Relies on mItem, which is set in onCreateView, so the name is available only once the
        // view has been created.
        return "Tutorial - " + mItem.name();
    }
}
