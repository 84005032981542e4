/*
 * Ignores its argument and returns null for every day name.
 */
package com.normetec.salahtimes

object FindPrayerWeeklyDefault : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
