/*
 * Builds an action for later use; calling it opens the given URL through an ACTION_VIEW intent.
 */
package com.normetec.salahtimes

import android.content.Context
import android.content.Intent
import android.net.Uri

object OpenMotorwayHospital {
    fun of(context: Context, url: String): () -> Unit {
        return OpenMotorwayHospitalAction(context, url)
    }
}
private class OpenMotorwayHospitalAction(val context: Context, val url: String) : () -> Unit {
    override fun invoke() {
        // The URL is parsed and the activity started only when invoke runs, never when the action
        // is built.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
