/*
 * Lets the user pick one or more repair services from the appointment provider and add free-text
 * notes in a footer. It then stores the picks on the appointment and opens
 * AppointmentServiceActivity with the appointment extras. Checked items live in mCheckedServices,
 * which both the click handler and the adapter read, so a recycled row redraws with the right
 * checkbox state. The fragment is retained, so that list survives configuration changes while the
 * views are rebuilt in onCreateView.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.KeyValuePair;
import com.elmeza.driverconnect.ui.activity.AppointmentServiceActivity;

import java.util.ArrayList;
import java.util.List;

public class AppointmentMaintenanceFragment extends AppointmentFragment
    implements View.OnClickListener, AdapterView.OnItemClickListener {

   /**
    * Key of the service that makes the notes field mandatory when checked. isOtherFieldChecked
    * compares against it with equals.
    */
   private static final String FIELD_OTHER = "12";

   private TextView mEmptyText;
   private Button mBtnContinue;
   private ListView mListView;
   private List<KeyValuePair> mRepairServices;
   /**
    * Selected services in tap order. remove relies on KeyValuePair.equals to find the entry.
    */
   private List<KeyValuePair> mCheckedServices = new ArrayList<KeyValuePair>();
   private MaintenanceServiceAdapter mAdapter;

   private ViewGroup mNotesContainer;
   private EditText mMaintenanceNotes;

   public static AppointmentMaintenanceFragment newInstance() {
      return new AppointmentMaintenanceFragment();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setRetainInstance(true);

      // With no provider, mRepairServices stays null and onCreateView shows the empty message
      // instead of the list.
      if (getAppointmentProvider() != null) {
         mRepairServices = getAppointmentProvider().getRepairServices();
      }
   }


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.appointment_maintenance_fragment, container, false);
      mListView = (ListView) root.findViewById(R.id.list);
      mEmptyText = (TextView) root.findViewById(R.id.empty_text);
      mBtnContinue = (Button) root.findViewById(R.id.btn_continue);
      mBtnContinue.setOnClickListener(this);

      // Must run before the adapter fill below because it creates mAdapter. It also attaches the
      // footers before setAdapter is called.
      initListView();
      if (APP.getStoreLogo() != null) {
         ((ImageView) root.findViewById(R.id.store_logo)).setImageBitmap(APP.getStoreLogo());
      }

      if (mRepairServices == null || mRepairServices.isEmpty()) {
         mListView.setVisibility(View.GONE);
         mEmptyText.setVisibility(View.VISIBLE);
         mEmptyText.setText(R.string.appointment_no_services_available);
      } else {
         mAdapter.addAll(mRepairServices);
         mAdapter.notifyDataSetChanged();
      }

      return root;
   }

   @Override
   public void onClick(View v) {
      if (v == mBtnContinue){
         handleContinueClick();
      }
   }

   /**
    * Positions index mRepairServices directly because this list has no header. The row's checkbox
    * is toggled first, and its new state decides whether the service joins or leaves
    * mCheckedServices.
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
      checkBox.toggle();

      if(checkBox.isChecked()){
         mCheckedServices.add(mRepairServices.get(position));
      }else{
         mCheckedServices.remove(mRepairServices.get(position));
      }
   }

   private void initListView() {
      LayoutInflater inflater = getLayoutInflater();
      mListView.addFooterView(inflater.inflate(R.layout.horizontal_gray_divider, mListView, false), null, false);

      // The notes footer exists only when there are services; otherwise mMaintenanceNotes stays
      // null. With no services nothing can be checked, so handleContinueClick stops at the
      // select-one toast without reading the notes.
      if (mRepairServices != null && mRepairServices.size() > 0) {
         addMaintenanceNotesFooter();
      }

      mAdapter = new MaintenanceServiceAdapter(getActivity());
      mListView.setAdapter(mAdapter);
      mListView.setOnItemClickListener(this);
   }

   private void addMaintenanceNotesFooter() {
      LayoutInflater inflater = getLayoutInflater();
      mNotesContainer = (ViewGroup) inflater.inflate(R.layout.appointment_notes, mListView, false);
      mMaintenanceNotes = (EditText) mNotesContainer.findViewById(R.id.notes);
      TextView title = (TextView) mNotesContainer.findViewById(R.id.notes_title);
      title.setText(R.string.appointment_maintenance_notes);
      // Passing false for selectable keeps taps on the notes area from reaching onItemClick.
      mListView.addFooterView(mNotesContainer, null, false);
   }

   /**
    * The checks run in order: the notes requirement first, then at least one pick. Example: with
    * only the FIELD_OTHER service checked and notes of three spaces, the text trims to length 0,
    * so the notes-required toast shows and nothing is saved. Notes are written to the appointment
    * only when non-empty; otherwise any earlier value stays.
    */
   private void handleContinueClick() {

      if (isOtherFieldChecked() && mMaintenanceNotes.getText().toString().trim().length() == 0) {
         showToast(getString(R.string.appointment_notes_required));
         return;
      }

      if (isOneSelected()) {
         if(!TextUtils.isEmpty(mMaintenanceNotes.getText().toString())) {
            getAppointment().setMaintenanceNotes(mMaintenanceNotes.getText().toString());
         }
         getAppointment().setRepairServices(mCheckedServices);
         Intent intent = new Intent(getActivity(), AppointmentServiceActivity.class);
         startActivity(addAppointmentIntentExtras(intent));
      } else {
         showToast(R.string.appointment_maintenance_options_select_one);
      }
   }

   private boolean isOneSelected() {
      return mCheckedServices.size() > 0;
   }

   private boolean isOtherFieldChecked() {
      for(KeyValuePair checkedService : mCheckedServices) {
         if (checkedService.getKey().equals(FIELD_OTHER)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public String getScreenName() {
      return "Appointment - Maintenance Options";
   }

   /**
    * Rows are built from common_checkbox_text_item and cached through a ViewHolder tag. The
    * checkbox is set from mCheckedServices on every bind, because a reused row would otherwise
    * keep the previous item's state.
    */
   private class MaintenanceServiceAdapter extends ArrayAdapter<KeyValuePair> {

      public MaintenanceServiceAdapter(Context context) {
         super(context, 0);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;

         if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.common_checkbox_text_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);

            convertView.setTag(holder);
         } else {
            holder = (ViewHolder) convertView.getTag();
         }

         KeyValuePair service = getItem(position);
         holder.text.setText(service.getValue());

         holder.checkBox.setChecked(mCheckedServices.contains(service));

         return convertView;
      }

      private class ViewHolder {

         public TextView text;
         public CheckBox checkBox;
      }
   }
}
