/*
 * Lets the user pick exactly one customer service from the appointment provider and add service
 * notes. On Continue it stores the service, the notes and a default advisor on the appointment,
 * then opens AppointmentDatesActivity with the appointment extras. The single choice is held by
 * reference in mSelectedCustomerService. The click handler sets it and the adapter checks each row
 * against it with ==, so the refresh after every tap clears the previously checked row. The
 * fragment is retained, so the choice survives configuration changes while the views are rebuilt.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.elmeza.driverconnect.domainobjects.legacy.Advisor;
import com.elmeza.driverconnect.ui.activity.AppointmentDatesActivity;

import java.util.List;

public class AppointmentServiceFragment extends AppointmentFragment
   implements View.OnClickListener, AdapterView.OnItemClickListener {

   private Button mBtnContinue;
   private TextView mEmptyText;
   private ListView mListView;

   private List<KeyValuePair> mCustomerServices;
   private KeyValuePair mSelectedCustomerService;
   private DropOffOptionAdapter mAdapter;

   private ViewGroup mNotesContainer;
   private EditText mServiceNotes;

   public static AppointmentServiceFragment newInstance() {
      return new AppointmentServiceFragment();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setRetainInstance(true);

      // With no provider, mCustomerServices stays null and onCreateView shows the empty message.
      if (getAppointmentProvider() != null) {
         mCustomerServices = getAppointmentProvider().getCustomerServices();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.appointment_service_fragment, container, false);
      mListView = (ListView) root.findViewById(R.id.list);
      mEmptyText = (TextView) root.findViewById(R.id.empty_text);
      mBtnContinue = (Button) root.findViewById(R.id.btn_continue);
      mBtnContinue.setOnClickListener(this);

      // Creates mAdapter and the footers, so it has to come before the adapter fill below.
      initListView();
      if (APP.getStoreLogo() != null) {
         ((ImageView) root.findViewById(R.id.store_logo)).setImageBitmap(APP.getStoreLogo());

      }

      if (mCustomerServices == null || mCustomerServices.isEmpty()) {
         mListView.setVisibility(View.GONE);
         mEmptyText.setVisibility(View.VISIBLE);
         mEmptyText.setText(R.string.appointment_no_services_available);
      } else {
         mAdapter.addAll(mCustomerServices);
         mAdapter.notifyDataSetChanged();
      }

      return root;
   }

   /**
    * Refills the notes field from the appointment on every resume, such as after returning from
    * the dates screen. Null notes leave whatever the field already holds.
    */
   @Override
   public void onResume() {
      super.onResume();
      if (getAppointment().getServiceNotes() != null) {
         mServiceNotes.setText(getAppointment().getServiceNotes());
      }
   }

   @Override
   public void onClick(View v) {
      if (v == mBtnContinue) {
         if(mSelectedCustomerService != null){
            getAppointment().setCustomerService(mSelectedCustomerService);
            // Notes are stored as typed, including an empty string, and replace any earlier value.
            getAppointment().setServiceNotes(mServiceNotes.getText().toString());

            //Advisor defaults to "No Preference" with ID = -1
            Advisor advisor = new Advisor();
            advisor.setName("No Preference");
            advisor.setImageURL("");
            advisor.setId(-1);
            getAppointment().setAdvisor(advisor);

            Intent intent = new Intent(getActivity(), AppointmentDatesActivity.class);
            startActivity(addAppointmentIntentExtras(intent));
         }else {
            showToast(R.string.appointment_service_options_select_one);
         }
      }
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Example: with A selected, tap B. B's box toggles on, the else branch makes B the
      // selection, and the refresh unchecks A. Tap B again: its box toggles off and it matches the
      // selection, so the selection becomes null. A row that is not selected always toggles to
      // checked and takes the selection.
      CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
      checkBox.toggle();

      //Only one service can be selected at a time
      if(mCustomerServices.get(position) == mSelectedCustomerService && !checkBox.isChecked()){
         mSelectedCustomerService = null;
      }else{
         mSelectedCustomerService = mCustomerServices.get(position);
      }
      // Makes getView redraw every visible row. Without it, the old selection's checkbox would
      // stay ticked, since the toggle above only touched the tapped row.
      mAdapter.notifyDataSetChanged();
   }

   private void initListView() {
      mListView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.horizontal_gray_divider, mListView, false), null, false);

      if (mCustomerServices != null && mCustomerServices.size() > 0) {
         addServiceNotesFooter();
      }

      mAdapter = new DropOffOptionAdapter(getActivity());
      mListView.setAdapter(mAdapter);
      mListView.setOnItemClickListener(this);
      mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
   }

   private void addServiceNotesFooter() {
      mNotesContainer = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.appointment_notes, mListView, false);
      mServiceNotes = (EditText) mNotesContainer.findViewById(R.id.notes);
      TextView title = (TextView) mNotesContainer.findViewById(R.id.notes_title);
      title.setText(R.string.appointment_service_notes);
      // Not selectable, so taps on the notes area never reach onItemClick or change the selection.
      mListView.addFooterView(mNotesContainer, null, false);
   }

   @Override
   public String getScreenName() {
      return "Appointment - Service Options";
   }

   private class DropOffOptionAdapter extends ArrayAdapter<KeyValuePair> {

      public DropOffOptionAdapter(Context context) {
         super(context, 0);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;

         if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                  .inflate(R.layout.common_checkbox_text_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);

            convertView.setTag(holder);
         } else {
            holder = (ViewHolder) convertView.getTag();
         }

         KeyValuePair service = getItem(position);
         holder.text.setText(service.getValue());
         // The identity comparison works because the adapter items and mSelectedCustomerService
         // both come from the same mCustomerServices list.
         if(getItem(position) == mSelectedCustomerService){
            holder.checkBox.setChecked(true);
         }else{
            holder.checkBox.setChecked(false);
         }

         return convertView;
      }

      private class ViewHolder {

         public TextView text;
         public CheckBox checkBox;
      }
   }
}
