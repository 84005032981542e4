/*
 * Event that carries either a PrayerNotification or a refresh flag: each constructor sets one,
 * leaving notification null or refresh false.
 */
package com.normetec.salahtimes.event;

import com.normetec.salahtimes.model.PrayerNotification;

public class UpdateUIEvent {
    public boolean refresh = false;
    public PrayerNotification notification;

    public UpdateUIEvent(PrayerNotification notification) {
        this.notification = notification;
    }

    public UpdateUIEvent(boolean refresh) {
        this.refresh = refresh;
    }

}
