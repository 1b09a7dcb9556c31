/*
 * Drives the whole app through MainActivity under Robolectric with the Compose test rule. It
 * checks the home grid, search filtering and focus, navigation to the player and web routes and
 * back, the file-chooser round trip, and the preview. Tiles are recognised by their semantics, and
 * row counts come from the distinct top edges of the tiles. Views embedded with AndroidView are
 * found by walking the decor view tree.
 */
package com.cyvito.pgthai.game

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.VideoView
import androidx.activity.compose.setContent
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

/**
 * Under Robolectric, WebView and VideoView are backed by shadows, so the loaded URL and the play
 * state can be read back.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val title = "playOFF รายการกีฬา"

    /** The tiles are the clickable nodes without a role, other than the search field. */
    private val tile = hasClickAction() and !hasSetTextAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)

    /**
     * Each call fetches a fresh snapshot, so it sees the tree after the latest recomposition.
     */
    private fun tiles() = rule.onAllNodes(tile).fetchSemanticsNodes()

    /**
     * Tiles in one Row share a top edge, so distinct tops count the rows. Five matches give two
     * rows, and placeholders are never counted because they are not clickable.
     */
    private fun rows() = tiles().map { it.boundsInRoot.top }.distinct().size

    /**
     * IconButton gives both top-bar buttons the Button role; index 0 is search because nodes come
     * in tree order and search is declared first.
     */
    private fun buttons() = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))

    /**
     * Replaces the whole text at once, so each call swaps the earlier query rather than appending
     * to it.
     */
    private fun search(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    private inline fun <reified T : View> find(): T? = find(rule.activity.window.decorView, T::class.java)

    /**
     * Depth-first search that also checks the view itself and returns the first view of the type,
     * or null when there is none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun startShowsTitleButtonsAndTwentyFourTilesInSixRows() {
        rule.onNodeWithText(title).assertExists()
        assertEquals(2, buttons().fetchSemanticsNodes().size)
        rule.onNodeWithText("Web").assertExists()
        assertEquals(24, tiles().size)
        // 24 tiles at four per row make 6 rows.
        assertEquals(6, rows())
    }

    @Test
    fun searchButtonOpensAFocusedFieldThatFiltersTheTiles() {
        buttons()[0].performClick()
        rule.onNode(hasSetTextAction()).assertIsFocused()
        search("true")
        assertEquals(12, tiles().size)
    }

    @Test
    fun searchIgnoresCaseAndShortRowsKeepTheirPlace() {
        buttons()[0].performClick()
        search("ช่อง")
        assertEquals(5, tiles().size)
        // Four of the five matches fill the first row and the fifth starts a second row.
        assertEquals(2, rows())
        search("no such channel")
        assertEquals(0, tiles().size)
        search("")
        assertEquals(24, tiles().size)
        search("pptv")
        assertEquals(1, tiles().size)
        // Closing the field shows the title again and keeps the filter.
        buttons()[0].performClick()
        rule.onNodeWithText(title).assertExists()
        assertEquals(1, tiles().size)
    }

    @Test
    fun tileOpensThePlayerOnTheStreamAndBackReturnsHome() {
        // Any tile would do, since every tile navigates to the same player route.
        rule.onAllNodes(tile)[5].performClick()
        rule.waitForIdle()
        val video = shadowOf(find<VideoView>()) as ShadowVideoView
        assertEquals(rule.activity.getString(R.string.stream_url), video.videoURIString)
        // START records that the factory called start() on the view.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        rule.onNodeWithContentDescription("Back").performClick()
        assertEquals(24, tiles().size)
        rule.onAllNodes(tile)[0].performClick()
        rule.waitForIdle()
        // System back pops the player just as the arrow does, and the VideoView leaves the view
        // tree with its route.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(24, tiles().size)
        assertNull(find<VideoView>())
    }

    @Test
    fun webButtonShowsTheActivitysWebViewAgainAfterBack() {
        rule.onNodeWithText("Web").performClick()
        rule.waitForIdle()
        val webView = find<WebView>()!!
        assertEquals(rule.activity.getString(R.string.web_url), shadowOf(webView).lastLoadedUrl)
        // Back, then the button again while the page still fades out, still in its old holder.
        rule.mainClock.autoAdvance = false
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.mainClock.advanceTimeBy(200)
        // This composes a new WebViewPage while the old one is still in the tree. The factory's
        // removeView detaches the WebView from the leaving holder so that it can join the new one.
        rule.onNodeWithText("Web").performClick()
        rule.mainClock.advanceTimeBy(1000)
        assertSame(webView, find<WebView>())
        assertTrue(webView.isAttachedToWindow)
    }

    @Test
    fun fileChooserHandsTheChosenFileOrNothingToThePage() {
        rule.onNodeWithText("Web").performClick()
        rule.waitForIdle()
        val webView = find<WebView>()!!
        val chooser = Intent(Intent.ACTION_GET_CONTENT)
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = chooser
        }
        val received = mutableListOf<Array<Uri>?>()
        val activity = shadowOf(rule.activity)
        val file = Uri.parse("content://files/photo.jpg")
        // The chooser runs twice, first with a picked file and then cancelled, and both results go
        // through the same activity-result path.
        for ((result, data) in listOf(Activity.RESULT_OK to Intent().setData(file), Activity.RESULT_CANCELED to null)) {
            assertTrue(webView.webChromeClient!!.onShowFileChooser(webView, ValueCallback { received += it }, params))
            val started = activity.nextStartedActivityForResult
            assertEquals(fileChooserRequestCode, started.requestCode)
            assertSame(chooser, started.intent)
            // Delivers the result to onActivityResult with the request code the chooser was
            // started with.
            activity.receiveResult(started.intent, result, data)
        }
        assertEquals(listOf(file), received[0]!!.toList())
        assertNull(received[1])
        assertNull(filePathCallback)
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Test
    fun previewComposesTheHomeScreenInTheTheme() {
        // Replacing the content shows the preview's tree in the activity, so the same title and
        // tile matchers apply.
        rule.activity.setContent { DefaultPreview() }
        rule.onNodeWithText(title).assertExists()
        assertEquals(24, tiles().size)
    }
}
