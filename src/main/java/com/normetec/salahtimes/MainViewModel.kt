package com.normetec.salahtimes

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    // Make the moshi instance directly accessible
    internal val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()


    // LIVE DATA FOR DAILY PRAYER TIMETABLE ---
    private val _timetable = MutableLiveData<List<PrayerTime>>()
    val timetable: LiveData<List<PrayerTime>> = _timetable

    // LIVE DATA FOR MOSQUE DETAILS ---
    private val _mosqueDetails = MutableLiveData<Mosque?>()
    val mosqueDetails: LiveData<Mosque?> = _mosqueDetails

    // LIVE DATA FOR NEXT PRAYER ---
    internal val _nextPrayer = MutableLiveData<PrayerTime?>()
    val nextPrayer: LiveData<PrayerTime?> = _nextPrayer

    internal val _nextPrayerTitle = MutableLiveData<String>()
    val nextPrayerTitle: LiveData<String> = _nextPrayerTitle

    // LIVE DATA FOR CALCULATED TIMES ---
    private val _ishraqTime = MutableLiveData<String?>()
    val ishraqTime: LiveData<String?> = _ishraqTime

    private val _tahajjudTime = MutableLiveData<String?>()
    val tahajjudTime: LiveData<String?> = _tahajjudTime

    /**
     * This starts as false, so no forbidden period is shown until a timetable has been evaluated.
     */
    private val _isInForbiddenPeriod = MutableLiveData<Boolean>(false)
    val isInForbiddenPeriod: LiveData<Boolean> = _isInForbiddenPeriod

    // LIVE DATA FOR THE UPCOMING PRAYERS CARD ---
    private val _upcomingPrayers = MutableLiveData<List<UpcomingPrayer>>()
    val upcomingPrayers: LiveData<List<UpcomingPrayer>> get() = _upcomingPrayers
    private val _upcomingPrayersError = MutableLiveData<String?>()
    val upcomingPrayersError: LiveData<String?> get() = _upcomingPrayersError

    // LIVE DATA FOR THE MOSQUE NAME ---
    private val _mosqueName = MutableLiveData<String?>()
    val mosqueName: LiveData<String?> get() = _mosqueName

    // LIVE DATA FOR THE TIMETABLE ERRORS ---
    private val _timetableError = MutableLiveData<String?>()
    val timetableError: LiveData<String?> get() = _timetableError

    // LIVE DATA FOR THE JUMMAH CARD ---
    private val _jummahTimes = MutableLiveData<List<JummahTime>?>()
    val jummahTimes: LiveData<List<JummahTime>?> get() = _jummahTimes
    private val _jummahError = MutableLiveData<String?>()
    val jummahError: LiveData<String?> get() = _jummahError

    // LIVE DATA FOR THE PRAYER TYPES CARD ---
    private val _prayerTypes = MutableLiveData<List<PrayerType>?>()
    val prayerTypes: LiveData<List<PrayerType>?> get() = _prayerTypes

    // LIVE DATA FOR THE FILTERED PRAYERS CARD ---
    internal val _filteredPrayers = MutableLiveData<List<PrayerFilterResult>?>()
    val filteredPrayers: LiveData<List<PrayerFilterResult>?> get() = _filteredPrayers

    internal val _findPrayerError = MutableLiveData<String?>()
    val findPrayerError: LiveData<String?> get() = _findPrayerError

    private val _selectedPrayerName = MutableLiveData<String?>()
    val selectedPrayerName: LiveData<String?> get() = _selectedPrayerName

    // LIVE DATA FOR ALL MOSQUES ---
    internal val _allMosques = MutableLiveData<List<Mosque>?>()
    val allMosques: LiveData<List<Mosque>?> get() = _allMosques

    // Loading state
    internal val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading

    // Error message for the mosque list fetch
    private val _mainErrorMessage = MutableLiveData<String?>()
    val mainErrorMessage: LiveData<String?> get() = _mainErrorMessage

    // Selected date
    internal val _selectedDate = MutableLiveData<Date>(Date())
    val selectedDate: LiveData<Date> get() = _selectedDate

    // LIVE DATA FOR EVENTS ---
    private val _events = MutableLiveData<List<Event>?>()
    val events: LiveData<List<Event>?> get() = _events
    private val _eventsError = MutableLiveData<String?>()
    val eventsError: LiveData<String?> get() = _eventsError


    // LIVE DATA FOR MONTHLY TIMETABLE ---
    internal val _monthlyTimetable = MutableLiveData<MonthlyTimetableApiResponse?>()
    private val monthlyTimetable: LiveData<MonthlyTimetableApiResponse?> = _monthlyTimetable
    internal val _monthlyTimetableError = MutableLiveData<String?>()
    private val monthlyTimetableError: LiveData<String?> = _monthlyTimetableError
    internal val _monthlyTimetableLoading = MutableLiveData<Boolean>()
    private val monthlyTimetableLoading: LiveData<Boolean> = _monthlyTimetableLoading

    // LIVE DATA FOR SELECTED EVENT ---
    internal val _selectedEvent = MutableLiveData<Event?>()
    private val selectedEvent: LiveData<Event?> = _selectedEvent


    /**
     * Only data that needs no mosque ID is loaded here. The timetable waits for a mosque ID
     * through initializeData or fetchTimetable.
     */
    init {
        fetchAllMosques()
        fetchUpcomingPrayers()
        fetchJummahTimes()
        fetchPrayerTypes()
        fetchEvents()
    }

    fun fetchAllMosques() {
        _isLoading.value = true
        _mainErrorMessage.value = null // Clear previous main message
        viewModelScope.launch {
            // Try to load cached data first for offline support
            val cachedJson = CacheManager.load(getApplication(), "mosques.json")
            // Cached data is published first so the screen has content before the network answers.
            // A successful response then replaces it. A cache file that no longer parses (cut short,
            // or from an older version) is read as no data.
            if (cachedJson != null) {
                val adapter = moshi.adapter(MosqueApiResponse::class.java)
                val cachedResponse = try { adapter.fromJson(cachedJson) } catch (e: Exception) { null }
                // Load cached data
                _allMosques.value = cachedResponse?.data ?: emptyList()
            }
            try {
                val response = Api.retrofitService.getMosques()
                // Success! Update with fresh network data.
                _allMosques.value = response.data

                // Save fresh data to cache
                val adapter = moshi.adapter(MosqueApiResponse::class.java)
                val jsonResponse = adapter.toJson(response)
                CacheManager.save(getApplication(), "mosques.json", jsonResponse)
            } catch (e: Exception) {
                // Network call failed. If we don't have cached data, show an error.
                if (_allMosques.value.isNullOrEmpty()) {
                    _mainErrorMessage.value = "Oops! We couldn't connect. Please check your internet connection and try again."
                }
            } finally {
                // This runs on both success and failure. _isLoading is also set by fetchTimetable
                // and fetchFilteredPrayers, so whichever of them finishes first sets it false.
                _isLoading.value = false
            }
        }
    }

    fun updateSelectedDate(date: Date) {
        _selectedDate.value = date
    }

    fun initializeData(mosqueId: Int) {
        viewModelScope.launch {
            initializeData(this@MainViewModel, mosqueId)
        }
    }

    // --- FETCH FOR THE MAIN SCREEN'S TIMETABLE ---
    // The cache key of the newest timetable request
    private var timetableRequest: String? = null

    fun fetchTimetable(mosqueId: Int, date: Date) {
        _isLoading.value = true
        _timetableError.value = null // Clear previous timetable error

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dateString = sdf.format(date)
        // One cache file is kept per mosque and formatted date, for example
        // "timetable_12_<yyyy-MM-dd>.json". The same date string is sent to the API.
        val cacheKey = "timetable_${mosqueId}_${dateString}.json"
        timetableRequest = cacheKey

        viewModelScope.launch {
            // Try to load cached data first for offline support
            val cachedJson = CacheManager.load(getApplication(), cacheKey)
            // With no cache for this mosque and date, the old day's prayers are cleared. Otherwise
            // they would stay visible, and the error check below would wrongly see data and stay
            // silent.
            if (cachedJson != null) {
                val adapter = moshi.adapter(TimetableApiResponse::class.java)
                val cachedResponse = try { adapter.fromJson(cachedJson) } catch (e: Exception) { null }
                _mosqueDetails.value = cachedResponse?.mosqueDetails
                _mosqueName.value = cachedResponse?.mosqueDetails?.name ?: "My Masjid"
                _timetable.value = cachedResponse?.prayers ?: emptyList()
                updateCalculatedTimes(cachedResponse?.prayers ?: emptyList())
            } else {
                // Clear previous data while loading new
                _timetable.value = emptyList()
            }

            try {
                val response = Api.retrofitService.getTimetable(mosqueId.toString(), dateString)
                // An answer for a mosque or date that was since replaced by a newer request is dropped.
                if (timetableRequest != cacheKey) return@launch
                // Success! Update with fresh network data.
                _mosqueDetails.value = response.mosqueDetails
                _mosqueName.value = response.mosqueDetails?.name ?: "My Masjid"
                _timetable.value = response.prayers ?: emptyList()
                updateCalculatedTimes(response.prayers ?: emptyList())

                // Save fresh data to cache
                val adapter = moshi.adapter(TimetableApiResponse::class.java)
                val jsonResponse = adapter.toJson(response)
                // Widgets are refreshed only after fresh network data has been saved, never from
                // the cached copy.
                CacheManager.save(getApplication(), cacheKey, jsonResponse)

                // Refresh all widget versions with new data
                refreshAllWidgets()
            } catch (e: Exception) {
                // Network call failed. If we don't have cached data, show an error.
                if (_timetable.value.isNullOrEmpty()) {
                    _timetableError.value = "Oops! Couldn't load the timetable. Please check your connection."
                }
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun updateNextPrayer(mosqueId: Int) {
        viewModelScope.launch {
            updateNextPrayer(this@MainViewModel, mosqueId)
        }
    }

    internal fun findNextPrayer(timetable: List<PrayerTime>): PrayerTime? {
        val currentTime = TimeUtils.currentTimeMinutes()
        for (prayer in timetable) {
            val prayerStartTimeString = when {
                // A jamaat time is used when it is present and not the "-" placeholder; otherwise
                // the start time is used. The loop returns the first entry in list order that is
                // strictly later than now. It is the earliest only if the timetable is in time
                // order, and a prayer at the current minute is not returned.
                !prayer.jamaatTime.isNullOrBlank() && prayer.jamaatTime != "-" -> prayer.jamaatTime
                else -> prayer.startTime
            }
            val prayerMinutes = TimeUtils.timeToMinutes(prayerStartTimeString)
            if (prayerMinutes > currentTime) {
                return prayer
            }
        }
        return null
    }

    fun calculateIshraqTime(timetable: List<PrayerTime>): String? {
        val sunrise = timetable.find { it.prayerName == "Sunrise" } ?: return null
        val sunriseTime = sunrise.startTime
        // Ishraq is taken as sunrise plus 15 minutes, for example "06:50:00" gives "07:05:00". The
        // result is null if Sunrise is missing or its time can't be parsed.
        return addMinutesToTime(sunriseTime, 15)
    }

    fun calculateTahajjudTime(timetable: List<PrayerTime>): String? {
        val maghribTimeString = timetable.find { it.prayerName == "Maghrib" }?.startTime ?: return null
        val fajrTimeString = timetable.find { it.prayerName == "Fajr" }?.startTime ?: return null
        try {
            // Locale.US keeps the pattern's digits fixed. A time string that does not match
            // HH:mm:ss throws, and the catch below turns that into null.
            val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
            val maghribTime = timeFormat.parse(maghribTimeString) ?: return null
            val fajrTime = timeFormat.parse(fajrTimeString) ?: return null

            val calendar = Calendar.getInstance()
            calendar.time = maghribTime
            val maghribMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

            calendar.time = fajrTime
            var fajrMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            // Maghrib and Fajr fall on opposite sides of midnight, so Fajr is moved into the next
            // day. Without this the night length would come out negative. Example: Maghrib 19:00
            // is 1140 and Fajr 04:30 is 270, so Fajr becomes 1710.
            if (fajrMinutes < maghribMinutes) { // If Fajr is the next day
                fajrMinutes += 24 * 60
            }

            // Continuing the example: the night is 570 minutes, a third is 190, and the last third
            // starts at 1710 - 190 = 1520. Integer division drops any leftover minute.
            val durationMinutes = fajrMinutes - maghribMinutes
            // Start of the last third of the night
            val lastThirdOfNightMinutes = fajrMinutes - (durationMinutes / 3)

            // The % 24 brings next-day minutes back to a clock hour, so 1520 gives h = 1, m = 20
            // and the result is "01:20:00". Seconds from the inputs are ignored and the output
            // always ends in ":00".
            val h = (lastThirdOfNightMinutes / 60) % 24
            val m = lastThirdOfNightMinutes % 60
            return String.format(Locale.US, "%02d:%02d:00", h, m)
        } catch (e: Exception) {
            return null
        }
    }

    fun checkForbiddenPeriod(timetable: List<PrayerTime>): Boolean {
        val sunriseTimeString = timetable.find { it.prayerName == "Sunrise" }?.startTime ?: return false
        // Use the existing calculated Ishraq time string to determine the end of the period
        val ishraqTimeString = calculateIshraqTime(timetable) ?: return false
        
        // The forbidden period runs from sunrise to Ishraq. If either time is unavailable the
        // result is false.
        return TimeUtils.isCurrentTimeBetween(sunriseTimeString, ishraqTimeString)
    }

    private fun addMinutesToTime(timeString: String, minutes: Int): String? {
        try {
            val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
            val timeDate = timeFormat.parse(timeString) ?: return null
            val calendar = Calendar.getInstance()
            calendar.time = timeDate
            calendar.add(Calendar.MINUTE, minutes)
            return timeFormat.format(calendar.time)
        } catch (e: Exception) {
            return null
        }
    }

    // This helper function checks if a prayer's time has passed
    fun hasPrayerPassed(prayer: PrayerTime): Boolean {
        val timeString = when {
            !prayer.jamaatTime.isNullOrBlank() && prayer.jamaatTime != "-" -> prayer.jamaatTime
            else -> prayer.startTime
        }
        return TimeUtils.isCurrentTimeAfter(timeString)
    }

    // This function finds the next prayer that hasn't happened yet.
    fun getNextUpcomingPrayer(timetable: List<PrayerTime>): PrayerTime? {
        val currentTime = TimeUtils.currentTimeMinutes()
        for (prayer in timetable) {
            // We skip Sunrise here, as it's handled separately as "Ishraq"
            if (prayer.prayerName == "Sunrise") {
                continue
            }
            val prayerStartTimeString = when {
                !prayer.jamaatTime.isNullOrBlank() && prayer.jamaatTime != "-" -> prayer.jamaatTime
                else -> prayer.startTime
            }
            val prayerMinutes = TimeUtils.timeToMinutes(prayerStartTimeString)
            if (prayerMinutes > currentTime) {
                return prayer
            }
        }
        return null
    }

    // This function checks if all prayers for the day have already passed.
    fun areAllPrayersConcluded(timetable: List<PrayerTime>): Boolean {
        // An empty timetable is treated as not loaded, so the day is not reported as concluded.
        if (timetable.isEmpty()) return false // If there's no timetable, it can't be finished.
        val currentTime = TimeUtils.currentTimeMinutes()
        // Filter out Sunrise, as it's not a prayer to clear the day
        val fardPrayers = timetable.filter { it.prayerName != "Sunrise" }
        // A list holding only Sunrise counts as concluded because no fard prayer remains.
        if (fardPrayers.isEmpty()) return true // If the only items were Sunrise, the day is concluded.

        // For each prayer, check if its time is in the past.
        fardPrayers.forEach { prayer ->
            val prayerStartTimeString = when {
                !prayer.jamaatTime.isNullOrBlank() && prayer.jamaatTime != "-" -> prayer.jamaatTime
                else -> prayer.startTime
            }
            val prayerMinutes = TimeUtils.timeToMinutes(prayerStartTimeString)
            // The <= means a prayer at exactly the current minute still keeps the day open. The
            // next-prayer lookups need a strictly later time for the same minute.
            if (currentTime <= prayerMinutes) {
                // If we find even one prayer that hasn't happened yet, the day is not concluded.
                return false
            }
        }

        // If the loop finishes without finding any future prayers, all have concluded.
        return true
    }

    // This helper updates the calculated times
    fun updateCalculatedTimes(timetable: List<PrayerTime>) {
        // postValue delivers on the main thread later, so these derived values can arrive after
        // the timetable value that was set directly.
        _ishraqTime.postValue(calculateIshraqTime(timetable))
        _tahajjudTime.postValue(calculateTahajjudTime(timetable))
        _isInForbiddenPeriod.postValue(checkForbiddenPeriod(timetable))
    }
    
    // Helper function to refresh all widget versions
    internal fun refreshAllWidgets() {
        val context = getApplication<Application>()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        
        // List of all widget provider classes
        val widgetProviders = listOf(
            PrayerTimeWidgetProvider::class.java,
            PrayerTimeWidgetProviderV2::class.java,
            PrayerTimeWidgetProviderV3::class.java,
            PrayerTimeWidgetProviderV4::class.java
        )
        
        // Refresh each widget type that has active instances
        widgetProviders.forEach { providerClass ->
            val widgetIds = appWidgetManager.getAppWidgetIds(
                ComponentName(context, providerClass)
            )
            // A broadcast goes out only for provider classes with placed instances. The explicit
            // component and ID list send ACTION_APPWIDGET_UPDATE to that provider for exactly
            // those widgets.
            if (widgetIds.isNotEmpty()) {
                val updateIntent = Intent(context, providerClass).apply {
                    action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
                }
                context.sendBroadcast(updateIntent)
            }
        }
    }

    // --- FETCH FOR THE MAIN SCREEN'S UPCOMING PRAYERS CARD ---
    fun fetchUpcomingPrayers() {
        viewModelScope.launch {
            // Try to load cached data first for offline support
            val cachedJson = CacheManager.load(getApplication(), "upcoming.json")
            if (cachedJson != null) {
                val adapter = moshi.adapter(UpcomingPrayersApiResponse::class.java)
                val cachedResponse = try { adapter.fromJson(cachedJson) } catch (e: Exception) { null }
                _upcomingPrayers.value = cachedResponse?.data ?: emptyList()
            }

            try {
                val response = Api.retrofitService.getUpcomingPrayers()
                // Success! Update with fresh network data.
                _upcomingPrayers.value = response.data

                // Save fresh data to cache
                val adapter = moshi.adapter(UpcomingPrayersApiResponse::class.java)
                val jsonResponse = adapter.toJson(response)
                CacheManager.save(getApplication(), "upcoming.json", jsonResponse)
            } catch (e: Exception) {
                // Network call failed. If we don't have cached data, show an error.
                if (_upcomingPrayers.value.isNullOrEmpty()) {
                    _upcomingPrayersError.value = "Oops! Couldn't load upcoming prayers. Please check your connection."
                }
            }
        }
    }

    // --- FETCH FOR THE MAIN SCREEN'S JUMMAH CARD ---
    fun fetchJummahTimes() {
        viewModelScope.launch {
            // Try to load cached data first for offline support
            val cachedJson = CacheManager.load(getApplication(), "jummah.json")
            if (cachedJson != null) {
                val adapter = moshi.adapter(JummahApiResponse::class.java)
                val cachedResponse = try { adapter.fromJson(cachedJson) } catch (e: Exception) { null }
                _jummahTimes.value = cachedResponse?.data ?: emptyList()
            }

            try {
                val response = Api.retrofitService.getJummahTimes()
                // Success! Update with fresh network data.
                _jummahTimes.value = response.data

                // Save fresh data to cache
                val adapter = moshi.adapter(JummahApiResponse::class.java)
                val jsonResponse = adapter.toJson(response)
                CacheManager.save(getApplication(), "jummah.json", jsonResponse)
            } catch (e: Exception) {
                // Network call failed. If we don't have cached data, show an error.
                if (_jummahTimes.value.isNullOrEmpty()) {
                    _jummahError.value = "Oops! Couldn't load Jummah times. Please check your connection."
                }
            }
        }
    }

    // --- FETCH FOR THE MAIN SCREEN'S PRAYER TYPES CARD ---
    fun fetchPrayerTypes() {
        viewModelScope.launch {
            // Try to load cached data first for offline support
            val cachedJson = CacheManager.load(getApplication(), "prayer_types.json")
            if (cachedJson != null) {
                val adapter = moshi.adapter(PrayerTypesApiResponse::class.java)
                val cachedResponse = try { adapter.fromJson(cachedJson) } catch (e: Exception) { null }
                _prayerTypes.value = cachedResponse?.data ?: emptyList()
            }

            try {
                val response = Api.retrofitService.getPrayerTypes()
                // Success! Update with fresh network data.
                _prayerTypes.value = response.data

                // Save fresh data to cache
                val adapter = moshi.adapter(PrayerTypesApiResponse::class.java)
                val jsonResponse = adapter.toJson(response)
                CacheManager.save(getApplication(), "prayer_types.json", jsonResponse)
            } catch (e: Exception) {
                // Network call failed. If we don't have cached data, show an error.
                if (_prayerTypes.value.isNullOrEmpty()) {
                    // A failed prayer-types load reports through _findPrayerError, which it shares
                    // with the filtered prayers card. fetchFilteredPrayers clears it before each
                    // search.
                    _findPrayerError.value = "Oops! Couldn't load the prayer list. Please check your connection."
                }
            }
        }
    }

    // --- FETCH FOR THE MAIN SCREEN'S FILTERED PRAYERS CARD ---
    fun fetchFilteredPrayers(prayerName: String, date: Date = Date()) {
        _isLoading.value = true
        _findPrayerError.value = null
        _selectedPrayerName.value = prayerName

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dateString = sdf.format(date)
        // "Today" is fixed when the call is made and passed into the coroutine along with the
        // requested date.
        val todayString = sdf.format(Date())

        viewModelScope.launch {
            fetchFilteredPrayers(dateString, todayString, prayerName)
        }
    }

    // --- FETCH FOR THE MAIN SCREEN'S EVENTS CARD ---
    fun fetchEvents() {
        viewModelScope.launch {
            try {
                Log.d("EventsDebug", "Starting to fetch events from: https://prayer-events.example/eventm/api/events.php")
                val response = Api.eventsService.getEvents()
                
                // Events are nested in data.events
                val eventList = response.data?.events ?: emptyList()
                Log.d("EventsDebug", "Events API response: status=${response.status}, events count=${eventList.size}")
                
                _events.value = eventList

                // An empty list counts as an error message even though the call succeeded. A
                // non-empty list clears any earlier error.
                if (eventList.isEmpty()) {
                    Log.w("EventsDebug", "Events list is empty")
                    _eventsError.value = "No events found."
                } else {
                    _eventsError.value = null
                    Log.d("EventsDebug", "First event: ${eventList.firstOrNull()?.title}")
                }
            } catch (e: Exception) {
                Log.e("EventsDebug", "Error fetching events: ${e.message}", e)
                // On failure _events keeps its previous value. Only the error text changes.
                _eventsError.value = "Couldn't load events: ${e.message}"
            }
        }
    }

    // MONTHLY TIMETABLE FUNCTIONS ---
    fun getMonthlyTimetable(): LiveData<MonthlyTimetableApiResponse?> = monthlyTimetable
    fun getMonthlyTimetableError(): LiveData<String?> = monthlyTimetableError
    fun getMonthlyTimetableLoading(): LiveData<Boolean> = monthlyTimetableLoading

    fun fetchMonthlyTimetable(mosqueId: Int, month: String) {
        _monthlyTimetableLoading.value = true
        _monthlyTimetableError.value = null
        // The previous month is cleared before the fetch starts, so observers do not show it as
        // the new month's data.
        _monthlyTimetable.value = null

        viewModelScope.launch {
            fetchMonthlyTimetableCoroutine(mosqueId, month)
        }
    }

    fun clearMonthlyTimetable() {
        _monthlyTimetable.value = null
        _monthlyTimetableError.value = null
    }

    // SELECTED EVENT FUNCTIONS ---
    fun getSelectedEvent(): LiveData<Event?> = selectedEvent

    /**
     * The chosen event is published at once, before fetchEventDetail starts its own coroutine.
     */
    fun setSelectedEvent(event: Event) {
        _selectedEvent.value = event
        // Fetch detailed event data
        fetchEventDetail(event.id)
    }

    private fun fetchEventDetail(eventId: Int) {
        viewModelScope.launch {
            fetchEventDetailCoroutine(eventId)
        }
    }

    // Fetches monthly timetable data without changing any UI state
    suspend fun fetchMonthlyTimetableData(mosqueId: Int, month: String): Map<String, List<MonthlyPrayerTime>>? {
        val response = Api.retrofitService.getMonthlyTimetable(mosqueId.toString(), month)
        // Null is returned unless the status is exactly "success" and a schedule is present.
        // Network exceptions are not caught here and reach the caller.
        if (response.status == "success" && response.monthly_schedule != null) {
            return response.monthly_schedule
        }
        return null
    }

    // PDF GENERATION FUNCTION ---
    fun generateMonthlyPdf(mosqueId: Int, mosqueName: String, month: String, context: Context, onComplete: () -> Unit) {
        viewModelScope.launch {
            generateMonthlyPdf(mosqueId, month, context, mosqueName, onComplete)
        }
    }
}
