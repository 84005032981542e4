/*
 * Serializable holder for the two strings passed to its constructor, plus three strings with
 * preset text that callers may overwrite.
 */
package com.normetec.salahtimes.model;

import java.io.Serializable;

public class PrayerNotification implements Serializable {

    public String nextPrayerName;
    public String remainingTimePrayerName = "Remaining time for";
    public String nextPrayerTime;
    public String remainingTimeToPrayer = "00-00-00";
    public String today_or_tomorrow = "Today";

    public PrayerNotification(String nextPrayerName, String nextPrayerTime) {
        this.nextPrayerName = nextPrayerName;
        this.nextPrayerTime = nextPrayerTime;
    }
}
