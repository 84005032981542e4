package com.normetec.salahtimes

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

// Shared Moshi instance
internal val moshi = Moshi.Builder()
    .add(KotlinJsonAdapterFactory())
    .build()

// Shared OkHttpClient
internal val okHttpClient: OkHttpClient by lazy {
    val loggingInterceptor = HttpLoggingInterceptor().apply {
        // With level NONE the interceptor logs nothing; raising the level is the only change
        // needed to see traffic.
        level = HttpLoggingInterceptor.Level.NONE
    }

    // One client is shared by all three Retrofit instances, so they share its connection pool,
    // 30-second timeouts and retry on connection failure.
    OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .addInterceptor(loggingInterceptor)
        .retryOnConnectionFailure(true)
        .build()
}

// MoshiConverterFactory - reusable
internal val moshiConverterFactory: MoshiConverterFactory by lazy {
    MoshiConverterFactory.create(moshi)
}

// Single Retrofit instance for the main API
internal val retrofit: Retrofit by lazy {
    Retrofit.Builder()
        .client(okHttpClient)
        .addConverterFactory(moshiConverterFactory)
        .baseUrl(BASE_URL)
        .build()
}

// Separate Retrofit for Events API
internal val eventsRetrofit: Retrofit by lazy {
    // Retrofit binds one base URL per instance, so the events API needs its own instance.
    Retrofit.Builder()
        .client(okHttpClient)
        .addConverterFactory(moshiConverterFactory)
        .baseUrl(EVENTS_BASE_URL)  // Different base URL
        .build()
}

// Separate Retrofit for PDF Manager API
internal val pdfRetrofit: Retrofit by lazy {
    Retrofit.Builder()
        .client(okHttpClient)
        .addConverterFactory(moshiConverterFactory)
        .baseUrl(PDF_BASE_URL)  // PDF Manager base URL
        .build()
}

/**
 * Each base URL ends with a slash, which Retrofit requires; relative endpoint paths are appended
 * after it.
 */
private val BASE_URL = apiUrl("https://mosque-schedule.example/")
private val EVENTS_BASE_URL = apiUrl("https://mosque-schedule.example/eventm/api/")
private val PDF_BASE_URL = apiUrl("https://mosque-schedule.example/pdfmanager/")

/**
 * The system property salahtimes.api.host (for example http://127.0.0.1:8765) replaces the scheme
 * and host of a URL, so runs and tests reach the stand-in server in stubs/; unset, the URL stays.
 */
fun apiUrl(url: String): String =
    System.getProperty("salahtimes.api.host")?.let { url.replace(Regex("^https?://[^/]+"), it) } ?: url

/** The three services, each built once from its Retrofit instance above. */
object Api {
    val retrofitService: ApiService by lazy { retrofit.create(ApiService::class.java) }
    val eventsService: EventsApiService by lazy { eventsRetrofit.create(EventsApiService::class.java) }
    val pdfService: PdfApiService by lazy { pdfRetrofit.create(PdfApiService::class.java) }
}

// Timeout configuration
private const val CONNECT_TIMEOUT_SECONDS = 30L
private const val READ_TIMEOUT_SECONDS = 30L
private const val WRITE_TIMEOUT_SECONDS = 30L
