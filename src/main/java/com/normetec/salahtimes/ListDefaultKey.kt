package com.normetec.salahtimes

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every item, so no per-item key comes from this function.
 */
object ListDefaultKey : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(it: Any?): Nothing? = null
}
