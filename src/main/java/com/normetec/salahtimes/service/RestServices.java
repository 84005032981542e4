/*
 * Declares the Retrofit GET endpoints the app calls; each method returns a Call that the caller
 * enqueues or executes. Prayer times are filtered by date plus either a prayer or a mosque term
 * id, the two term lists differ only in a fixed args[] value, event details take an address at
 * call time, and offline data is paged by limit and offset.
 */
package com.normetec.salahtimes.service;

import com.normetec.salahtimes.model.Masjid;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.model.PrayerEvent;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.Url;

/**
 * This interface contains the GET rest service interfaces used by the app
 */
public interface RestServices {


    /**
     * Same endpoint as the mosque lookup below, but filtered by prayer term id; note the two
     * methods take date and id in opposite order.
     */
    @GET("api/prayer_time")
    Call<List<PrayerData>> getPrayerById(@Query("field_date_value[value][date]") String date,
                                         @Query("taxonomy_prayername") String tid
    );

    @GET("api/prayer_time")
    Call<List<PrayerData>> getJammahMasjidPrayerTimesFromMasjidId(@Query("taxonomy_mosque") String tid,
                                                                   @Query("field_date_value[value][date]") String date
    );

    @GET("api/views/term_data?args[]=2")
    Call<List<Masjid>> getMasjidsList(
    );

    @GET("api/views/term_data?args[]=3")
    Call<List<Masjid>> getSalaahList(
    );

    @GET("api/views/events")
    Call<List<PrayerEvent>> getEventsList(
    );

    @GET
    Call<List<PrayerEvent>> getEventDetails(@Url String url);

    @GET("api/views/offline_mode_prayer_time_new")
    Call<List<PrayerData>> getOfflineData(@Query("limit") String limit, @Query("foffset") String offset);


}
