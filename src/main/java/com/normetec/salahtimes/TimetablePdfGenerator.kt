/*
 * Renders one month of prayer times as a single-page landscape PDF table and saves it in the
 * public Downloads folder. generatePdf creates the document and page, hands the page canvas to
 * drawContent, then writes the bytes through MediaStore on Android 10 and later or straight to a
 * file below that. drawContent paints the header, a table with one row per date key and one column
 * per prayer start or jamaat time, and a footer. The schedule maps date strings to
 * MonthlyPrayerTime lists matched by prayer_name. The Paint fields are built once per generator
 * and reused by every call.
 */
package com.normetec.salahtimes

import android.content.ContentValues
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimetablePdfGenerator(private val context: Context) {
    
    /**
     * Page size in PDF points; width is the long side, and every x position in drawContent is laid
     * out against 842.
     */
    private val pageWidth = 842 // A4 landscape width
    private val pageHeight = 595 // A4 landscape height
    
    private val headerPaint = Paint().apply {
        color = Color.parseColor("#0d4a50")
        textSize = 24f
        isFakeBoldText = true
        isAntiAlias = true
    }
    
    private val subHeaderPaint = Paint().apply {
        color = Color.parseColor("#666666")
        textSize = 14f
        isAntiAlias = true
    }
    
    /**
     * Its textSize is reset in place while the header labels are drawn in drawContent, so 9
     * applies only to the text drawn before those resets.
     */
    private val tableHeaderPaint = Paint().apply {
        color = Color.WHITE
        textSize = 9f
        isFakeBoldText = true
        isAntiAlias = true
    }
    
    private val tableCellPaint = Paint().apply {
        color = Color.BLACK
        textSize = 8f
        isAntiAlias = true
    }
    
    private val tableHeaderBgPaint = Paint().apply {
        color = Color.parseColor("#0d4a50")
        style = Paint.Style.FILL
    }
    
    private val tableRowAltBgPaint = Paint().apply {
        color = Color.parseColor("#f5f5f5")
        style = Paint.Style.FILL
    }
    
    private val linePaint = Paint().apply {
        color = Color.parseColor("#cccccc")
        strokeWidth = 0.5f
    }
    
    /**
     * Returns the saved file, or null when the MediaStore insert, the output stream or any drawing
     * or writing step fails; month is expected as yyyy-MM and schedule keys as yyyy-MM-dd.
     */
    fun generatePdf(
        mosqueName: String,
        month: String, // yyyy-MM format
        schedule: Map<String, List<MonthlyPrayerTime>>
    ): File? {
        val pdfDocument = PdfDocument()
        
        try {
            // A single page numbered 1 holds the whole month; rows are never split across pages.
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
            val page = pdfDocument.startPage(pageInfo)
            val canvas = page.canvas
            
            drawContent(canvas, mosqueName, month, schedule)
            
            // The page must be finished before writeTo is called in either branch below.
            pdfDocument.finishPage(page)
            
            val monthName = formatMonthForFilename(month)
            // Only spaces in the mosque name are replaced; other characters go into the file name
            // unchanged.
            val fileName = "${mosqueName.replace(" ", "_")}_${monthName}_Timetable.pdf"
            
            // Save to Downloads folder
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                // A failed insert returns null here, and the finally block still closes the
                // document.
                val uri = context.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    contentValues
                ) ?: return null
                context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                    pdfDocument.writeTo(outputStream)
                } ?: return null
                // The returned File is built from the Downloads path and the name that MediaStore
                // gave the entry, which differs when the name was taken. The bytes themselves were
                // written through the uri.
                val savedName = context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)
                    ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: fileName
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), savedName)
            } else {
                // Below Android 10 the file is written directly into public Downloads, and
                // FileOutputStream replaces any file of the same name.
                val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val pdfFile = File(downloadsDir, fileName)
                FileOutputStream(pdfFile).use { outputStream ->
                    pdfDocument.writeTo(outputStream)
                }
                pdfFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // Runs on every path, including the early null returns and the exception path.
            pdfDocument.close()
        }
    }
    
    /**
     * Draws top to bottom by advancing yPosition; every later element depends on the increments
     * made before it.
     */
    private fun drawContent(
        canvas: Canvas,
        mosqueName: String,
        month: String,
        schedule: Map<String, List<MonthlyPrayerTime>>
    ) {
        // Title baseline at 40, subtitle at 65, so the table header band starts at 95.
        var yPosition = 40f
        val margin = 30f
        
        // Draw header
        canvas.drawText(mosqueName, margin, yPosition, headerPaint)
        yPosition += 25f
        
        val monthDisplay = formatMonthDisplay(month)
        canvas.drawText("Prayer Timetable - $monthDisplay", margin, yPosition, subHeaderPaint)
        yPosition += 30f
        
        // Draw table
        val tableStartY = yPosition
        // 14 fits a 31-day month and the footer on the 595-point page
        val rowHeight = 14f
        // tableWidth is 802, so each of the 11 time columns is (802 - 55) / 11, about 67.9 points,
        // and tableRight is 822, leaving 20 points at each side of the 842 page.
        val tableWidth = pageWidth - 40f
        // The 11 time columns share the width left after the date column
        val columnWidth = (tableWidth - 55f) / 11f
        val tableRight = tableWidth + 20f
        
        // Draw table header
        canvas.drawRect(margin - 10f, yPosition, tableRight, yPosition + rowHeight + 4f, tableHeaderBgPaint)
        
        // The header band is rowHeight + 4 = 18 points tall, so the two-line labels fit at
        // baselines 8 and 16 inside it.
        canvas.drawText("Date", margin - 5f, yPosition + 12f, tableHeaderPaint)
        // Time columns start at x = 80, five points right of the date separator drawn at 75.
        var xPos = 80f
        
        // This list fixes column order: Sunrise takes one column and each other prayer takes a
        // Start and a Jamaat column, 1 + 5 × 2 = 11, which matches the divisor in columnWidth.
        val prayerNames = listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha")
        prayerNames.forEach { prayer ->
            if (prayer == "Sunrise") {
                canvas.drawText(prayer, xPos, yPosition + 12f, tableHeaderPaint)
                xPos += columnWidth
            } else {
                // apply sets the size on the shared tableHeaderPaint and returns it, so each label
                // is drawn at the size just set and the paint keeps the last size afterwards.
                canvas.drawText(prayer, xPos, yPosition + 8f, tableHeaderPaint.apply { textSize = 8f })
                canvas.drawText("Start", xPos, yPosition + 16f, tableHeaderPaint.apply { textSize = 7f })
                xPos += columnWidth
                canvas.drawText("Jamaat", xPos, yPosition + 12f, tableHeaderPaint.apply { textSize = 7f })
                xPos += columnWidth
            }
        }
        
        yPosition += rowHeight + 4f
        
        // Draw data rows
        val sortedDates = schedule.keys.sorted()
        // Counts only drawn rows, so shading alternates by visible row, and each shaded band is
        // drawn before that row's line and text so it sits underneath them.
        var rowIndex = 0
        
        // Each key yields one 14-point row; a key whose list is null is skipped without advancing
        // yPosition or rowIndex.
        sortedDates.forEach { dateStr ->
            val prayerTimes = schedule[dateStr] ?: return@forEach
            val rowTop = yPosition
            val rowBottom = yPosition + rowHeight
            
            // Alternate row background
            if (rowIndex % 2 == 1) {
                canvas.drawRect(
                    margin - 10f,
                    rowTop,
                    tableRight,
                    rowBottom,
                    tableRowAltBgPaint
                )
            }
            
            // Draw row border
            canvas.drawLine(margin - 10f, rowTop, tableRight, rowTop, linePaint)
            
            // Date column
            val day = dateStr.substring(8, 10) // Just DD
            // substring(8, 10) above needs a key of at least 10 characters; a shorter key throws,
            // which generatePdf catches and turns into a null result.
            val dayName = getDayName(dateStr)
            val dateText = "$day $dayName"
            canvas.drawText(dateText, margin - 5f, yPosition + 11f, tableCellPaint)
            xPos = 80f
            
            // Prayer times
            val prayerMap = prayerTimes.associateBy { it.prayer_name }
            // Entries are matched to the header labels by prayer_name; with duplicate names the
            // last entry wins, and a missing prayer prints - in its columns.
            prayerNames.forEach { prayer ->
                val pt = prayerMap[prayer]
                val startTime = formatTime(pt?.start_time)
                val jamaatTime = formatTime(pt?.jamaat_time)
                
                // Sunrise shows only its start time, so any jamaat_time on that entry is not
                // drawn.
                if (prayer == "Sunrise") {
                    canvas.drawText(startTime, xPos, yPosition + 11f, tableCellPaint)
                    xPos += columnWidth
                } else {
                    canvas.drawText(startTime, xPos, yPosition + 11f, tableCellPaint)
                    xPos += columnWidth
                    canvas.drawText(jamaatTime, xPos, yPosition + 11f, tableCellPaint)
                    xPos += columnWidth
                }
            }
            
            // For 31 rows the table ends at 113 + 31 × 14 = 547, so the footer baseline at 562
            // stays within the 595 page height.
            yPosition += rowHeight
            rowIndex++
        }
        
        // Draw final border
        canvas.drawLine(margin - 10f, yPosition, tableRight, yPosition, linePaint)
        
        // Draw vertical borders
        var x = 75f
        // x starts at the date separator, 75; adding columnWidth eleven times reaches 75 + 747 =
        // 822, so the last separator falls on tableRight and closes the right edge.
        canvas.drawLine(margin - 10f, tableStartY, margin - 10f, yPosition, linePaint)
        
        // Date column separator
        canvas.drawLine(x, tableStartY, x, yPosition, linePaint)
        
        // Prayer column separators (Start and Jamaat for each prayer)
        prayerNames.forEach { prayer ->
            if (prayer == "Sunrise") {
                x += columnWidth
                canvas.drawLine(x, tableStartY, x, yPosition, linePaint)
            } else {
                // Start time column separator
                x += columnWidth
                canvas.drawLine(x, tableStartY, x, yPosition, linePaint)
                // Jamaat time column separator
                x += columnWidth
                canvas.drawLine(x, tableStartY, x, yPosition, linePaint)
            }
        }
        
        // Draw footer
        val footerY = yPosition + 15f
        // Built on each call, unlike the shared field paints.
        val footerPaint = Paint().apply {
            color = Color.parseColor("#999999")
            textSize = 10f
            isAntiAlias = true
        }
        canvas.drawText("Generated by Prayer Times App - www.prayer-app.example", margin, footerY, footerPaint)
    }
    
    /**
     * Keeps the first five characters, turning HH:mm:ss into HH:mm; null or empty becomes -, and
     * strings shorter than five pass through unchanged.
     */
    private fun formatTime(time: String?): String {
        if (time.isNullOrEmpty()) return "-"
        return try {
            if (time.length >= 5) {
                time.substring(0, 5)
            } else {
                time
            }
        } catch (e: Exception) {
            time
        }
    }
    
    /**
     * Returns the UK short weekday name; a date that fails to parse yields an empty string,
     * leaving just the day number and a space in the cell.
     */
    private fun getDayName(dateStr: String): String {
        return try {
            val inFmt = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            val date = inFmt.parse(dateStr) ?: Date()
            val outFmt = SimpleDateFormat("EEE", Locale.UK)
            outFmt.format(date)
        } catch (e: Exception) {
            ""
        }
    }
    
    /**
     * Gives the full month name and year joined by an underscore; if parsing fails, the hyphen in
     * the input is replaced by an underscore instead.
     */
    private fun formatMonthForFilename(month: String): String {
        return try {
            val inFmt = SimpleDateFormat("yyyy-MM", Locale.UK)
            val date = inFmt.parse(month) ?: Date()
            val outFmt = SimpleDateFormat("MMMM_yyyy", Locale.UK)
            outFmt.format(date)
        } catch (e: Exception) {
            month.replace("-", "_")
        }
    }
}

/**
 * Used for the subtitle; gives the full month name and year, or the input unchanged when it fails
 * to parse.
 */
fun formatMonthDisplay(month: String): String {
    return try {
        val inFmt = SimpleDateFormat("yyyy-MM", Locale.UK)
        val date = inFmt.parse(month) ?: Date()
        val outFmt = SimpleDateFormat("MMMM yyyy", Locale.UK)
        outFmt.format(date)
    } catch (e: Exception) {
        month
    }
}
