package com.normetec.salahtimes;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.normetec.salahtimes.data.PrayerContract;
import com.normetec.salahtimes.event.FetchRequestEvent;
import com.normetec.salahtimes.event.UpdateUIEvent;
import com.normetec.salahtimes.model.Masjid;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.model.PrayerNotification;
import com.normetec.salahtimes.utils.BusProvider;
import com.normetec.salahtimes.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Works out the default mosque's next prayer from the provider's rows of currentDate, once a
 * second on the main thread, and posts it as an UpdateUIEvent. A day with no rows posts a
 * FetchRequestEvent instead (unless pauseForATime); a day whose prayers are all past moves
 * currentDate on to the next day.
 */
public class PrayerTimeHandler {
    /** Held while a fetch of prayer times is under way. */
    public static ReentrantLock lock = new ReentrantLock();
    public Masjid defaultMasjid;
    /** Set after a failed or empty fetch: no more fetch requests are posted. */
    public boolean pauseForATime = false;
    public Date currentDate = Calendar.getInstance().getTime();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setPrayers(context);
            handler.postDelayed(this, 1000);
        }
    };

    PrayerTimeHandler(Context context) {
        this.context = context;
        defaultMasjid = NormetecSalaahApplication.getInstance().getPreference().getDefaultMosque();
    }

    /** Starts the tick; called again, it restarts it. */
    public void start() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void setPrayers(Context context, Date date) {
        currentDate = date;
        setPrayers(context);
    }

    public void setPrayers(Context context) {
        if (defaultMasjid == null) return;
        Cursor cursor = context.getContentResolver().query(PrayerContract.PrayerEntry.CONTENT_URI, null,
                "date = ? AND mmosque = ? ", new String[]{Utils.getDateOnlyFormatted(currentDate), defaultMasjid.value}, null);
        List<PrayerData> prayers = new ArrayList<>();
        while (cursor.moveToNext()) prayers.add(PrayerData.fromCursor(cursor));
        cursor.close();
        if (prayers.isEmpty()) {
            if (!pauseForATime) BusProvider.getInstance().post(new FetchRequestEvent(true, currentDate));
            return;
        }
        Collections.sort(prayers);
        Date now = new Date();
        for (PrayerData prayer : prayers) {
            if (prayer.jamaah != null && prayer.jamaah.after(now)) {
                BusProvider.getInstance().post(new UpdateUIEvent(notification(prayer, now)));
                return;
            }
        }
        Calendar next = Calendar.getInstance();
        next.setTime(currentDate);
        next.add(Calendar.DAY_OF_MONTH, 1);
        setPrayers(context, next.getTime());
    }

    /** The prayer's jama'ah time, the time left as HH-mm-ss, and whether it is today or tomorrow. */
    static PrayerNotification notification(PrayerData prayer, Date now) {
        PrayerNotification notification = new PrayerNotification(prayer.prayer, Utils.prayerTime(prayer.jamaah));
        long seconds = (prayer.jamaah.getTime() - now.getTime()) / 1000;
        notification.remainingTimeToPrayer = String.format(Locale.ENGLISH, "%02d-%02d-%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        notification.remainingTimePrayerName += " " + prayer.prayer;
        if (!Utils.getDateOnlyFormatted(prayer.jamaah).equals(Utils.getDateOnlyFormatted(now)))
            notification.today_or_tomorrow = "Tomorrow";
        return notification;
    }
}
