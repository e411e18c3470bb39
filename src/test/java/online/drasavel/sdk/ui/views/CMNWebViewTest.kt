/*
 * Checks that CMNWebView passes every link, page finish and load error to its listener, and that
 * it loads nothing itself.
 */
package online.drasavel.sdk.ui.views

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CMNWebViewTest {
    @Test
    fun everyLinkGoesToTheListenerInsteadOfLoading() {
        val heard = mutableListOf<String?>()
        val webView = CMNWebView(RuntimeEnvironment.getApplication())
        webView.listener = object : CMNWebView.EventLoadCMNWebView {
            override fun shouldOverrideUrlLoading(url: String?) { heard += url }
            override fun onLoadFinish() { heard += "finished" }
            override fun onLoadError() { heard += "error" }
        }
        val client = shadowOf(webView).webViewClient
        // A true return cancels the WebView's own load of the link.
        assertTrue(client.shouldOverrideUrlLoading(webView, "cmn://close"))
        client.onPageFinished(webView, "https://example.invalid")
        @Suppress("DEPRECATION")
        client.onReceivedError(webView, -2, "offline", "https://example.invalid")
        assertEquals(listOf("cmn://close", "finished", "error"), heard)
        // lastLoadedUrl stays null, so the link was only reported to the listener and never
        // loaded.
        assertEquals(null, shadowOf(webView).lastLoadedUrl)
    }
}
