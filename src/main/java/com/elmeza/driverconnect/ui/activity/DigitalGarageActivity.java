/*
 * Shows a promotional page for another app. The title, intro, HTML download text and icon URL come
 * from intent string extras, and the "ImageSlide" parcelable list fills a ViewPager with a circle
 * indicator. Tapping the navigation bar opens the "appUrl" extra with ACTION_VIEW. Everything is
 * read once in onCreate.
 */
package com.elmeza.driverconnect.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.network.legacy.SlideImageUrlsBean;
import com.elmeza.driverconnect.ui.DigitalGaragePagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class DigitalGarageActivity extends BaseActivity {

    TextView TXT_Title, TXT_DownloadText, TXT_Intro;
    ArrayList<SlideImageUrlsBean> SlideImageURL;

    ViewPager Pager_ImageSlide;

    ImageView IMG_AppIcon;
    LinearLayout LL_NewAPPNavigation;
    DigitalGaragePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.digitalgarage_activity);

        TXT_Title = (TextView) findViewById(R.id.TXT_Title);
        TXT_DownloadText = (TextView) findViewById(R.id.TXT_DownloadText);
        TXT_Intro = (TextView) findViewById(R.id.TXT_Intro);
        IMG_AppIcon = (ImageView) findViewById(R.id.IMG_AppIcon);

        Bundle fromIntentExtras = getIntent().getExtras();

        // getExtras() is used without a null check. When "ImageSlide" is absent, SlideImageURL
        // stays null.
        if (fromIntentExtras.getParcelableArrayList("ImageSlide") != null) {
            SlideImageURL = fromIntentExtras.getParcelableArrayList("ImageSlide");
        }


        TXT_Title.setText(getIntent().getStringExtra("Title"));
        // Html.fromHtml turns the markup in the download text into styled text.
        TXT_DownloadText.setText(Html.fromHtml(getIntent().getStringExtra("Download")));
        TXT_Intro.setText(getIntent().getStringExtra("Intro"));
        Picasso.with(this).load(getIntent().getStringExtra("IconURL")).into(IMG_AppIcon);

        Pager_ImageSlide = (ViewPager) findViewById(R.id.Pager_ImageSlide);

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        LL_NewAPPNavigation = (LinearLayout) findViewById(R.id.LL_NewAPPNavigation);

        LL_NewAPPNavigation.setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // Any exception is caught here, for example ActivityNotFoundException when
                        // no installed app handles the URL. The user then gets a toast instead of
                        // a crash.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("appUrl")));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...",
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
        );

        pagerAdapter = new DigitalGaragePagerAdapter(this, SlideImageURL);

        Pager_ImageSlide.setAdapter(pagerAdapter);
        // The indicator is attached after setAdapter so that it can read the slide count from the
        // pager's adapter.
        indicator.setViewPager(Pager_ImageSlide);
    }
}
