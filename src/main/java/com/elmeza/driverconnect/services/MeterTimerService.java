/*
 * A started service that times a parking meter. From the start intent's extras it schedules an
 * expiry after "delay" milliseconds and, optionally, an alert "alertTime" milliseconds before
 * that. Each of these posts a notification only while MeterUtility.sIsStarted is true. A Timer
 * also calls MeterUtility.subTimerMinute once a minute until the hour and minute reach zero. Each
 * new start command replaces the earlier handler posts and timer, expiry stops the service, and
 * onDestroy clears both and broadcasts sTimerExpired so the UI can react.
 */
package com.elmeza.driverconnect.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.utils.MeterUtility;

import java.util.Timer;
import java.util.TimerTask;

public class MeterTimerService extends Service
{

    /**
     * Used as the broadcast action, so receivers must register for exactly this string.
     */
    public static String sTimerExpired = "Timer expired";

    private String mAlertText;

    private final Handler mHandler = new Handler();

    private Timer mTimer;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        // A start without an intent or extras stops the service at once and schedules nothing.
        if (intent == null || intent.getExtras() == null) {
            stopSelf();
        } else {

            //Set the timer to expire at the time we're given
            long timerInterval = intent.getExtras().getLong("delay");

            //Set a notification timer that fires at alertTime
            long alertTime = intent.getExtras().getLong("alertTime");
            mAlertText = intent.getExtras().getString("alertText");

            // Removes the expiry and alert runnables from any earlier start, so a restarted meter
            // never fires stale notifications.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable()
            {

                public void run()
                {
                    if (MeterUtility.sIsStarted) {
                        // sIsStarted is cleared before the notification is posted. The "0" selects
                        // the expired message in showNotification.
                        MeterUtility.sIsStarted = false;
                        showNotification("0");
                    }
                    stopSelf();
                }
            }, timerInterval);

            if (alertTime > 0) {
                // For example, a delay of 3,600,000 with an alertTime of 600,000 posts the alert
                // after 3,000,000 ms, ten minutes before expiry. An alertTime of 0 skips the
                // alert.
                mHandler.postDelayed(new Runnable()
                {

                    public void run()
                    {
                        if (MeterUtility.sIsStarted) {
                            showNotification(mAlertText);
                        }
                    }
                }, timerInterval - alertTime);
            }

            //Update Parking Meter UI
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            // The first tick comes one minute after the start, then one every minute after that,
            // on the Timer's own background thread.
            mTimer.schedule(new MeterTimer(), 1000 * 60, 60 * 1000);
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This also runs after the expiry runnable calls stopSelf, so the minute timer and any
        // pending alert are cancelled there too.
        mHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //Broadcast that the timer has expired so the UI can be modified
        this.sendBroadcast(new Intent(sTimerExpired));
    }

    protected void showNotification(String alertText)
    {
        Context context = getApplicationContext();
        String alertMessage = "Time left on meter: " + alertText + " minute(s)";
        // "0" produces the expired message; any other value is shown as a count, for example "10"
        // gives "Time left on meter: 10 minute(s)".
        if (alertText.equalsIgnoreCase("0")) {
            alertMessage = "Your parking meter time has expired!";
        }
        NotificationCompat.Builder defaultNotificationBuilder;
        defaultNotificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_notify_default)
                .setColor(getResources().getColor(R.color.dc_instance_tint))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(alertMessage)
                .setAutoCancel(true);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("moduleToDisplay", "Tools");
        intent.putExtra("toolToDisplay", "ParkingMeter");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and refreshes its
        // extras, so each tap opens the parking meter tool in MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        defaultNotificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The fixed id 0 means a later notification, such as the expiry, replaces the earlier
            // alert.
            notificationManager.notify(0, defaultNotificationBuilder.build());
        }

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private class MeterTimer extends TimerTask
    {

        @Override
        public void run()
        {
            MeterUtility.subTimerMinute();

            //Gone to zero
            if (MeterUtility.sHour == 0 && MeterUtility.sMinute == 0) {
                // Cancelling the task stops further ticks, but the Timer itself lives until the
                // next start command or onDestroy cancels it.
                cancel();
            }
        }
    }
}
