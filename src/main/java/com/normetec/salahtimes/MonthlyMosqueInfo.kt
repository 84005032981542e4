package com.normetec.salahtimes

// Mosque info for monthly timetable
data class MonthlyMosqueInfo(val id: Int, val name: String, val city: String?, val address: String?)
