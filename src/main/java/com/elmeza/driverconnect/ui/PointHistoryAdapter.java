/*
 * Renders PointHistory entries in rows inflated from account_loyalty_item, with a holder in the
 * tag caching the four text views. Each bind formats the points with locale grouping into a string
 * resource and colours negative values red. It also shows the date and type, and shows the amount
 * as currency, or as dashes when it is zero.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.PointHistory;
import com.elmeza.driverconnect.utils.FormatHelper;

import java.text.NumberFormat;
import java.util.List;

public class PointHistoryAdapter extends ArrayAdapter<PointHistory> {

	public PointHistoryAdapter(Context context, List<PointHistory> points) {
		super(context, 0, points);
	}
	
	
	@Override
	public View getView(int position, View oldView, ViewGroup parent) {
		
		ViewHolder holder;
		View newView = oldView;
		
		// init row and holder.
		if (newView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());		
			newView = inflater.inflate(R.layout.account_loyalty_item, parent, false);
			
			holder = new ViewHolder();
			holder.points = (TextView) newView.findViewById(R.id.points);
			holder.date = (TextView) newView.findViewById(R.id.date);
			holder.type = (TextView) newView.findViewById(R.id.type);
			holder.amount = (TextView) newView.findViewById(R.id.amount);
			// Read before this method sets any colour, so it holds the layout's own colours.
			holder.pointsColors = holder.points.getTextColors();
			
			newView.setTag(holder);
		} else {
			holder = (ViewHolder) newView.getTag();
		}					
		
		// initialize points text view.
		int points = getItem(position).getPoints();
		
		// NumberFormat uses the default locale, so 1500 becomes 1,500 in a US locale before it
		// goes into the account_loyalty_points pattern.
		holder.points.setText(
				String.format(getContext().getResources().getString(R.string.account_loyalty_points), 
				NumberFormat.getInstance().format(points)));
		
		// show point values in red if negative
		if (points < 0) {
			holder.points.setTextColor(getContext().getResources().getColor(R.color.warning_red));
		} else {
			// Without this, a row recycled from a negative entry would stay red for a positive
			// one.
			holder.points.setTextColor(holder.pointsColors);
		}
		
		// initialize date text view.
		holder.date.setText(getItem(position).getDate());
		
		// initialize type text view.
		holder.type.setText(getItem(position).getType());
		
		// initialize amount text view.
		if (getItem(position).getAmount() == 0) {			
			// An amount of exactly 0 shows the common dashes string instead of a formatted
			// currency value.
			holder.amount.setText(R.string.common_dashes);
		} else {
			holder.amount.setText(FormatHelper.formatCurrency(getItem(position).getAmount()));
		}
		
		return newView;
	}
	
	
	private class ViewHolder {
		
		TextView points;
		TextView date;
		TextView type;
		TextView amount;
		// original colors of the points view, restored for recycled rows
		ColorStateList pointsColors;
	}	
	
	
}
