/*
 * Maps a lazy list index to the key the supplied function computes for that filter result.
 */
package com.normetec.salahtimes

class FindPrayerResultKey(
    private val key: Function1<Any, Any?>,
    private val items: List<PrayerFilterResult>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
