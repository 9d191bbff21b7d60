/*
 * Spinner adapter for states that shows abbreviations in the collapsed spinner and full names in
 * the drop-down. It keeps two parallel lists copied from Constants, each with a blank entry put in
 * front, so position 0 means no state and a position picks the same state in both lists. The full
 * names are added to the base adapter only to set the count; getItem and indexOf both work on the
 * abbreviations, so the selected value is an abbreviation.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.constants.Constants;

import java.util.ArrayList;

public class StateSpinnerAdapter extends ArrayAdapter<String> {
    
    private ArrayList<String> mStateNames;
    private ArrayList<String> mAbbreviatedStateNames;
    
    public StateSpinnerAdapter(Context context, int resource, int dropdownResource) {
        super(context, resource);
        setDropDownViewResource(dropdownResource);
        // Copying into new lists keeps the blank entries below out of the shared Constants lists.
        mStateNames = new ArrayList<String>(Constants.STATE_NAMES);
        mAbbreviatedStateNames = new ArrayList<String>(Constants.ABBREVIATED_STATE_NAMES);
        mStateNames.add(0, "");
        mAbbreviatedStateNames.add(0, "");
        
        // Adding the full names sets getCount to the state count plus one; the two lists must
        // match in length and order for the positions to line up.
        for (String s : mStateNames) {
            add(s);
        }
    }
    
    public StateSpinnerAdapter(Context context) {
        this(context, R.layout.common_spinner_selected_item_right, R.layout.common_spinner_dropdown_item);
    }
    
    @Override
    public String getItem(int position) {
        // Returns the abbreviation, so position 0 gives "".
        return mAbbreviatedStateNames.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ((TextView)convertView).setText(mAbbreviatedStateNames.get(position));
        return convertView;
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = super.getDropDownView(position, convertView, parent);
        ((TextView)convertView).setText(mStateNames.get(position));
        return convertView;
    }

    public int indexOf(String selectedState) {
        // Finds the position of an abbreviation; "" gives 0 and a value not in the list gives -1.
        return mAbbreviatedStateNames.indexOf(selectedState);
    }

}
