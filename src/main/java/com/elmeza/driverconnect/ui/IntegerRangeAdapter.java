/*
 * Offers a run of consecutive integers in a spinner, using a right-aligned selected-item layout
 * and a separate dropdown layout unless the caller passes others.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elmeza.driverconnect.R;

public class IntegerRangeAdapter extends ArrayAdapter<Integer> {

	public IntegerRangeAdapter(Context context) {
		this(context, R.layout.common_spinner_selected_item_right, R.layout.common_spinner_dropdown_item);
	}
	
	
	public IntegerRangeAdapter(Context context, int textViewResourceId, int dropDownResId) {
		super(context, textViewResourceId);
		
		setDropDownViewResource(dropDownResId);
	}
	
	
	public void setRange(int start, int end) {
		clear();
		
		// add range to adapter.
		for (int x = start; x <= end; x++) {
			// Both ends are inclusive: setRange(1, 3) gives 1, 2, 3, and a start greater than the
			// end leaves the adapter empty.
			add(Integer.valueOf(x));
		}
		
		notifyDataSetChanged();
	}

}
