package com.elmeza.driverconnect.services;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;

import com.elmeza.driverconnect.MainApp;

/**
 * Listens for posted notifications and updates the unread notification count as needed.
 */
public final class PushNotificationListenerService extends NotificationListenerService
{

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn)
    {
        if (isAppNotification(sbn)) {
            updateNotificationCount();
        }

    }

    /**
     * Updates unread notification count by iterating through current application notifications visible in the status bar.
     */
    private void updateNotificationCount()
    {
        final StatusBarNotification[] activeNotifications = getActiveNotifications();

        int count = 0;
        for (final StatusBarNotification activeNotification : activeNotifications) {
            if (isAppNotification(activeNotification)) {
                count++;
            }
        }
        MainApp.getInstance().setUnreadNotificationsCount(count);
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn)
    {
        if (isAppNotification(sbn)) {
            updateNotificationCount();
        }
    }

    /**
     * Determines whether the specified <code>sbn</code> has the same package name as this application.
     *
     * @param sbn The notification to check.
     * @return <code>true</code> if the specified <code>sbn</code> has the same package name as this application.
     */
    private boolean isAppNotification(@NonNull final StatusBarNotification sbn)
    {
        return (getPackageName().equalsIgnoreCase(sbn.getPackageName()));
    }
}
