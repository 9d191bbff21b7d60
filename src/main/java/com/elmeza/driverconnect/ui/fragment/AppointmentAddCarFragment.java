/*
 * Builds a Car from the year, make and model pickers and a mileage field, stores it on the
 * appointment together with the add-to-My-Cars choice, and opens the contact-info screen. The
 * year/make/model view is created in code and inserted into the layout, and its items join the
 * same Form as the mileage field, so one validateAll on Continue covers all of them.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.Car;
import com.elmeza.driverconnect.ui.activity.AppointmentContactInfoActivity;
import com.elmeza.driverconnect.ui.form.Form;
import com.elmeza.driverconnect.ui.form.YearMakeModelFormView;
import com.selbetia.toolkit.ui.form.iM3FormEditText;

/**
 * A vehicle that isn't among the account's cars: year, make, model and mileage become a new Car on
 * the appointment, with the choice to add it to My Cars; then the contact info.
 */
public class AppointmentAddCarFragment extends AppointmentFragment {

    private Form mForm = new Form();
    private YearMakeModelFormView mYearMakeModelForm;
    private iM3FormEditText mMileageField;
    private CheckBox mAddToMyCars;

    public static AppointmentAddCarFragment newInstance() {
        return new AppointmentAddCarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.appointment_add_car_fragment, container, false);
        if (APP.getStoreLogo() != null) {
            ((ImageView) root.findViewById(R.id.store_logo)).setImageBitmap(APP.getStoreLogo());
        }

        // Year, make and model go right after the instructions, above the mileage.
        mYearMakeModelForm = new YearMakeModelFormView(getActivity());
        ((LinearLayout) root.findViewById(R.id.content_container)).addView(mYearMakeModelForm, 1);
        // Registering the picker's items on mForm is what makes year, make and model part of the
        // Continue check.
        mForm.addItems(mYearMakeModelForm.getItems());

        mMileageField = (iM3FormEditText) root.findViewById(R.id.mileage_field);
        // Mileage is marked required, so an empty field blocks Continue.
        mForm.setFieldRequired(mMileageField, true);
        mForm.addItem(mMileageField);

        mAddToMyCars = (CheckBox) root.findViewById(R.id.add_to_my_cars);

        root.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClick();
            }
        });

        return root;
    }

    private void onContinueClick() {
        if (mForm.validateAll()) {
            // The new Car gets only year, make, model and mileage from this screen.
            Car car = new Car();
            car.setYear(mYearMakeModelForm.getSelectedYear());
            car.setMake(mYearMakeModelForm.getSelectedMake());
            car.setModel(mYearMakeModelForm.getSelectedModel());
            car.setMileage(mMileageField.getValue());
            // The car and the checkbox state have to be on the appointment before the intent for
            // the contact-info screen is prepared, or the next step would not see them.
            getAppointment().setCar(car);
            getAppointment().setAddToMyCars(mAddToMyCars.isChecked());

            Intent intent = new Intent(getActivity(), AppointmentContactInfoActivity.class);
            startActivity(addAppointmentIntentExtras(intent));
        }
    }

    @Override
    public String getScreenName() {
        return "Appointment - New Vehicle";
    }
}
