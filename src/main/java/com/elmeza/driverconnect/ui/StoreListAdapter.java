/*
 * Shows a list of stores with a name, a star on the user's preferred store and an optional
 * distance. The store list is handed in through setList, and getCount reports 0 while it is null,
 * so the list draws empty until data arrives. getView reuses rows through a ViewHolder in the view
 * tag and asks MainApp which store is preferred each time a row is bound.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;

import java.text.NumberFormat;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Store> mStoreList;
    
    public StoreListAdapter(Context context) {
        mContext = context;
    }
    
    /**
     * Only replaces the reference; the caller must notify the adapter for a shown list to redraw.
     */
    public void setList(List<Store> list) {
        mStoreList = list;
    }
    
    public List<Store> getList() {
        return mStoreList;
    }
    
    @Override
    public int getCount() {
        if (mStoreList != null)
            return mStoreList.size();
        else
            return 0;
    }

    @Override
    public Store getItem(int position) {
        // Assumes a list was set; the list view only asks for positions below getCount.
        return mStoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.store_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        Store store = getItem(position);
        holder.name.setText(store.getName());
        if (isPreferredStore(store))
            holder.star.setVisibility(View.VISIBLE);
        else
            holder.star.setVisibility(View.INVISIBLE);
        // A distance of 0 or less hides the label; otherwise it is formatted to at most two
        // fraction digits, e.g. 12.3456 becomes "12.35" in the default locale.
        if(store.getDistanceFromUser() > 0) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            holder.distance.setText(String.format(mContext.getString(R.string.common_num_miles), numberFormat.format(store.getDistanceFromUser())));
            holder.distance.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    private boolean isPreferredStore(Store store) {
        // The preferred store is only fetched when one is set; the row's store id must not be
        // null, since equals is called on it.
        return MainApp.getInstance().isPreferredStoreSet() && store.getId().equals(MainApp.getInstance().getPreferredStore().getId());
    }
    
    private class ViewHolder {
        public TextView name, distance;
        public ImageView star;
        
        public ViewHolder(View view) {
            name = (TextView)view.findViewById(R.id.name);
            distance = (TextView)view.findViewById(R.id.distance);
            star = (ImageView)view.findViewById(R.id.star);
        }
    }
    
}
