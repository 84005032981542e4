package com.normetec.salahtimes

import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.SimpleTimeZone
import java.util.TimeZone
import kotlin.math.abs

/**
 * Pins the local time of day (app and in-process stand-in alike) by choosing the default time
 * zone "GMT±hh:mm" whose clock reads [hour]:[minute] now; the date follows that zone.
 */
object PinnedClock {
    private val original = TimeZone.getDefault()

    // One zone per pinned time for the whole JVM: the app's cached date formats keep the zone
    // they were made in, so a later test must not pin the same time to a zone a minute off.
    private val zones = mutableMapOf<Int, TimeZone>()

    fun pin(hour: Int, minute: Int) = TimeZone.setDefault(zones.getOrPut(hour * 60 + minute) {
        // keep clear of a minute boundary while the test runs
        ZonedDateTime.now(ZoneOffset.UTC).second.let { if (it >= 45) Thread.sleep((61L - it) * 1000) }
        val utc = ZonedDateTime.now(ZoneOffset.UTC)
        // within ±24 h, so every pinned time falls on the UTC date: a format that the app made
        // under an earlier pin names the same day
        val offset = hour * 60 + minute - (utc.hour * 60 + utc.minute)
        // java.time (the stand-in's LocalDate.now()) reads the id and takes at most ±18 h; held
        // there, the id still names the same date
        val shown = offset.coerceIn(-18 * 60, 18 * 60)
        val sign = if (shown < 0) "-" else "+"
        SimpleTimeZone(offset * 60_000, "GMT%s%02d:%02d".format(sign, abs(shown) / 60, abs(shown) % 60))
    })

    fun release() = TimeZone.setDefault(original)
}
