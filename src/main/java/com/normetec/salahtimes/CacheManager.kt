/*
 * Keeps string data as files in the app's files directory, where a file counts as expired 24 hours
 * after its last save and saved .json files are trimmed once their total passes 10 MB. A single
 * ReentrantReadWriteLock guards the file work: save, clearAllCache and clearExpiredCache take the
 * write lock, while load and getCacheSize take the read lock. save runs the size trim while it
 * still holds the write lock, so manageCacheSizeInternal must only be called under that lock.
 * prayer_tracking.json is exempt from expiry, size counting, trimming and clearing.
 */
package com.normetec.salahtimes

import android.content.Context
import android.util.Log
import java.io.File
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object CacheManager {
    /**
     * Age is measured from the file's lastModified time; load and clearExpiredCache both compare
     * against this.
     */
    private const val CACHE_EXPIRY_MS = 24 * 60 * 60 * 1000L // 24 hours
    /**
     * Trimming starts above this total and deletes files until at most 80% of it remains, which is
     * 8,388,608 bytes.
     */
    private const val MAX_CACHE_SIZE_BYTES = 10 * 1024 * 1024L // 10MB

    // Thread safety for file operations
    private val fileLock = ReentrantReadWriteLock()

    /** Returns false when the file could not be written. */
    fun save(context: Context, fileName: String, data: String): Boolean {
        return fileLock.write {
            try {
                val file = File(context.filesDir, fileName)
                file.writeText(data)
                // Setting the time explicitly restarts the 24-hour expiry clock from this save.
                file.setLastModified(System.currentTimeMillis())

                // Check size after write
                manageCacheSizeInternal(context)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    fun load(context: Context, fileName: String): String? {
        var expired = false
        val content = fileLock.read {
            try {
                val file = File(context.filesDir, fileName)
                // This return leaves load straight from inside the read block, and the lock is
                // still released because read unlocks in a finally.
                if (!file.exists()) return null

                val age = System.currentTimeMillis() - file.lastModified()
                // Any other file older than 24 hours yields null and is flagged so it can be
                // deleted once the read lock is gone.
                if (age > CACHE_EXPIRY_MS && fileName != "prayer_tracking.json") {
                    expired = true
                    null
                } else {
                    file.readText()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        if (expired) {
            // Expired files are deleted under the write lock, after the read lock is released. The
            // age is checked again, since a save may have written the file in between.
            fileLock.write {
                try {
                    val file = File(context.filesDir, fileName)
                    if (file.exists() && System.currentTimeMillis() - file.lastModified() > CACHE_EXPIRY_MS) file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
        }

        return content
    }

    fun clearAllCache(context: Context): Boolean {
        return fileLock.write {
            try {
                var deletedCount = 0
                // If listFiles returns null, nothing is deleted and true is still returned.
                context.filesDir.listFiles()?.forEach { file ->
                    // Keep prayer tracking and skill_ files, clear other .json cache files
                    if (file.name != "prayer_tracking.json" &&
                        !file.name.startsWith("skill_") &&
                        file.name.endsWith(".json")
                    ) {
                        if (file.delete()) deletedCount++
                    }
                }
                Log.d("CacheManager", "Cleared $deletedCount cache files")
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    fun getCacheSize(context: Context): Long {
        return fileLock.read {
            try {
                var totalSize = 0L
                // Counts .json files other than prayer_tracking.json, so skill_ files are included
                // here even though clearAllCache keeps them.
                context.filesDir.listFiles()?.forEach { file ->
                    if (file.name != "prayer_tracking.json" && file.name.endsWith(".json")) {
                        totalSize += file.length()
                    }
                }
                totalSize
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }
        }
    }

    fun getCacheSizeFormatted(context: Context): String {
        val size = getCacheSize(context)
        return when {
            // For example, 1536 bytes gives 1.5 KB and 1048576 bytes gives 1.0 MB; format uses the
            // default locale, so the decimal separator can vary.
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> "%.1f KB".format(size / 1024.0)
            else -> "%.1f MB".format(size / (1024.0 * 1024.0))
        }
    }

    // Internal version (assumes lock is held)
    private fun manageCacheSizeInternal(context: Context) {
        try {
            var totalSize = 0L
            // Sums the same set of files that getCacheSize counts, relying on the caller's write
            // lock rather than taking a lock.
            context.filesDir.listFiles()?.forEach { file ->
                if (file.name != "prayer_tracking.json" && file.name.endsWith(".json")) {
                    totalSize += file.length()
                }
            }

            if (totalSize > MAX_CACHE_SIZE_BYTES) {
                // Sorted oldest first by lastModified, so the least recently saved files are
                // removed first.
                val files = context.filesDir.listFiles()
                    ?.filter { it.name != "prayer_tracking.json" && it.name.endsWith(".json") }
                    ?.sortedBy { it.lastModified() }

                var freedBytes = 0L
                var deletedCount = 0

                // For example, with a 12 MB total, files are deleted oldest first until no more
                // than 8 MB remains; each length is added before delete, so a failed delete still
                // counts as freed.
                files?.forEach { file ->
                    if (totalSize - freedBytes > MAX_CACHE_SIZE_BYTES * 0.8) {
                        freedBytes += file.length()
                        if (file.delete()) deletedCount++
                    }
                }

                if (deletedCount > 0) {
                    Log.d("CacheManager", "Deleted $deletedCount old cache files (${freedBytes / 1024}KB)")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes the same files that load would treat as expired and returns how many went, or 0 if
     * listing throws.
     */
    fun clearExpiredCache(context: Context): Int {
        return fileLock.write {
            try {
                val now = System.currentTimeMillis()
                var deletedCount = 0

                context.filesDir.listFiles()?.forEach { file ->
                    if (file.name != "prayer_tracking.json" && file.name.endsWith(".json")) {
                        if (now - file.lastModified() > CACHE_EXPIRY_MS) {
                            if (file.delete()) deletedCount++
                        }
                    }
                }

                if (deletedCount > 0) {
                    Log.d("CacheManager", "Cleared $deletedCount expired cache files")
                }

                deletedCount
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }
    }
}
