/*
 * Default content type function that returns null for every item.
 */
package com.normetec.salahtimes

object ListDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
