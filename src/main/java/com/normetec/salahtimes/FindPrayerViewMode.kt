/*
 * Enumerates the two find-prayer view modes, DAY and WEEK.
 */
package com.normetec.salahtimes

enum class FindPrayerViewMode {
    DAY,
    WEEK
}
