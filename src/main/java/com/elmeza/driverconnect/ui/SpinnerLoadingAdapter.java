/*
 * Spinner adapter holding one entry, a loading text, shown in the selected and drop-down layouts
 * until the caller replaces the adapter or its data; the one-argument constructor uses the common
 * loading string.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elmeza.driverconnect.R;

public class SpinnerLoadingAdapter extends ArrayAdapter<String> {

    public SpinnerLoadingAdapter(Context context) {
        this(context, context.getString(R.string.common_loading));
    }
    
    public SpinnerLoadingAdapter(Context context, String loadingText) {
        super(context, R.layout.common_spinner_selected_item_right);
        setDropDownViewResource(R.layout.common_spinner_dropdown_item);
        add(loadingText);
    }
    
}
