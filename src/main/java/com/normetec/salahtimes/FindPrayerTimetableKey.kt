/*
 * Maps an index to the key the given function derives from that prayer time.
 */
package com.normetec.salahtimes

class FindPrayerTimetableKey(
    private val key: Function1<Any, Any?>,
    private val items: List<PrayerTime>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
