/*
 * Ignores its argument and returns null for every item it is given.
 */
package com.normetec.salahtimes

object FindPrayerResultDefault : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
