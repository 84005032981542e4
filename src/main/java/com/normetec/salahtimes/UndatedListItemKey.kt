/*
 * Turns an undated-list index into a key by applying key to that item.
 */
package com.normetec.salahtimes

class UndatedListItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = key.invoke(items[index])
}
