/*
 * Shows each KeyValuePair in a row inflated from the layout id given to the constructor, which
 * must contain TextViews with ids key and value. A holder caching those two views is stored as the
 * row's tag, so a recycled row only has its two texts reset.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.KeyValuePair;

import java.util.List;

public class KeyValuePairAdapter extends ArrayAdapter<KeyValuePair> {

	/**
	 * Kept so getView inflates the same layout that was passed to the superclass.
	 */
	private @LayoutRes int mLayoutResId;
	
	
	public KeyValuePairAdapter(Context context, @LayoutRes int resource, List<KeyValuePair> objects) {
		super(context, resource, objects);
		
		mLayoutResId = resource;
	}
	
	
	@Override
    public View getView(int position, View convertView, ViewGroup container) {
		
		ViewHolder holder;
		View row = convertView;
		
		// init row and holder.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflated with attachToRoot false, so the list view, not this call, adds the row to
			// its parent.
			row = inflater.inflate(mLayoutResId, container, false);
			
			holder = new ViewHolder(
					(TextView) row.findViewById(R.id.key), 
					(TextView) row.findViewById(R.id.value));
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		// fetch current key value pair. Populate to corresponding view.
		KeyValuePair keyValuePair = getItem(position);
		holder.key.setText(keyValuePair.getKey());
		holder.value.setText(keyValuePair.getValue());
		
		return row;
    }
	
     
    private class ViewHolder {
    	
    	public TextView key;
    	public TextView value;
    	
    	public ViewHolder(TextView key, TextView value) {
    		this.key = key;
    		this.value = value;
    	}
    }	
 
}
