/*
 * Creates the activity's single WebView, sends its file-picker requests through an activity
 * result, and sets up Compose navigation between the home grid, the player and the web page. The
 * WebView is built and loaded once in onCreate and passed down through NavApp and NavigationHost,
 * so every route sees the same instance and the same page. A file request parks the page's
 * callback in filePathCallback and starts the picker; onActivityResult then answers that callback
 * and clears it.
 */
package com.cyvito.pgthai.game

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ang.bcom.thaitravelous.WebViewPage
import com.cyvito.pgthai.game.ui.theme.LookLiveTVTheme

private const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

/**
 * These top-level vars are process-wide, so each holds only one pending callback or path at a
 * time.
 */
var uploadMessage: ValueCallback<Uri>? = null
/**
 * Written by onShowFileChooser and read once by onActivityResult, which clears it; a new request
 * before any result overwrites the earlier callback.
 */
var filePathCallback: ValueCallback<Array<Uri>>? = null
var cameraImagePath: String? = null
/**
 * Passed to startActivityForResult and compared in onActivityResult to pick out the picker's
 * result.
 */
val fileChooserRequestCode = 1

/** The start: makes the one WebView, loads the page named by web_url and shows the app in it. */
class MainActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams
            ): Boolean {
                filePathCallback = callback
                startActivityForResult(params.createIntent(), fileChooserRequestCode)
                // Returning true tells the WebView that the callback will be answered, which
                // happens later in onActivityResult.
                return true
            }
        }
        // Loading starts before any screen shows the WebView; WebViewPage later gets an empty url,
        // so opening the Web route shows this page without reloading it.
        webView.loadUrl(getString(R.string.web_url))
        setContent { LookLiveTVTheme { NavApp(webView) } }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == fileChooserRequestCode) {
            // The chosen file, or null when the choice was cancelled, goes back to the page.
            filePathCallback?.onReceiveValue(data?.data?.let { arrayOf(it) })
            filePathCallback = null
        }
    }
}

@ExperimentalMaterialApi
@Composable
fun NavApp(webView: WebView) {
    val navController = rememberNavController()
    NavigationHost(navController = navController, webView)
}

@ExperimentalMaterialApi
@Composable
fun NavigationHost(navController: NavController, webView: WebView) {
    // rememberNavController returns a NavHostController, so the cast holds for NavApp; any other
    // NavController type throws ClassCastException here.
    NavHost(navController as NavHostController, startDestination = "main") {
        // main is the start destination, so the first composition shows the channel grid.
        composable("main") { MainPage(navController, webView) }
        composable("player") { PlayerPage(navController) }
        // The same WebView instance that MainPage receives is reused here, with an empty second
        // argument.
        composable("web") { WebViewPage(webView,"") }
    }
}

@ExperimentalMaterialApi
@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    val navController = rememberNavController()
    val context = LocalContext.current
    LookLiveTVTheme {
        MainPage(navController, WebView(context) )
    }
}
