/*
 * Builds a sectioned message list: each MessageGroup becomes a header row followed by its
 * JourneyMessage rows, stored as ListItem entries whose view type is a ViewType ordinal. A message
 * whose title has a stored preference in MainApp has a visit date. It is kept only while its
 * active-for day count minus the days since that date is zero or more; other messages are always
 * kept. Headers follow the same rule for each group. MessageViewHolder draws the rows, reading the
 * static IsCarAdded flag and the user and login state from the shared MainApp instance.
 */
package com.elmeza.driverconnect.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.JourneyMessage;
import com.elmeza.driverconnect.domainobjects.legacy.Message;
import com.elmeza.driverconnect.domainobjects.legacy.MessageGroup;
import com.elmeza.driverconnect.utils.ContantsHelper;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.elmeza.driverconnect.views.HeaderView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JourneyMessageAdapter extends ArrayAdapter<ListItem> {

	private enum ViewType {
		HEADER,
		MESSAGE;
    }
	/**
	 * Static, so every instance and MessageViewHolder share it; only the three-argument
	 * constructor sets it, and the other constructors leave the last value in place.
	 */
	public static boolean IsCarAdded = false;
	private LayoutInflater mInflater;
	protected static final MainApp APP = MainApp.getInstance();
	public static Activity con;
	public static PrefHelper pref;

	public JourneyMessageAdapter(Context context) {
		super(context, 0);
		con=(Activity) context;
		mInflater = LayoutInflater.from(context);
		// Every constructor resets this shared reward value to 0.
		ContantsHelper.RewardValue=0;
	}	
	
	
	public JourneyMessageAdapter(Context context, List<MessageGroup> messageGroups) {		
		this(context);
		setData(messageGroups);
		pref = new PrefHelper();
		ContantsHelper.RewardValue=0;
		
	}	
	
	
	public JourneyMessageAdapter(Context context, List<MessageGroup> messageGroups, boolean isCarAdded) {		
		this(context);
		IsCarAdded = isCarAdded;
		setData(messageGroups);
		ContantsHelper.RewardValue=0;
		
	}	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewType type = ViewType.values()[getItemViewType(position)];
		
		switch (type) {
		case HEADER:
			return initHeaderRow(position, convertView);
		case MESSAGE:
		default:
			return initMessageRow(position, convertView, parent);
		}
	}	
	
	
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	
	@Override
	public int getViewTypeCount() {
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

	
	private View initMessageRow(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		View row = convertView;
		
		// init row.
		if (row == null) {
			row = mInflater.inflate(R.layout.journey_message_list_item, parent, false);			
			holder = new MessageViewHolder(
					(TextView) row.findViewById(R.id.title),
					(TextView) row.findViewById(R.id.subtitle),
					(ImageView) row.findViewById(R.id.IMG_DIO_Lock));
			row.setTag(holder);
		} else {
			holder = (MessageViewHolder) row.getTag();
		}					
		
		holder.populate((JourneyMessage) getItem(position).getData());
		
		return row;
	}

	
	public void setData(@NonNull List<MessageGroup> messageGroups) {

		List<ListItem> data = new ArrayList<ListItem>();
		
		Date todaysDate = null,offerDate = null;
		Calendar calender = Calendar.getInstance();
		// Formatting today's date and parsing it back drops the time of day, so todaysDate is
		// midnight and daysBetween counts whole days.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		String today = formatter.format(calender.getTime());
		try {
			todaysDate = formatter.parse(today);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		// construct section header and corresponding message items.
		for (int x = 0; x < messageGroups.size(); x++) {
			MessageGroup messageGroup = messageGroups.get(x);
			
			
			// A null list gets a header with no rows, since the && below is then false. A single
			// tracked message gets its header only while it is still active. An empty list falls
			// to the else branch, whose loop never runs, so it gets no header.
			if(messageGroup.getMessages() == null || messageGroup.getMessages().size()==1){
				if(messageGroup.getMessages() != null && APP.CheckPreference(messageGroup.getMessages().get(0).getTitle()))
				{
					try {
						offerDate = formatter.parse(APP.getOfferVisitedDate(messageGroup.getMessages().get(0).getTitle()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// Example: active for 7 days and visited 3 days ago gives 7 - 3 = 4, so the
					// header is added; visited 8 days ago gives -1 and the header is left out.
					if(messageGroup.getMessages().get(0).getmActiveFor()-daysBetween(todaysDate,offerDate) >=0){
						data.add(new ListItem(messageGroup.getName(), ViewType.HEADER.ordinal(), false));
					}
				}
				else
					data.add(new ListItem(messageGroup.getName(), ViewType.HEADER.ordinal(), false));
			} else{
				// Adds the header at most once, on the first untracked message or the first
				// tracked message still active; if every message is tracked and expired, the group
				// gets no header.
				boolean isHeaderAdded = false;
				for(int i = 0 ; i< messageGroup.getMessages().size(); i++){
					if(APP.CheckPreference(messageGroup.getMessages().get(i).getTitle()))
					{
						try {
							offerDate = formatter.parse(APP.getOfferVisitedDate(messageGroup.getMessages().get(i).getTitle()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if(messageGroup.getMessages().get(i).getmActiveFor()-daysBetween(todaysDate,offerDate) >=0){
							if(!isHeaderAdded){
								data.add(new ListItem(messageGroup.getName(), ViewType.HEADER.ordinal(), false));
								isHeaderAdded = true;
							}
						}
					}else{
						if(isHeaderAdded)
							continue;
						data.add(new ListItem(messageGroup.getName(), ViewType.HEADER.ordinal(), false));
						isHeaderAdded = true;
					}
					
						
				}
				
			}

			
			// add all messages as child of the section header.
			// Null check on Messages list
			if(messageGroup.getMessages() != null)
			{
				// Uses the same rule as the headers, so a group lists only its untracked and
				// still-active messages.
				for (JourneyMessage message : messageGroup.getMessages()) {	
					if((APP.CheckPreference(message.getTitle())))
					{
						try {
							offerDate = formatter.parse(APP.getOfferVisitedDate(message.getTitle()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						if((message.getmActiveFor()-daysBetween(todaysDate,offerDate)) >=0 ){
							data.add(new ListItem(message, ViewType.MESSAGE.ordinal()));
						}
					}
					else
						data.add(new ListItem(message, ViewType.MESSAGE.ordinal()));
					
				}
			}
			
		}
		
		// add all adapter items at once.
		addAll(data);
	}		

	
	/**
	 * Scans all rows in order, skipping headers through the instanceof check, and returns the
	 * first message whose id matches, or null when none does.
	 */
	public JourneyMessage findMessageById(int messageId) {
		JourneyMessage targetMessage = null;
		
		// iterate through message adapter items and if data is a message, check if id matches target id, if it does, return it.
		for (int x = 0; x < getCount(); x++) {
			if (getItem(x).getData() instanceof Message) {
				Message message = (Message) getItem(x).getData();
				
				if (message.getId() == messageId) {
					targetMessage = message;
					break;
				}
			}
		}
		
		return targetMessage;
	}

	
	/**
	 * Holds the three views of one inflated message row, so recycled rows skip the findViewById
	 * calls.
	 */
	private static class MessageViewHolder {
		
		private TextView mTitle;
		private TextView mSubtitle;
		private ImageView IMG_DIO_Lock;
		
		private MessageViewHolder(TextView title, TextView subtitle, ImageView Lock) {
			mTitle = title;
			mSubtitle = subtitle;
			IMG_DIO_Lock = Lock; 
		}		
				
		
		private void populate(JourneyMessage message) {
			mTitle.setText(message.getTitle());
			
			
			// Set the boldness for the Title of the events per user per event
			if(APP.getUser_2() != null)
			{
				// The key joins the user's first name, last name and the message id. A stored
				// value makes the title italic, and no stored value makes it bold. With no user,
				// the typeface stays as the recycled row had it.
				if(PrefHelper.getString_Messages(APP.getUser_2().getFirstName()+APP.getUser_2().getLastName()+message.getId()) != null)
				{
					mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
				}
				else
				{
					mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
			}
			
			// The lock shows for a download incentive offer unless the user is logged in and
			// IsCarAdded is true; it is hidden for every other message.
			if(message.ismIsDownloadIncentiveOffer()){
				if(APP.isLoggedIn()){
					if(IsCarAdded)
					{
						IMG_DIO_Lock.setVisibility(View.GONE);
					}
					else
					{
						IMG_DIO_Lock.setVisibility(View.VISIBLE);
					}
				}else{
					IMG_DIO_Lock.setVisibility(View.VISIBLE);
				}
			}else{
				IMG_DIO_Lock.setVisibility(View.GONE);
			}
			// check if the subtitle text is empty. If it's empty, hide the view.
			if (!TextUtils.isEmpty(message.getDeliveryDate())) {
				mSubtitle.setText(message.getDeliveryDate());
				mSubtitle.setVisibility(View.VISIBLE);
			} else {
				mSubtitle.setVisibility(View.GONE);
			}			
		}
	}

	/**
	 * Absolute difference in whole days, at 86,400,000 ms per day with truncating division;
	 * argument order does not matter, so dates 3 days apart give 3 either way.
	 */
	private static long daysBetween(Date d1, Date d2){  
        return Math.abs((d1.getTime() - d2.getTime())/(24*60*60*1000));  
   }
}
