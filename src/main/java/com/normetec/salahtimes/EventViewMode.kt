/*
 * Enumerates the three event view modes: LIST, GRID and CALENDAR.
 */
package com.normetec.salahtimes

enum class EventViewMode { LIST, GRID, CALENDAR }
