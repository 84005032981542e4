/*
 * Loads a mosque's timetable for one month, storing a successful response or an error message, and
 * clears the loading flag when it finishes.
 */
package com.normetec.salahtimes

    internal suspend fun MainViewModel.fetchMonthlyTimetableCoroutine(mosqueId: Int, month: String) {
        try {
            val response = Api.retrofitService.getMonthlyTimetable(mosqueId.toString(), month)
            if (response.status == "success") {
                _monthlyTimetable.value = response
            } else {
                _monthlyTimetableError.value = "Failed to load timetable data."
            }
        } catch (e: Exception) {
            // Thrown exceptions get the connection message. Both error paths leave any earlier
            // timetable value in place.
            _monthlyTimetableError.value = "Couldn't load monthly timetable. Please check your connection."
        } finally {
            _monthlyTimetableLoading.value = false
        }
    }
