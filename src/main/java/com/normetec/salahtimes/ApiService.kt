/*
 * Declares the main API's GET endpoints as suspend functions for Retrofit to implement; each
 * relative path is resolved against the base URL, each @Query argument becomes a query parameter,
 * and the response body is decoded into the named response type.
 */
package com.normetec.salahtimes

import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {

    @GET("api/mosques.php")
    suspend fun getMosques(): MosqueApiResponse

    @GET("api/timetable.php")
    suspend fun getTimetable(
        @Query("mosque_id") mosqueId: String,
        @Query("date") date: String
    ): TimetableApiResponse


    @GET("api/monthly-timetable.php")
    suspend fun getMonthlyTimetable(
        @Query("mosque_id") mosqueId: String,
        @Query("month") month: String
    ): MonthlyTimetableApiResponse
    @GET("api/upcoming-prayers.php")
    suspend fun getUpcomingPrayers(): UpcomingPrayersApiResponse

    @GET("api/upcoming-jummah.php")
    suspend fun getJummahTimes(): JummahApiResponse

    @GET("api/prayer-types.php")
    suspend fun getPrayerTypes(): PrayerTypesApiResponse


    /**
     * The prayer name is sent exactly as passed, with no trimming or case change.
     */
    @GET("api/find-prayer.php")
    suspend fun getFilteredPrayers(
        @Query("prayer_name") prayerName: String
    ): PrayerFilterApiResponse

}
