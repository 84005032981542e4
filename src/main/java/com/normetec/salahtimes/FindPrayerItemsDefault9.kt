package com.normetec.salahtimes

import kotlin.jvm.internal.Lambda

/**
 * Always returns null for any item, so results share one value.
 */
object FindPrayerItemsDefault9 : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override operator fun invoke(it: Any?): Nothing? {
        return null
    }
}
