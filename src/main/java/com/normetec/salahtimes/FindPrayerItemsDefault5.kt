package com.normetec.salahtimes

import kotlin.jvm.internal.Lambda

/**
 * Always returns null for any item, so no item gets its own value.
 */
object FindPrayerItemsDefault5 : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override operator fun invoke(it: Any?): Nothing? {
        return null
    }
}
