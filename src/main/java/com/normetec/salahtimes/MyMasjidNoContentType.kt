/*
 * A content-type function that returns null for every item it gets.
 */
package com.normetec.salahtimes

object MyMasjidNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
