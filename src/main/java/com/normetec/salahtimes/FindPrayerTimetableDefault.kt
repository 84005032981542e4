/*
 * Ignores its argument and returns null for every timetable item.
 */
package com.normetec.salahtimes

object FindPrayerTimetableDefault : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
