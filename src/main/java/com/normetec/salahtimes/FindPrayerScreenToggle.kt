package com.normetec.salahtimes

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FindPrayerScreenToggle(
    private val scope: CoroutineScope,
    private val showFullWeek: MutableState<Boolean>,
    private val selectedMosque: MutableState<Mosque?>,
    private val isLoadingWeekly: MutableState<Boolean>,
    private val selectedDate: MutableState<Date>,
    private val weeklyTimetables: MutableState<List<DailyTimetable>>
) : (Boolean) -> Unit {
    override fun invoke(fullWeek: Boolean) {
        // The toggle updates at once. With no mosque selected nothing is fetched, and the earlier
        // weeklyTimetables stay as they were.
        showFullWeek.value = fullWeek
        if (selectedMosque.value != null) {
            scope.launch {
                isLoadingWeekly.value = true
                val mosque = selectedMosque.value
                val date = selectedDate.value
                val remainingDays = getRemainingWeekDays(date, fullWeek)
                val weekToFetch = mutableListOf<DailyTimetable>()
                for (day in remainingDays) {
                    try {
                        val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day)
                        // The mosque is read again for each day. If it is cleared mid-loop, the !!
                        // throws inside the try and that day is skipped.
                        val response = Api.retrofitService.getTimetable(selectedMosque.value!!.id.toString(), dateStr)
                        weekToFetch.add(DailyTimetable(day, SimpleDateFormat("EEEE", Locale.getDefault()).format(day), response.prayers ?: emptyList()))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Exception) {
                        // Days whose timetable could not be loaded are skipped
                    }
                }

                // Published in one assignment, so only a finished list is shown. It is empty if
                // every request failed. A fetch whose switch, mosque or date has changed since
                // leaves the list and the loading flag to the newer fetch.
                if (showFullWeek.value == fullWeek && selectedMosque.value == mosque && selectedDate.value == date) {
                    weeklyTimetables.value = weekToFetch
                    isLoadingWeekly.value = false
                }
            }
        }
    }
}
