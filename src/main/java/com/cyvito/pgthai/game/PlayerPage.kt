/*
 * Shows a full-screen video view under a bare top bar whose back arrow pops the navigation stack.
 */
package com.cyvito.pgthai.game

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController

/** Plays the live stream named by the setting stream_url; the back arrow returns home. */
@Composable
fun PlayerPage(navController: NavController) {
    // Read during composition because the factory lambda below is not composable; the factory
    // captures this string.
    val streamUrl = stringResource(R.string.stream_url)
    Scaffold(topBar = {
        TopAppBar(title = {}, navigationIcon = {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
            }
        }, backgroundColor = Color.White)
    }) { padding ->
        AndroidView(factory = { context ->
            VideoView(context).apply {
                // The factory runs once when the route enters the composition, so the URI is set
                // and playback starts only then, and recomposition does not restart the stream.
                setVideoURI(Uri.parse(streamUrl))
                start()
            }
        }, modifier = Modifier.fillMaxSize().padding(padding))
    }
}
