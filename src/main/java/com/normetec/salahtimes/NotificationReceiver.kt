/*
 * Turns a broadcast into a prayer reminder: it reads the title and message extras with fallbacks
 * and makes sure the channel exists. It then posts an auto-cancelling notification that opens
 * PrayerTimesActivity, using an ID from a shared counter so reminders stack.
 */
package com.normetec.salahtimes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import java.util.concurrent.atomic.AtomicInteger

class NotificationReceiver : BroadcastReceiver() {

    companion object {
        private const val CHANNEL_ID = "prayer_time_channel"
        private const val CHANNEL_NAME = "Prayer Time Reminders"

        /**
         * Static state shared by every receiver instance, so it starts again from zero in a new
         * process.
         */
        private val notificationIdCounter = AtomicInteger(0)

        fun generateNotificationId(prayerName: String): Int {
            // Combine prayer name hash with a rolling counter so notifications don't replace each other
            val prayerHash = prayerName.hashCode() and 0x7FFFFFFF // Ensure positive
            val counter = notificationIdCounter.incrementAndGet() % 1000

            // Example: hash 123456789 gives 56789, and the first call returns 56789 * 1000 + 1 =
            // 56789001; the maximum 99999 * 1000 + 999 stays within Int range.
            return prayerHash % 100000 * 1000 + counter
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Missing extras fall back to generic text, so a bare intent still posts something.
        val prayerName = intent.getStringExtra("PRAYER_NAME") ?: "Prayer Time"
        val message = intent.getStringExtra("MESSAGE") ?: "Prayer is about to begin."

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Registering an existing channel ID is a no-op on Android, so calling this on every
        // broadcast is harmless.
        createNotificationChannel(notificationManager)

        val intentToOpenApp = Intent(context, PrayerTimesActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 means all reminders share one PendingIntent, which FLAG_UPDATE_CURRENT
        // refreshes in place.
        val pendingIntentToOpenApp: PendingIntent = PendingIntent.getActivity(
            context,
            0,
            intentToOpenApp,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(prayerName)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntentToOpenApp)
            .build()

        val notificationId = generateNotificationId(prayerName)
        notificationManager.notify(notificationId, notification)
    }

    private fun createNotificationChannel(notificationManager: NotificationManager) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Notifications for prayer time reminders"
        }
        notificationManager.createNotificationChannel(channel)
    }
}
