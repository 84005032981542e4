/*
 * Maps an index to a non-null key computed from that day name.
 */
package com.normetec.salahtimes

class FindPrayerWeeklyKey(
    private val key: Function1<Any, Any>,
    private val items: List<String>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
