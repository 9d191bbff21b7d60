/*
 * Runs an on-screen parking meter whose buttons are coloured regions of three meter images, found
 * by sampling a hidden hotspot image of matching colours at the touch point. A touch down runs the
 * button's action (start or stop, add or remove a minute, pick the alert lead time), and the touch
 * up restores the button's idle artwork. All meter state lives in static fields of MeterUtility,
 * shared with MeterTimerService, which is started with the duration and alert offset and
 * broadcasts when time runs out. A receiver registered only while the fragment is resumed resets
 * the display on that broadcast, and a repeating timer refreshes the remaining and expiry text
 * every five seconds.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.services.MeterTimerService;
import com.elmeza.driverconnect.utils.MeterUtility;

import java.util.Timer;
import java.util.TimerTask;

public class ParkingMeterFragment extends BaseFragment implements View.OnTouchListener{

    private ImageView mMeterImage2;
    private ImageView mMeterImage3;
    private ImageView mMeterImage5;

    private ImageView mHotspotImage2;
    private ImageView mHotspotImage3;
    private ImageView mHotspotImage5;

    private TextView mTxtTimer;
    private TextView mTxtAlertTime;
    private TextView mTxtExpireTime;

    /**
     * Labels for the alert dialog, matched by index to ALERT_TIME_VALUES, so the string array must
     * list the same choices in the same order. Index 0 means no alert and is shown as dashes.
     */
    private static final String[] ALERT_TIMES
            = APP.getResources().getStringArray(R.array.parking_meter_alert_times);
    /**
     * Alert lead times in minutes, indexed by the item picked in the alert dialog.
     */
    private static final int[] ALERT_TIME_VALUES = { 0, 1, 5, 10, 15, 30, 60 };

    /**
     * Button regions on the meter images; getTouchedButton returns null when a touch hits none of
     * them.
     */
    private enum MeterButton {
        START_STOP,
        MINUS,
        PLUS,
        ALERT
    }

    /**
     * Created once on the first onResume and reused on later resumes.
     */
    private TimerReceiver mTimerReceiver;

    private Timer mTimer;

    /**
     * Empty Constructor.
     */
    public ParkingMeterFragment() {

    }

    public static ParkingMeterFragment newInstance() { return new ParkingMeterFragment(); }

    @Override
    public String getScreenName() {
        return "Tools - Parking Meter";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parking_meter_fragment, container, false);

        mTxtTimer = (TextView) view.findViewById(R.id.txt_timer);
        mTxtAlertTime = (TextView) view.findViewById(R.id.txt_alert_time);
        mTxtExpireTime = (TextView) view.findViewById(R.id.txt_expires);

        mMeterImage2 = (ImageView) view.findViewById(R.id.meter_image_02);
        mMeterImage3 = (ImageView) view.findViewById(R.id.meter_image_03);
        mMeterImage5 = (ImageView) view.findViewById(R.id.meter_image_05);

        mHotspotImage2 = (ImageView)view.findViewById(R.id.hotspot_2);
        mHotspotImage3 = (ImageView)view.findViewById(R.id.hotspot_3);
        mHotspotImage5 = (ImageView)view.findViewById(R.id.hotspot_5);

        mMeterImage2.setOnTouchListener(this);
        mMeterImage3.setOnTouchListener(this);
        mMeterImage5.setOnTouchListener(this);


        // Default text, which initTime may then replace when an expiry is still pending.
        mTxtTimer.setText(R.string.parking_meter_default_time);
        mTxtAlertTime.setText(R.string.common_dashes);

        initTime();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(APP.getModuleTitle("ParkingMeter"));

        // Runs again on every resume, so time that passed while paused shows in the timer and
        // expiry text.
        initTime();

        if (mTimerReceiver == null) {
            mTimerReceiver = new TimerReceiver();
        }

        IntentFilter timerExpiredFilter =
                new IntentFilter(MeterTimerService.sTimerExpired);
        // Registered here and unregistered in onPause, so expiry broadcasts reach the fragment
        // only while it is resumed.
        getActivity().registerReceiver(mTimerReceiver, timerExpiredFilter);

        // The layout shows the stopped artwork, so a meter that is still running is switched to
        // its running image.
        if(MeterUtility.sIsStarted){
            mMeterImage2.setImageResource(R.drawable.parking_meter_2c);
        }

        // An alert time of 0 means no alert, and the dashes set in onCreateView stay.
        if(MeterUtility.sAlertTime > 0) {
            mTxtAlertTime.setText(Integer.toString(MeterUtility.sAlertTime));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimerReceiver != null) {
            getActivity().unregisterReceiver(mTimerReceiver);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        onSaveInstanceState(new Bundle());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setActionBarTitle(getString(R.string.tools_title));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The button is resolved before the action switch, so down and up events use the same
        // colour mapping.
        MeterButton touchedButton =
                getTouchedButton(v, event.getX(), event.getY());

        // Returning true on ACTION_DOWN consumes the gesture so ACTION_UP is also delivered here.
        // Other actions, such as moves, call performClick and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handleButtonDown(touchedButton);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                handleButtonUp(touchedButton != null ? touchedButton : getIdleButton(v));
                return true;
            }
            default:{
                v.performClick();
                break;
            }
        }

        return false;
    }

    /**
     * Maps the touch point to a button by the color of the hotspot image at that point.
     */
    private MeterButton getTouchedButton(View v, float x, float y) {
        int color;

        ImageView imageView;

        // Only the three meter images have this listener, so any view that is not image 2 or 3 is
        // image 5.
        if (v == mMeterImage2) {
            imageView = mHotspotImage2;
        } else if (v == mMeterImage3) {
            imageView = mHotspotImage3;
        } else {
            imageView = mHotspotImage5;
        }

        // The drawing cache is on only long enough to copy the hotspot view as drawn. createBitmap
        // keeps the copy after the cache is turned off.
        imageView.setDrawingCacheEnabled(true);
        Bitmap hotspots = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);

        // Touch coordinates are relative to the meter image and are used unchanged on the hotspot
        // bitmap, so both views must share size and scale. Touches at or before the top or left
        // edge, or below the bitmap, map to no button.
        if (x > 0 && y > 0
                && x < hotspots.getWidth() && y < hotspots.getHeight()) {
            color = hotspots.getPixel((int) x, (int) y);

            // Colours must match exactly, e.g. opaque pure blue 0xFF0000FF; blended edge pixels
            // give null.
            if (color == Color.BLUE) {
                return MeterButton.START_STOP;
            } else if (color == Color.GREEN) {
                return MeterButton.PLUS;
            } else if (color == Color.RED) {
                return MeterButton.MINUS;
            } else if (color == Color.YELLOW) {
                return MeterButton.ALERT;
            }
        }

        return null;
    }

    /**
     * Picks a button on the given meter image, used to restore its idle artwork on release.
     */
    private MeterButton getIdleButton(View v) {
        if (v == mMeterImage2) {
            return MeterButton.START_STOP;
        } else if (v == mMeterImage3) {
            return MeterButton.PLUS;
        }
        return MeterButton.ALERT;
    }

    /**
     * Performs the action on touch down; a null button is ignored.
     */
    private void handleButtonDown(MeterButton button) {
        if (button != null) {
            switch (button) {
                case START_STOP:
                    handleStartStopClick();
                    break;
                case MINUS:
                    handleMinusClick();
                    break;
                case PLUS:
                    handlePlusClick();
                    break;
                case ALERT:
                    handleAlertClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restores idle artwork on release. For start/stop, handleStartStopClick has already flipped
     * sIsStarted on the down event, so the new state picks image 2c (running) or 2a (stopped).
     */
    private void handleButtonUp(MeterButton button) {
        if (button != null) {
            switch (button) {
                case START_STOP:
                    if (MeterUtility.sIsStarted) {
                        mMeterImage2.setImageResource(R.drawable.parking_meter_2c);
                    } else {
                        mMeterImage2.setImageResource(R.drawable.parking_meter_2a);
                    }
                    break;
                case MINUS:
                case PLUS:
                    mMeterImage3.setImageResource(R.drawable.parking_meter_3a);
                    break;
                case ALERT:
                    mMeterImage5.setImageResource(R.drawable.parking_meter_5a);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles the meter. Stopping flips the flag, shows the pressed-stop artwork and stops
     * MeterTimerService; starting first checks the set duration.
     */
    private void handleStartStopClick(){
        if(MeterUtility.sIsStarted){
            MeterUtility.sIsStarted = !MeterUtility.sIsStarted;

            mMeterImage2.setImageResource(R.drawable.parking_meter_2d);
            Intent serviceIntent = new Intent(getActivity(), MeterTimerService.class);
            getActivity().stopService(serviceIntent);

        } else {
            // Duration in milliseconds, e.g. 1 hour 30 minutes gives 3,600,000 + 1,800,000 =
            // 5,400,000.
            long delay = MeterUtility.sHour * 60 * 60 * 1000 + MeterUtility.sMinute * 60 * 1000;

            // Refuses a zero duration or one shorter in minutes than the alert lead, e.g. 10
            // minutes with a 15-minute alert gives 10 < 15, so a toast appears and nothing starts.
            if ((delay/ (1000 * 60)) < MeterUtility.sAlertTime || delay == 0) {
                showToast(R.string.parking_meter_error_timer_longer_than_alert);
                return;
            }

            // The flag is set only after the check passes, so a refused start leaves the meter
            // stopped.
            MeterUtility.sIsStarted = !MeterUtility.sIsStarted;

            mMeterImage2.setImageResource(R.drawable.parking_meter_2b);
            // Alert lead in milliseconds, e.g. 15 minutes gives 900,000; the minute count is also
            // sent as text.
            long alertTime = MeterUtility.sAlertTime * 60 * 1000;
            String alertText = Integer.toString(MeterUtility.sAlertTime);

            // The extra keys "delay", "alertTime" and "alertText" must match the names
            // MeterTimerService reads.
            Intent serviceIntent = new Intent(getActivity(), MeterTimerService.class);
            serviceIntent.putExtra("delay", delay);
            serviceIntent.putExtra("alertTime", alertTime);
            serviceIntent.putExtra("alertText", alertText);
            getActivity().startService(serviceIntent);
        }
    }

    /**
     * Works only while stopped. It shows the pressed artwork 3c, which handleButtonUp resets, then
     * refreshes both texts from MeterUtility.
     */
    private void handlePlusClick() {
        if(!MeterUtility.sIsStarted) {
            mMeterImage3.setImageResource(R.drawable.parking_meter_3c);
            MeterUtility.addMinute();
            mTxtTimer.setText(MeterUtility.getTimerTime());
            mTxtExpireTime.setText(MeterUtility.getExpireTime());
        }
    }

    /**
     * Mirrors handlePlusClick with the pressed-minus artwork 3b and subMinute.
     */
    private void handleMinusClick() {
        if(!MeterUtility.sIsStarted){
            mMeterImage3.setImageResource(R.drawable.parking_meter_3b);
            MeterUtility.subMinute();
            mTxtTimer.setText(MeterUtility.getTimerTime());
            mTxtExpireTime.setText(MeterUtility.getExpireTime());
        }
    }

    /**
     * Works only while stopped. It opens a single-choice dialog with no item preselected (-1), and
     * the pick takes effect at once.
     */
    private void handleAlertClick() {

        if(!MeterUtility.sIsStarted) {
            mMeterImage5.setImageResource(R.drawable.parking_meter_5b);

            final ArrayAdapter<String> alertTimeAdapter = new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.select_dialog_singlechoice,
                    ALERT_TIMES);

            DialogInterface.OnClickListener clickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Index 0 shows dashes instead of "0", matching onResume, which shows
                            // only positive alert times.
                            if (which == 0) {
                                mTxtAlertTime.setText(R.string.common_dashes);
                            } else {
                                mTxtAlertTime.setText(Integer.toString(ALERT_TIME_VALUES[which]));
                            }

                            // Stored in minutes, and read by handleStartStopClick for the check
                            // and the service extras.
                            MeterUtility.sAlertTime = ALERT_TIME_VALUES[which];

                            dialog.dismiss();

                        }
                    };

            AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(getActivity());
            AlertDialogBuilder.setTitle(R.string.parking_meter_time_alert_before);
            AlertDialogBuilder.setSingleChoiceItems(alertTimeAdapter, -1, clickListener);
            AlertDialogBuilder.show();

        }
    }

    /**
     * An expiry at or before now means no time is pending, so MeterUtility is reset; otherwise the
     * remaining time is shown. The expiry text is refreshed in both cases, and then a new timer
     * starts.
     */
    private void initTime() {
        if(MeterUtility.sExpire <= System.currentTimeMillis()){
            MeterUtility.initTime();
        } else {
            mTxtTimer.setText(MeterUtility.getTimerTime());
        }
        mTxtExpireTime.setText(MeterUtility.getExpireTime());

        // Fires MeterTimerTask every 5000 ms, starting 5000 ms from now.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new MeterTimerTask(), 5000, 5000);

    }

    /**
     * On the expiry broadcast it marks the meter stopped, reruns initTime and shows the stopped
     * artwork.
     */
    private class TimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(MeterTimerService.sTimerExpired)) {
                MeterUtility.sIsStarted = false;
                initTime();
                mMeterImage2.setImageResource(R.drawable.parking_meter_2a);
            }
        }
    }

    /**
     * Timer runs tasks on a background thread, so each tick is posted through a Handler to the
     * thread that built the task. Since initTime runs on the main thread, view updates happen
     * there.
     */
    private class MeterTimerTask extends TimerTask {

        private Handler mHandler;

        public MeterTimerTask() {
            mHandler = new Handler();
        }

        @Override
        public void run() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    mTxtTimer.setText(MeterUtility.getTimerTime());
                    // While stopped, addClockMinute is called once the time left until sExpire
                    // falls more than a minute below sTimer, e.g. with sTimer 1,800,000 ms,
                    // 1,739,000 left is under 1,740,000.
                    if (!MeterUtility.sIsStarted
                            && (MeterUtility.sExpire - System.currentTimeMillis()) < (MeterUtility.sTimer - (60 * 1000))) {
                        MeterUtility.addClockMinute();

                    }
                    mTxtExpireTime.setText(MeterUtility.getExpireTime());

                }

            });

        }
    }


}
