/*
 * Puts an already-built WebView into Compose and moves it out of any earlier parent, so the one
 * instance can be shown again.
 */
package com.ang.bcom.thaitravelous

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** Shows the activity's one WebView; an empty url keeps the page it already holds. */
@Composable
fun WebViewPage(webView: WebView, url: String) {
    // The factory runs once each time this view enters the composition, so detaching and loading
    // are not repeated on recomposition.
    AndroidView(factory = {
        // The same WebView comes back each time the page opens: it leaves its old holder first.
        (webView.parent as? ViewGroup)?.removeView(webView)
        if (url.isNotEmpty()) webView.loadUrl(url)
        webView
    }, modifier = Modifier.fillMaxSize())
}
