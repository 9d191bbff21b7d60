/*
 * Turns a list of organizations into one flat list of rows. Each organization adds a non-clickable
 * header row with its name, followed by one row for each loyalty account it holds. The constructor
 * builds the ListItem list once through setData. getView then picks the row kind from each item's
 * stored view type, which is a ViewType ordinal. Header rows reuse a HeaderView, with its holder
 * kept in the tag; account rows inflate a simple text layout and show the account description.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.LoyaltyAccount;
import com.elmeza.driverconnect.domainobjects.legacy.Organization;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.views.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class AccountLoyaltyAdapter extends ArrayAdapter<ListItem> {

	/**
	 * Ordinals double as the adapter's view type ids, so HEADER is 0 and ACCOUNT is 1; getView
	 * maps an id back with values().
	 */
	private enum ViewType {
		HEADER,
		ACCOUNT;
    }
	
	
	public AccountLoyaltyAdapter(Context context, List<Organization> programs) {
		super(context, 0);
		
		setData(programs);
	}	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// An id outside the ordinals would throw here, so items must be built with ViewType
		// ordinals, as setData does.
		ViewType type = ViewType.values()[getItemViewType(position)];
		
		switch (type) {
		case HEADER:
			return initHeaderRow(position, convertView);
		case ACCOUNT:
		default:
			return initAccountRow(position, convertView, parent);
		}
	}	
	

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	
	@Override
	public int getViewTypeCount() {
		// Two, matching the two ordinals, so the list keeps separate recycle pools and never
		// passes a header view in for an account row.
		return ViewType.values().length;
	}	
	
	
	private View initHeaderRow(int position, View convertView) {
		HeaderView.ViewHolder holder;
		View row = convertView;
		
		// init holder and row.
		if (row == null) {
			row = new HeaderView(getContext());
			holder = new HeaderView.ViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (HeaderView.ViewHolder) row.getTag();
		}								
		
		// assign text to row text views.
		holder.populate((String) getItem(position).getData());
		
		return row;
	}		

	
	private View initAccountRow(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		// init row.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The cast further down assumes the root of simple_text_list_item is itself a
			// TextView.
			row = inflater.inflate(R.layout.simple_text_list_item, parent, false);
		}			
		
		// assign text to row text view.
		((TextView) row).setText(((LoyaltyAccount) getItem(position).getData()).getDescription());
		
		return row;
	}	
	
	
	private void setData(@NonNull List<Organization> userOrganizations) {

		// An organization with no accounts still gets its header, with no rows under it; account
		// rows use the clickable default of ListItem.
		List<ListItem> data = new ArrayList<ListItem>();
		
		// construct organization and corresponding account items.
		for (Organization userOrganization : userOrganizations) {									
			// create header row.
			data.add(new ListItem(userOrganization.getName(), ViewType.HEADER.ordinal(), false));
			
			// create account child row.
			if (!MiscUtils.isEmpty(userOrganization.getAccounts())) {
				for (LoyaltyAccount account: userOrganization.getAccounts()) {
					data.add(new ListItem(account, ViewType.ACCOUNT.ordinal()));					
				}
			}
		}		
		
		// add all adapter items at once.
		addAll(data);
	}		

}
