/*
 * Share callback that passes the Jummah date, context and times state to shareJummahTimes on each
 * call.
 */
package com.normetec.salahtimes

import android.content.Context
import androidx.compose.runtime.State

internal class JummahShareAction(
    private val jummahDate: String,
    private val context: Context,
    private val jummahTimes: State<List<JummahTime>>,
) : () -> Unit {
    override operator fun invoke() {
        shareJummahTimes(jummahDate, context, jummahTimes)
    }
}
