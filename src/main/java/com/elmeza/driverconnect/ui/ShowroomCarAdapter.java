/*
 * Builds rows for a list of showroom cars, filling a recycled row layout through a ViewHolder kept
 * in the view's tag. A row shows a title and image; a price when the adapter was made with prices
 * on; a distance only outside single-store mode; a subtitle; and a certified-used badge.
 * mIsInventoryList selects between the two row kinds: single inventory vehicles, priced by their
 * own price with the exterior colour as subtitle, or grouped models, priced "from" their minimum
 * price with an available-count subtitle. Helper methods turn each car into display strings, and
 * getView decides what is visible.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.CarCondition;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.elmeza.driverconnect.utils.FormatHelper;
import com.elmeza.driverconnect.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;

public class ShowroomCarAdapter extends ArrayAdapter<ShowroomCar> {

    /**
     * Shared by every row; the two drawables are passed to the helper as the placeholder and the
     * image-not-found resources.
     */
    private static final DisplayImageOptions IMAGE_DISPLAY_OPTIONS = ImageLoaderHelper.getDefaultDisplayOptions(R.drawable.small_placeholder_car, R.drawable.image_not_found);
    
    private boolean mIsInventoryList;
    private boolean mDisplayPrices;
    
    public ShowroomCarAdapter(Context context, boolean isInventoryList, boolean displayPrices) {
        super(context, 0);
        mIsInventoryList = isInventoryList;
        mDisplayPrices = displayPrices;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating only when no recycled view is given, and caching the looked-up child views in
        // the tag, keeps scrolling from repeating findViewById on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.showroom_car_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        ShowroomCar car = getItem(position);
        holder.title.setText(car.getName());
        
        /*
         * Prices
         */
        if (mDisplayPrices) {
            holder.price.setText(getPrice(car));
            holder.price.setVisibility(View.VISIBLE);
        }
        
        // A distance of 0 or less hides the label, as does single-store mode.
        if(!MainApp.getInstance().isSingleStoreMode() && car.getDistanceFromUser() > 0) {
            holder.distance.setText(getDistanceFromUser(car));
            holder.distance.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setVisibility(View.GONE);
        }
        
        /*
         * Subtitles
         */
        String subtitle = getSubtitle(car);
        if (!TextUtils.isEmpty(subtitle)) {
            /* There is a subtitle.  Use it */
            holder.subtitle.setText(subtitle);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else if (ActivityHelper.isTablet()) {
            holder.subtitle.setVisibility(View.INVISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }
        
        // Loads asynchronously into the recycled ImageView.
        ImageLoader.getInstance().displayImage(car.getImageUrl(), holder.image, IMAGE_DISPLAY_OPTIONS);
        
        // The drawn badge is shown only for certified used cars whose own CPO badge was not
        // uploaded, so the badge does not appear twice.
        if (car.getCondition() == CarCondition.CERTIFIED_USED && !car.isCpoBadgeUploaded()) {
            holder.certifiedUsedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.certifiedUsedBadge.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    private String getPrice(ShowroomCar car) {
        double price;
        if (mIsInventoryList) {
            price = car.getPrice();
        } else {
            price = car.getMinPrice();
        }
        /* You can't have a negative price 
         * or a price of zero!
         */
        if (price <= -1 || price == 0) {
            return getContext().getResources().getString(R.string.showroom_call_for_price);
        }
        String priceStr;
        // Grouped models get the "from" prefix before the formatted minimum price, since the row
        // covers several vehicles; FormatHelper.formatCurrency is given 0 as its second argument
        // in both cases.
        if (!mIsInventoryList)
            priceStr = getContext().getString(R.string.showroom_from_prefix) + " " + FormatHelper.formatCurrency(price, 0);
        else
            priceStr = FormatHelper.formatCurrency(price, 0);
        
        if(car.displayPricingDisclaimerAsterisk()) {
            // The asterisk follows the whole string, e.g. the prefix, a space, the formatted
            // amount and then "*".
            priceStr = priceStr + "*";
        }
        
        return priceStr;
    }
    
    private String getSubtitle(ShowroomCar car) {
        if (mIsInventoryList) {
            if (!TextUtils.isEmpty(car.getExteriorColor()))
                return "(" + car.getExteriorColor() + ")";
            else
                return "";
        } else {
            // For grouped models the subtitle is the vehicle count, e.g. 3 gives "(3 available)";
            // for inventory rows a blank colour gives "", which getView hides.
            return "(" + car.getVehicleCount() + " available)";
        }
    }
    
    private String getDistanceFromUser(ShowroomCar car) {
        // Uses the default locale's number format capped at two fraction digits, e.g. 3.14159
        // becomes "3.14" before it goes into the string resource.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        return String.format(getContext().getString(R.string.showroom_search_results_miles_away), numberFormat.format(car.getDistanceFromUser()));
    }
    
    private class ViewHolder {
        public ImageView image, certifiedUsedBadge;
        public TextView title, price, subtitle, distance;
        
        public ViewHolder(View view) {
            image = (ImageView)view.findViewById(R.id.image);
            certifiedUsedBadge = (ImageView)view.findViewById(R.id.certified_used_badge);
            title = (TextView)view.findViewById(R.id.title);
            price = (TextView)view.findViewById(R.id.price);
            subtitle = (TextView)view.findViewById(R.id.subtitle);
            distance = (TextView)view.findViewById(R.id.distance);
        }
    }
    
}
