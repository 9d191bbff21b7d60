/*
 * A LinearLayout that inflates car_service_badge into itself and shows one of two styled labels
 * chosen from a ServiceStatus. Any other status hides the whole badge. Each visible state sets
 * VISIBLE again, so a hidden badge reappears when a later status calls for it.
 */
package com.elmeza.driverconnect.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.ServiceStatus;

public class CarServiceBadge extends LinearLayout {

    private TextView mLabel;

    public CarServiceBadge(Context context) {
        super(context);
        init();
    }

    public CarServiceBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to the badge itself, and mLabel
        // can only be found after inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.car_service_badge, this);

        mLabel = (TextView) findViewById(R.id.label);
    }

    public void setServiceStatus(ServiceStatus serviceStatus) {
        switch (serviceStatus) {
            case IN_SERVICE:
                showInServiceState();
                break;
            case READY:
                showReadyForPickupState();
                break;
            default:
                // GONE also removes the badge from layout, not just from view.
                setVisibility(GONE);
        }
    }

    private void showInServiceState() {
        setVisibility(VISIBLE);
        setBackgroundResource(R.drawable.car_in_service_badge_bg);
        mLabel.setText(R.string.my_cars_in_service);
    }

    private void showReadyForPickupState() {
        setVisibility(VISIBLE);
        setBackgroundResource(R.drawable.car_ready_pickup_badge_bg);
        mLabel.setText(R.string.my_cars_ready_for_pickup);
    }
}
