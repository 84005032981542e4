/*
 * Date-range filter choices, each carrying a fixed label string.
 */
package com.normetec.salahtimes

enum class DateFilterOption(val label: String) {
    ALL("All"),
    TODAY("Today"),
    THIS_WEEK("This Week"),
    THIS_MONTH("This Month"),
    CUSTOM("Custom")
}
