/*
 * Maps a list index to the content type the given function assigns that prayer time.
 */
package com.normetec.salahtimes

class FindPrayerTimetableContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<PrayerTime>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
