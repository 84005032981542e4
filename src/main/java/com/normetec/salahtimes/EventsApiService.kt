/*
 * Retrofit interface for events.php; both calls suspend, so they must run inside a coroutine.
 */
package com.normetec.salahtimes

import retrofit2.http.GET
import retrofit2.http.Query

interface EventsApiService {
    @GET("events.php")
    suspend fun getEvents(): EventsApiResponse
    
    /**
     * Same path as getEvents, narrowed by an id query parameter.
     */
    @GET("events.php")
    suspend fun getEventById(@Query("id") id: Int): SingleEventApiResponse
}
