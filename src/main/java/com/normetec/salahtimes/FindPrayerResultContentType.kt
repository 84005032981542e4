/*
 * Adapts a per-item content-type function into an index lookup over the filter results list.
 */
package com.normetec.salahtimes

class FindPrayerResultContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<PrayerFilterResult>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
