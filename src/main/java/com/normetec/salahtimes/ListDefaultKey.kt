/*
 * Default key function that returns null for every item passed in.
 */
package com.normetec.salahtimes

object ListDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
