package com.normetec.salahtimes

import kotlin.jvm.internal.Lambda

/**
 * Always returns null, whatever item it is given, so items carry no distinguishing value.
 */
object FindPrayerItemsDefault1 : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override operator fun invoke(it: Any?): Nothing? {
        return null
    }
}
