/*
 * Turns a content-type function for each item into the index-based form that lazy lists take.
 */
package com.normetec.salahtimes

object MyMasjidItemContentType {
    /**
     * The index must be inside the bounds of items.
     */
    operator fun invoke(items: List<Any?>, contentType: (Any?) -> Any?): (Int) -> Any? = { index -> contentType(items[index]) }
}
