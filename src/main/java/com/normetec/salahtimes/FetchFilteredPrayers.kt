package com.normetec.salahtimes

import android.app.Application

    internal suspend fun MainViewModel.fetchFilteredPrayers(dateStr: String?, today: String, prayerName: String) {
        try {
    if (dateStr != today) {
                // ── Other day (fetch per-mosque timetable for the selected date) ──
                try {
                    // 1. Load all mosques from memory, cache or network.
                    var mosques = _allMosques.value?.takeIf { it.isNotEmpty() }
                    if (mosques == null) {
                        val cachedMosques = CacheManager.load(getApplication<Application>(), "mosques.json")
                        if (cachedMosques != null) {
                            mosques = try {
                                moshi.adapter(MosqueApiResponse::class.java).fromJson(cachedMosques)?.data
                            } catch (e: Exception) { null } ?: emptyList()
                        }
                        // A cached list that is empty, lacks data or no longer parses still falls
                        // back to the network.
                        if (mosques.isNullOrEmpty()) {
                            try {
                                mosques = Api.retrofitService.getMosques().data
                            } catch (e: Exception) {
                                _findPrayerError.value = "Couldn't load mosques data."
                                _isLoading.value = false
                                // The finally block still runs on this return, clearing loading
                                // again.
                                return
                            }
                        }
                    }

                    // 2. Fetch timetable for each mosque on the selected date, find the prayer.
                    // Mosques whose timetable fails to load are skipped.
                    val results = mosques.mapNotNull { mosque ->
                        try {
                            // Requests run one after another, so ten mosques mean ten sequential
                            // timetable calls.
                            val timetable = Api.retrofitService.getTimetable(mosque.id.toString(), dateStr!!)
                            // Only the first exact name match is used, and mosques without that
                            // prayer are left out of the results.
                            val prayer = timetable.prayers?.firstOrNull { it.prayerName == prayerName }
                            prayer?.let {
                                PrayerFilterResult(
                                    mosqueName = mosque.name,
                                    startTime = it.startTime ?: "",
                                    jamaatTime = it.jamaatTime
                                )
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                    _filteredPrayers.value = results
                } catch (e: Exception) {
                    _findPrayerError.value = "Oops! Couldn't find times for $prayerName on this date."
                }

            } else {
                // ── Today (single call to the filtered-prayers endpoint, cached per prayer) ──
                val fileKey = "filtered_${prayerName}.json"
                val cached  = CacheManager.load(getApplication<Application>(), fileKey)
                // Cached times are shown first so the list appears before the network answers.
                // Fresh data then replaces them. A cache that no longer parses shows nothing.
                if (cached != null) {
                    val cachedResp = try { moshi.adapter(PrayerFilterApiResponse::class.java).fromJson(cached) } catch (e: Exception) { null }
                    _filteredPrayers.value = cachedResp?.data ?: emptyList()
                }

                try {
                    val freshResp = Api.retrofitService.getFilteredPrayers(prayerName)
                    _filteredPrayers.value = freshResp.data

                    val freshJson = moshi.adapter(PrayerFilterApiResponse::class.java).toJson(freshResp)
                    // The cache is rewritten only after a successful fetch.
                    CacheManager.save(getApplication<Application>(), fileKey, freshJson)

                } catch (e: Exception) {
                    val current = _filteredPrayers.value
                    // On failure, cached times stay visible, and the error appears only when
                    // nothing was shown.
                    if (current.isNullOrEmpty()) {
                        _findPrayerError.value = "Oops! Couldn't find times for $prayerName."
                    }
                }
            }
        } finally {
            _isLoading.value = false
        }
    }
