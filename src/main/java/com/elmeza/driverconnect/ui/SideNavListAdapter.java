package com.elmeza.driverconnect.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.readystatesoftware.viewbadger.BadgeView;

/**
 * Side navigation adapter that fills out the module entries of the side menu.
 */
public class SideNavListAdapter extends ArrayAdapter<SubModule> {

    private static Activity activity;
    private int message = 0, myCars = 0;

    public static final SimpleArrayMap<String, Integer> MODULE_ICONS = new SimpleArrayMap<String, Integer>();

    static {
        MODULE_ICONS.put("History", R.drawable.ic_menu_cars);
        MODULE_ICONS.put("ServiceAndPartsPage", R.drawable.ic_menu_parts_service);
        MODULE_ICONS.put("Showroom", R.drawable.ic_menu_showroom);
        MODULE_ICONS.put("Loyalty Rewards", R.drawable.ic_menu_rewards);
        MODULE_ICONS.put("Tools", R.drawable.ic_menu_tools);
        MODULE_ICONS.put("Appointment", R.drawable.ic_menu_appointments);
        MODULE_ICONS.put("Location", R.drawable.ic_action_map_view);
        MODULE_ICONS.put("SpecialOffer", R.drawable.ic_menu_offers);
        MODULE_ICONS.put("MessageCtr", R.drawable.ic_menu_messages);
        MODULE_ICONS.put("MyAccount", R.drawable.ic_menu_account);
        MODULE_ICONS.put("Contact", R.drawable.ic_menu_contact);
        MODULE_ICONS.put("SIDE_MENU_PRIVACY_POLICY", R.drawable.ic_menu_terms);
        MODULE_ICONS.put("Storefront", R.drawable.ic_menu_generic);
    }

    public SideNavListAdapter(Context context) {
        super(context, 0);
        SideNavListAdapter.activity = (Activity) context;
    }

    public SideNavListAdapter(FragmentActivity activity, int msg, int myCar) {
        super(activity, 0);
        SideNavListAdapter.activity = activity;
		message = msg;
		myCars = myCar;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.side_menu_item, parent, false);
            mViewHolder = new ViewHolder((TextView) convertView.findViewById(R.id.label), (LinearLayout) convertView.findViewById(R.id.label1));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.badge1.setBadgePosition(10);
        mViewHolder.badge1.hide();
        SubModule item = getItem(position);
        if (item != null) {
            mViewHolder.label.setText(getModuleName(item));
            mViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(MODULE_ICONS.get(item.getKey()), 0, 0, 0);
            mViewHolder.badge1.hide();
            if (getModuleName(item) != null
                    && (getModuleName(item).equalsIgnoreCase("My Cars") || getModuleName(item).equalsIgnoreCase(
                            "Messages"))) {
                mViewHolder.badge1.hide();
                if (getModuleName(item).equalsIgnoreCase("Messages") && message != 0) {
                    mViewHolder.badge1.setText(message + "");
                    mViewHolder.badge1.show();
                } else if (getModuleName(item).equalsIgnoreCase("My Cars") && myCars != 0) {
                    mViewHolder.badge1.setText(myCars + "");
                    mViewHolder.badge1.show();
                } else if (position == 9) {
                    mViewHolder.badge1.hide();
                }
            } else {
                mViewHolder.badge1.hide();
            }
            if (position == 9) {
            	mViewHolder.badge1.hide();
            }
        }
        return convertView;
    }

    private String getModuleName(SubModule module) {
        if ("Storefront".equals(module.getKey()))
            return MainApp.getInstance().getPreferredStore().getAdditionalMenuOptionTitle();
        else if (MiscUtils.isLocale("es"))
            return MainApp.getInstance().getModuleTitle(module.getKey());
        else
            return module.getName();

    }

    private static class ViewHolder {
        public TextView label;
        LinearLayout badgeLayout;
        BadgeView badge1;

        public ViewHolder(TextView textView, LinearLayout badgeLayout) {
            label = textView;
            this.badgeLayout = badgeLayout;
            badge1 = new BadgeView(activity, badgeLayout);
            badge1.hide();
        }
    }
}
