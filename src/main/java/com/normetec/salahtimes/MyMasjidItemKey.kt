/*
 * Turns a key function for each item into the index-based lookup that lazy lists take.
 */
package com.normetec.salahtimes

object MyMasjidItemKey {
    operator fun invoke(items: List<Any?>, key: (Any?) -> Any?): (Int) -> Any? = { index -> key(items[index]) }
}
