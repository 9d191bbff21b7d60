/*
 * Supplies vehicle images to a grid or list as plain ImageViews built in code, with no layout
 * inflation. Each view is made once with center-crop scaling and shared layout params. The image
 * URL goes to the Universal Image Loader, whose options show a car placeholder while loading and
 * an image-not-found drawable on failure. setItemHeight replaces the shared params and refreshes
 * the list. setData replaces the content and skips null entries.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.VehicleImage;
import com.elmeza.driverconnect.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ImageGalleryAdapter extends ArrayAdapter<VehicleImage> {

	private int mNumColumns = 0;
	private int mItemHeight = 0;
	/**
	 * Shared by every view made here; replaced, not changed, when the item height changes.
	 */
	private AbsListView.LayoutParams mImageViewLayoutParams;
	private DisplayImageOptions mDisplayOptions;
	private ImageLoader mImageLoader;	
	
	
	public ImageGalleryAdapter(Context context) {
		super(context, 0);
		
		mDisplayOptions = ImageLoaderHelper.getDefaultDisplayOptions(R.drawable.large_placeholder_car, R.drawable.image_not_found);
		mImageLoader = ImageLoader.getInstance();
		
		mImageViewLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 
				AbsListView.LayoutParams.MATCH_PARENT);		
	}	
	
	
	@Override
    public View getView(int position, View convertView, ViewGroup container) {
		
		ViewHolder holder;
		
		// init view holder.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.imageView = new ImageView(getContext());
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);		
			holder.imageView.setLayoutParams(mImageViewLayoutParams);
			// The holder is tagged onto the ImageView itself, which is also the row returned, so
			// convertView.getTag() finds it on reuse.
			holder.imageView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Check the height matches our calculated column width
		if (holder.imageView.getLayoutParams().height != mItemHeight) {
			// After setItemHeight(300) the params carry height 300, so a recycled view still
			// holding params of another height is given the current ones.
			holder.imageView.setLayoutParams(mImageViewLayoutParams);
		}
		
        // Load the image and set the bitmap once loading completes
		mImageLoader.displayImage(getItem(position).getImageUrl(), holder.imageView, mDisplayOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// Sets the loaded bitmap on the holder's view explicitly, after the default
				// listener handling.
				holder.imageView.setImageBitmap(loadedImage);
			}
		});		
        
        return holder.imageView;
    }	
	
	
	@Override
    public boolean hasStableIds() {
		return true;
    }	
	
	
    public void setItemHeight(int height) {
        // The same height is a no-op, which avoids refreshing the whole list for nothing.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }
	

	public void setData(List<VehicleImage> images) {
		
		// ensure images list is not null.
		if (images == null) {
			// Null input empties the adapter; a list like [a, null, b] yields two items.
			clear();
			return;
		}		
		
		// add all images to the list.
		clear();
		for (int x = 0; x < images.size(); x++) {
			if (images.get(x) != null) {
				add(images.get(x));
			}
		}
	}	
	
	
	public void setNumColumns(int numColumns) {
		// Only stored here and returned by getNumColumns.
		mNumColumns = numColumns;
	}


	public int getNumColumns() {
		return mNumColumns;
	}
	
	
	private class ViewHolder {
		public ImageView imageView;
	}


}
