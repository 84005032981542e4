/*
 * Maps an undated-list index to the content type of its item.
 */
package com.normetec.salahtimes

class UndatedListItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType.invoke(items[index])
}
