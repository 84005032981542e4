/*
 * Builds an action for later use; calling it asks the system to show the given URL through
 * ACTION_VIEW.
 */
package com.normetec.salahtimes

import android.content.Context
import android.content.Intent
import android.net.Uri

object OpenMotorwayMaps {
    fun of(context: Context, url: String): () -> Unit {
        return OpenMotorwayMapsAction(context, url)
    }
}
private class OpenMotorwayMapsAction(val context: Context, val url: String) : () -> Unit {
    override fun invoke() {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
