package com.normetec.salahtimes

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Centralized time utilities for all prayer time calculations.
 */
object TimeUtils {
    /**
     * SimpleDateFormat keeps mutable state and cannot be shared across threads, so each thread
     * gets its own instance. Locale.US keeps the digits ASCII.
     */
    private val timeFormatWithSeconds = ThreadLocal.withInitial { SimpleDateFormat("HH:mm:ss", Locale.US) }
    private val timeFormatWithoutSeconds = ThreadLocal.withInitial { SimpleDateFormat("HH:mm", Locale.US) }
    
    /**
     * Converts a time string (HH:mm) to minutes since midnight.
     * @param timeStr Time string in format "HH:mm"
     * @return Minutes since midnight (0-1439) or -1 if invalid
     */
    fun timeToMinutes(timeStr: String?): Int {
        if (timeStr.isNullOrBlank() || timeStr == "-") return -1
        return try {
            val parts = timeStr.split(":")
            // Only the first two parts are read, so "HH:mm:ss" is accepted too and its seconds are
            // dropped. For example, "05:30:45" gives 330.
            if (parts.size < 2) return -1
            
            val hour = parts[0].toIntOrNull() ?: return -1
            val minute = parts[1].toIntOrNull() ?: return -1
            
            // Out-of-range values are rejected rather than wrapped, so "24:00" gives -1.
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) return -1
            
            // For example, "13:45" gives 13 * 60 + 45 = 825.
            hour * 60 + minute
        } catch (e: Exception) {
            -1
        }
    }
    
    /**
     * Gets current time as minutes since midnight
     */
    fun currentTimeMinutes(): Int {
        val current = Calendar.getInstance()
        // This uses the device's default time zone and drops the seconds.
        return current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE)
    }
    
    /**
     * Checks if time1 is after time2
     */
    fun isTimeAfter(time1: String?, time2: String?): Boolean {
        val minutes1 = timeToMinutes(time1)
        val minutes2 = timeToMinutes(time2)
        // If either time is invalid, every comparison returns false, so isTimeAfter and
        // isTimeBefore are not complements.
        return minutes1 >= 0 && minutes2 >= 0 && minutes1 > minutes2
    }
    
    /**
     * Checks if time1 is before time2
     */
    fun isTimeBefore(time1: String?, time2: String?): Boolean {
        val minutes1 = timeToMinutes(time1)
        val minutes2 = timeToMinutes(time2)
        return minutes1 >= 0 && minutes2 >= 0 && minutes1 < minutes2
    }
    
    /**
     * Checks if time1 is at or after time2
     */
    fun isTimeAtOrAfter(time1: String?, time2: String?): Boolean {
        val minutes1 = timeToMinutes(time1)
        val minutes2 = timeToMinutes(time2)
        return minutes1 >= 0 && minutes2 >= 0 && minutes1 >= minutes2
    }
    
    /**
     * Checks if time1 is at or before time2
     */
    fun isTimeAtOrBefore(time1: String?, time2: String?): Boolean {
        val minutes1 = timeToMinutes(time1)
        val minutes2 = timeToMinutes(time2)
        return minutes1 >= 0 && minutes2 >= 0 && minutes1 <= minutes2
    }
    
    /**
     * Checks if current time is after given time
     */
    fun isCurrentTimeAfter(timeStr: String?): Boolean {
        val minutes = timeToMinutes(timeStr)
        if (minutes < 0) return false
        // The comparison is strict, so during the given minute itself this returns false.
        return currentTimeMinutes() > minutes
    }
    
    /**
     * Checks if current time is before given time
     */
    fun isCurrentTimeBefore(timeStr: String?): Boolean {
        val minutes = timeToMinutes(timeStr)
        if (minutes < 0) return false
        return currentTimeMinutes() < minutes
    }
    
    /**
     * Checks if current time is between start and end times
     */
    fun isCurrentTimeBetween(startTime: String?, endTime: String?): Boolean {
        val startMinutes = timeToMinutes(startTime)
        val endMinutes = timeToMinutes(endTime)
        
        if (startMinutes < 0 || endMinutes < 0) return false
        
        val currentMinutes = currentTimeMinutes()
        // The interval is half-open: the start minute is included and the end minute is excluded.
        // There is no wrap past midnight, so an end earlier than the start never matches.
        return currentMinutes >= startMinutes && currentMinutes < endMinutes
    }
    
    /**
     * Gets current time formatted as HH:mm:ss
     */
    fun getCurrentTimeFormatted(): String {
        // withInitial always supplies an instance, so get() is never null here.
        return timeFormatWithSeconds.get()!!.format(Date())
    }
    
    /**
     * Normalizes time string to HH:mm:ss format (adds seconds if missing)
     */
    fun normalizeTime(timeStr: String?): String? {
        if (timeStr.isNullOrBlank() || timeStr == "-") return null
        val parts = timeStr.split(":")
        // The parts are counted but not checked. Two parts gain ":00" and three are returned
        // unchanged.
        return when (parts.size) {
            2 -> "$timeStr:00" // HH:mm, add seconds
            3 -> timeStr // Has seconds, use as-is (HH:mm:ss)
            else -> null
        }
    }
}
