/*
 * Looks up the day name at an index and returns the function's content type for it.
 */
package com.normetec.salahtimes

class FindPrayerWeeklyContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<String>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
