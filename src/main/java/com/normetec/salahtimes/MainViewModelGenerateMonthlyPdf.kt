/*
 * Fetches one month's timetable for a mosque, turns its schedule into a PDF through
 * TimetablePdfGenerator, and reports the outcome with a Toast on the given context. Missing data
 * and thrown exceptions each get their own Toast instead of a PDF. The onComplete callback runs
 * once whichever path is taken.
 */
package com.normetec.salahtimes

import android.content.Context
import android.widget.Toast

// Generate monthly timetable PDF
                suspend fun generateMonthlyPdf(mosqueId: Int, month: String, context: Context, mosqueName: String, onComplete: () -> Unit) {
                    try {
                        val response = Api.retrofitService.getMonthlyTimetable(mosqueId.toString(), month)
                        
                        // A PDF is attempted only when the status is success and the schedule is
                        // non-null.
                        if (response.status == "success" && response.monthly_schedule != null) {
                            val pdfGenerator = TimetablePdfGenerator(context)
                            val file = pdfGenerator.generatePdf(mosqueName, month, response.monthly_schedule)
                            
                            // A null file means the generator produced nothing.
                            if (file != null) {
                                Toast.makeText(context, "PDF saved to Downloads: ${file.name}", Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(context, "Failed to generate PDF", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(context, "No timetable data available", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                    } finally {
                        // This runs after every branch, including the catch.
                        onComplete()
                    }
                }
