/*
 * Provides static helpers that take the Retrofit service from the application singleton and return
 * Call objects that have not been run yet. Callers must execute or enqueue them. Dates are turned
 * into the server's string format by Utils helpers before they are passed on.
 */
package com.normetec.salahtimes.utils;

import com.normetec.salahtimes.NormetecSalaahApplication;
import com.normetec.salahtimes.model.Masjid;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.model.PrayerEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Call;

public final class RestAPIHandler {

    /**
     * Uses the device's current date, read from Calendar when the call is built.
     */
    public static Call<List<PrayerData>> getJammahMasjidPrayerTimesFromMasjidId(String masjidId) {

        return NormetecSalaahApplication.getInstance().getService().
                getJammahMasjidPrayerTimesFromMasjidId(masjidId, Utils.getFormattedStringToSendRemoteServer(Calendar.getInstance().getTime()));
    }


    public static Call<List<PrayerData>> getJammahMasjidPrayerTimesFromMasjidId(String masjidId, String date) {

        return NormetecSalaahApplication.getInstance().getService().
                getJammahMasjidPrayerTimesFromMasjidId(masjidId, date);
    }

    /**
     * The masjid comes from the prayer time handler's defaultMasjid, which must be set before this is
     * called.
     */
    public static Call<List<PrayerData>> getJammahMasjidPrayerTimesFromMasjidId(Date date) {

        // If defaultMasjid is still null, the next line throws NullPointerException.
        Masjid selectedMasjid = NormetecSalaahApplication.getInstance().getPrayerTimeHandler().defaultMasjid;
        String masjidId = selectedMasjid.value;
        return NormetecSalaahApplication.getInstance().getService().
                getJammahMasjidPrayerTimesFromMasjidId(masjidId, Utils.getFormattedStringToSendRemoteServer(date));
    }


    public static Call<List<PrayerData>> getPrayerById() {

        // Always asks for the next Friday's date with the fixed id "16".
        return NormetecSalaahApplication.getInstance().getService().
                getPrayerById( Utils.getNextFridayFormattedStringToSendRemoteServer(),
                        "16");
    }



    public static Call<List<PrayerData>> getPrayerById(String date, String 	id) {

        return NormetecSalaahApplication.getInstance().getService().
                getPrayerById(date, id);
    }

  /**
   * Limit and offset go to the service as strings, so the caller does the paging arithmetic.
   */
  public static Call<List<PrayerData>> getOffline(String limit, String offset) {

        return NormetecSalaahApplication.getInstance().getService().
                getOfflineData(limit, offset);
    }

    public static Call<List<PrayerEvent>> getEventsList() {

        return NormetecSalaahApplication.getInstance().getService().
                getEventsList();
    }

    public static Call<List<PrayerEvent>> getEventsDetail(PrayerEvent event) {

        // The detail address is the base string returned by apiUrl followed directly by event.url,
        // so that value must be a path that continues the base.
        return NormetecSalaahApplication.getInstance().getService().
                getEventDetails(com.normetec.salahtimes.ApiKt.apiUrl("http://events-host.example/a/b/c/manager/")+event.url);
    }
}
