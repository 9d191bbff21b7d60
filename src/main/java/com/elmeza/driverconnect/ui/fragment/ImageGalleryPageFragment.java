/*
 * Shows one gallery image, filling its parent, from the URL passed to newInstance in the fragment
 * arguments. onCreateView builds an ImageView in code and asks ImageLoader to load the bitmap in
 * the background. The bitmap is set on the view only when loading completes. shareImage passes the
 * same ImageView to IntentHelper, so it holds an image only after that callback has run.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.SimpleImageLoadingListener;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageGalleryPageFragment extends BaseFragment {
    private static final String IMAGE_URL_KEY = "imageUrl";

    private ImageView mImageView;

    public static ImageGalleryPageFragment newInstance(String imageUrl) {
        ImageGalleryPageFragment fragment = new ImageGalleryPageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL_KEY, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImageView = new ImageView(getActivity());
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String imageUrl = getArguments().getString(IMAGE_URL_KEY);
        // loadImage is not bound to the view, so the listener sets the bitmap itself; a failed
        // load leaves the view empty.
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mImageView.setImageBitmap(loadedImage);
            }
        });
        return mImageView;
    }

    public void shareImage() {
        IntentHelper.shareImage(getContext(), mImageView, null,
                getString(R.string.default_image_file_name));
    }

    @Override
    public String getScreenName() {
        return "Showroom - Image Gallery Page";
    }
}
