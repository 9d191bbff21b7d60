package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.SearchCriteria;

/**
 * A {@link ListAdapter} that supports a one-item selection.
 * 
 * @see android.widget.AbsListView#setChoiceMode(int)
 */
public class SavedSearchAdapter extends ArrayAdapter<SearchCriteria> {
	
	public final static int NO_SELECTION = -1;

	private boolean mHideCheckbox = true;
	private int mItemSelected = NO_SELECTION;
	
	
	public SavedSearchAdapter(Context context) {
		super(context, 0);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View row = convertView;
		
		// init row and holder.
		if (row == null) {
			holder = new ViewHolder();			
			row = LayoutInflater.from(getContext()).inflate(R.layout.common_checkbox_text_item, parent, false);
			holder.checkbox = (CheckBox) row.findViewById(R.id.check_box);
			holder.title = (TextView) row.findViewById(R.id.text);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}					
		
		// fetch saved search viewing item.
		SearchCriteria searchCriteria = getItem(position);
		
		// assign text to views.
		holder.title.setText(searchCriteria.getSearchCriteriaName());
		
		if (mHideCheckbox) {
			holder.checkbox.setVisibility(View.INVISIBLE);
		} else {
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.checkbox.setChecked(position == mItemSelected ? true : false);
		}
		
		return row;
	}
	
	
	/**
	 * Set whether selection checkbox should show or not.
	 * @param hide True to hide selection checkbox, else false to show checkbox.
	 */
	public void hideCheckbox(boolean hide) {
		mHideCheckbox = hide;
		notifyDataSetChanged();
		mItemSelected = NO_SELECTION; // always reset selected position.
	}
	
	
	/**
	 * Gets the item position selected.
	 * @return The item position selected, or NO_SELECTION if nothing was selected.
	 */
	public int getItemSelected() {
		return mItemSelected;
	}
	
	
	/**
	 * Set the selected position.
	 * @param position The position selected. Use NO_SELECTION to indicate no selection.
	 */
	public void setItemSelected(int position) {
		mItemSelected = position;
		notifyDataSetChanged();
	}	
	
	
	private class ViewHolder {
		public CheckBox checkbox;
		public TextView title;		
	}


}
