/*
 * Implements the function type () -> Unit, so an instance can be passed directly as a click
 * callback; each call opens the app's store listing.
 */
package com.normetec.salahtimes

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class PlayStoreLink(private val context: Context) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.normetec.salahtimes&hl=en_GB"))
        context.startActivity(intent)
    }
}
