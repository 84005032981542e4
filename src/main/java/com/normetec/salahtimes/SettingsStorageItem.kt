/*
 * Shows the current cache size and a button that opens a confirmation dialog; confirming clears
 * the cache through CacheManager and then reads the size again so the card updates. The size and
 * the dialog flag are remembered Compose state, so they survive recomposition but reset once the
 * item leaves the composition.
 */
package com.normetec.salahtimes

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun LazyItemScope.SettingsStorageItem(context: Context) {
    // The size is read on first composition and refreshed only after a clear, so growth from
    // elsewhere does not show meanwhile.
    var cacheSize by remember { mutableStateOf(CacheManager.getCacheSizeFormatted(context)) }
    var showDialog by remember { mutableStateOf(false) }
    SettingsCard(title = "Storage & Cache") {
        Text(text = "Cache size: $cacheSize")
        TextButton(onClick = { showDialog = true }) {
            Text("Clear Cache")
        }
    }
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            title = { Text("Clear Cache") },
            text = { Text("Are you sure you want to clear the cache?") },
            confirmButton = {
                TextButton(onClick = {
                    CacheManager.clearAllCache(context)
                    cacheSize = CacheManager.getCacheSizeFormatted(context)
                    showDialog = false
                }) {
                    Text("Clear")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }) {
                    Text("Cancel")
                }
            }
        )
    }
}
