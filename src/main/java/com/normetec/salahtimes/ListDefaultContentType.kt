package com.normetec.salahtimes

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every item, so every item gets the same null content type.
 */
object ListDefaultContentType : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(it: Any?): Nothing? = null
}
