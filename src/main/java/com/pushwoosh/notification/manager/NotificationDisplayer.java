/*
 * Builds a NotificationChannelManagerImpl from the system NotificationManager and forwards each
 * call to it. Per-message channels take a name and id derived from the push message, while the
 * summary channel uses a fixed id.
 */
package com.pushwoosh.notification.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.notification.VibrateType;

public class NotificationDisplayer {
    private final NotificationChannelManager notifier;

    public NotificationDisplayer(Context context) {
        // Context.NOTIFICATION_SERVICE gives a NotificationManager, so the cast holds.
        notifier = new NotificationChannelManagerImpl((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Only asks the manager to create a channel and returns its id. The id comes from the name
     * derived from the message, so a null or empty title changes only the label, never the id.
     */
    public String showNotification(PushMessage pushMessage, String title, String tag) {
        String channelName = ChannelUtils.getChannelName(pushMessage);
        String channelId = ChannelUtils.getChannelId(channelName);
        // Fall back to the name derived from the message when no explicit one is given
        title = TextUtils.isEmpty(title) ? channelName : title;
        notifier.createChannel(channelId, title, tag, pushMessage);
        return channelId;
    }

    public String showSummaryNotification(String title) {
        // A fixed id and empty tag make repeated calls target the same summary channel; the
        // manager supplies the returned value.
        return notifier.createChannel("pw_push_notifications_summary_id", title, "");
    }

    public void cancelAll() {
        notifier.cancelAll();
    }

    public void setLights(Notification notification, int color, int onTime, int offTime) {
        notifier.setLights(notification, color, onTime, offTime);
    }

    public void setSound(Notification notification, Uri notificationSound, boolean isLocalSound) {
        notifier.setSound(notification, notificationSound, isLocalSound);
    }

    public void setVibration(Notification notification, VibrateType vibrateType, boolean isLocalPattern) {
        notifier.setVibration(notification, vibrateType, isLocalPattern);
    }
}
