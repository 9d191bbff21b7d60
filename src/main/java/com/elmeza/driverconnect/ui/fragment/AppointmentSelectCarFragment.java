/*
 * Shows the account's cars in a list framed by a header and an add-vehicle footer. Tapping a car
 * opens a digits-only mileage prompt. A non-blank answer is set on that car, the car goes on the
 * appointment, and AppointmentContactInfoActivity opens with the appointment extras. Tapping the
 * add item instead clears the appointment's car and opens AppointmentAddCarActivity. The car list
 * arrives through fragment arguments set in newInstance, so it is available again when the
 * fragment is recreated.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.Car;
import com.elmeza.driverconnect.ui.activity.AppointmentAddCarActivity;
import com.elmeza.driverconnect.ui.activity.AppointmentContactInfoActivity;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.utils.NetHelper;

import java.util.ArrayList;

public class AppointmentSelectCarFragment extends AppointmentFragment implements AdapterView.OnItemClickListener {

   private ListView mCarList;
   private ArrayList<Car> mAccountCars;

   public static AppointmentSelectCarFragment newInstance(ArrayList<Car> accountCars) {
      AppointmentSelectCarFragment fragment = new AppointmentSelectCarFragment();
      Bundle arguments = new Bundle();
      arguments.putParcelableArrayList("accountCars", accountCars);
      fragment.setArguments(arguments);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Reads back the list that newInstance stored under the same key.
      mAccountCars = getArguments().getParcelableArrayList("accountCars");
   }

   @SuppressLint("InflateParams")
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.appointment_select_car_fragment, container, false);
      mCarList = (ListView)root.findViewById(R.id.car_list);

      // The header occupies list position 0, so every car sits one position after its index in
      // mAccountCars.
      mCarList.addHeaderView(getLayoutInflater().inflate(R.layout.select_vehicle_header, null));

      // CarItem with + icon to add new vehicle
      final View addCarItem = getLayoutInflater().inflate(R.layout.add_vehicle_item, null);
      // This view is added below as a non-selectable footer, so its own listener handles the tap
      // rather than onItemClick. It forwards the current appointment state to the add-car screen.
      addCarItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            getAppointment().setCar(null); // Must clear any selected Car.
            Intent intent = new Intent(getActivity(), AppointmentAddCarActivity.class);
            startActivity(addAppointmentIntentExtras(intent));
         }
      });

      if(APP.getStoreLogo() != null) {
         ((ImageView) root.findViewById(R.id.store_logo)).setImageBitmap(APP.getStoreLogo());
      }

      // The footer order is divider, add item, thick divider. All three come after the cars,
      // starting at position mAccountCars.size() + 1.
      mCarList.addFooterView(inflater.inflate(R.layout.horizontal_gray_divider, null));

      mCarList.addFooterView(addCarItem, null, false);

      mCarList.addFooterView(inflater.inflate(R.layout.horizontal_gray_divider_thick, null));

      mCarList.setAdapter(new MyCarsAdapter());
      mCarList.setOnItemClickListener(this);
      return root;
   }

   /**
    * Only positions 1 through mAccountCars.size() are cars. Example with two cars: positions 1 and
    * 2 map to indices 0 and 1, while 0 (the header) and 3 onward (the footers) are ignored. Taps
    * also do nothing while NetHelper.hasConnection() returns false.
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      /* Minus 1 since the header view offsets the car items by one position
       */
      if (position > 0
            && position <= mAccountCars.size()
            && NetHelper.hasConnection()) {

         showMileagePrompt(position - 1);
      }
   }

   /**
    * The positive button handler validates the entry after OK is tapped. A blank entry only shows
    * a toast and changes nothing.
    */
   private void showMileagePrompt(final int carIndex) {
      AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
      alert.setTitle(getString(R.string.appointment_current_mileage));

      final EditText editText = new EditText(getActivity());
      // DigitsKeyListener limits typing to digits, so the only check left is that the trimmed text
      // is non-empty.
      editText.setKeyListener(new DigitsKeyListener());
      alert.setView(editText);
      alert.setNegativeButton(getString(android.R.string.cancel), null);
      alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            String mileage = editText.getText().toString().trim();
            if (mileage.length() > 0) {
               // The car object inside mAccountCars itself receives the mileage, so it still
               // carries that value if it is shown or picked again.
               Car car = mAccountCars.get(carIndex);
               car.setMileage(editText.getText().toString());
               getAppointment().setCar(car);
               Intent intent = new Intent(getActivity(), AppointmentContactInfoActivity.class);
               startActivity(addAppointmentIntentExtras(intent));

            } else {
               showToast(getString(R.string.appointment_mileage_required));
            }
         }
      });

      AlertDialog dialog = alert.create();
      // Requests the soft keyboard as visible when the dialog opens, so the mileage field can be
      // typed into at once.
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      dialog.show();
   }

   @Override
   public String getScreenName() {
      return "Appointment - Select Vehicle";
   }

   private class MyCarsAdapter extends BaseAdapter {

      @Override
      public int getCount() {
         // Counting 0 for an empty or null list means getItem and getView are only asked for
         // indices below mAccountCars.size().
         return MiscUtils.isEmpty(mAccountCars) ? 0 : mAccountCars.size();
      }

      @Override
      public Object getItem(int position) {
         return mAccountCars.get(position);
      }

      @Override
      public long getItemId(int position) {
         // The position doubles as the item id; onItemClick does not use the id.
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
         if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.select_vehicle_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
         } else {
            holder = (ViewHolder) convertView.getTag();
         }

         Car car = mAccountCars.get(position);
         holder.title.setText(car.getName());
         return convertView;
      }

      private class ViewHolder {
         TextView title;
      }
   }
}
