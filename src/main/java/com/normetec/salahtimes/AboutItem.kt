/*
 * Renders an about-and-disclaimer card inside a lazy list item: a disclaimer, a tappable email
 * line, a tappable website line and a version label, separated by 8 dp spacers. Each tappable text
 * builds an implicit intent only when clicked and starts it through the supplied context, so the
 * caller must pass a context that can launch activities.
 */
package com.normetec.salahtimes

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.AboutItem(context: Context) {
    SettingsCard(title = "About & Disclaimer") {
        Text(text = "Prayer times are provided by the respective mosques. We are not responsible for any inaccuracies. For corrections or to add a mosque, please contact:", color = Color.White, fontSize = 12.sp, textAlign = TextAlign.Start)
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = "contact@prayer-portal.example", color = Color(0xFF58A6FF), fontSize = 12.sp, modifier = Modifier.clickable {
            // ACTION_SENDTO with a mailto URI is matched only by email apps; if none is installed,
            // startActivity throws ActivityNotFoundException.
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:contact@prayer-portal.example")
            }
            context.startActivity(emailIntent)
        })
        Spacer(modifier = Modifier.height(8.dp))
        // The row keeps the gray label and the blue link on one line, aligned to their top edges.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text("Website: ", color = Color.Gray, fontSize = 12.sp)
            Text("Prayer Portal", color = Color(0xFF58A6FF), fontSize = 12.sp, modifier = Modifier.clickable {
                // ACTION_VIEW with an https URI is resolved to whatever app handles web links,
                // usually a browser.
                val websiteIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://prayer-portal.example"))
                context.startActivity(websiteIntent)
            })
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = "Version 26.1 - Feb 2026", color = Color.Gray, fontSize = 12.sp)
    }
}
