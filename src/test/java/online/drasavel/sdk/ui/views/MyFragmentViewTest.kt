/*
 * Checks how MyFragmentView routes links from its WebView. Close links give a result with the
 * percent-decoded message, other schemes go to onLoadFragment, a null URL becomes an error, and
 * loadFragment loads https pages inside the view.
 */
package online.drasavel.sdk.ui.views

import android.view.View
import android.webkit.WebView
import online.drasavel.sdk.data.manager.SessionManagerSDK
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFragmentViewTest {
    @Test
    fun closeLinksGiveTheDecodedMessageAndHttpsLoadsInside() {
        val app = RuntimeEnvironment.getApplication()
        // The session is initialised before the view is built.
        SessionManagerSDK.getInstance().init(app)
        val heard = mutableListOf<String>()
        val webView = WebView(app)
        val page = MyFragmentView(null, webView, View(app), object : MyFragmentView.EventLoadMyFragment {
            override fun onLoadFragment(uri: String) { heard += "load $uri" }
            override fun onLoadFragmentError() { heard += "error" }
            override fun onFragmentSetupComplete() {}
            override fun onFragmentResult(success: Boolean, data: String) { heard += "$success $data" }
        })
        val client = shadowOf(webView).webViewClient
        // close_success reports true and close_error reports false. Each passes the m parameter
        // decoded as UTF-8.
        client.shouldOverrideUrlLoading(webView, "cmn://close_success?m=Thanh%20c%C3%B4ng")
        client.shouldOverrideUrlLoading(webView, "cmn://close_error?m=L%E1%BB%97i")
        // An unknown scheme is handed to onLoadFragment and does not fail.
        client.shouldOverrideUrlLoading(webView, "bank://pay")
        client.shouldOverrideUrlLoading(webView, null as String?)
        assertEquals(listOf("true Thanh công", "false Lỗi", "load bank://pay", "error"), heard)

        // An https address is loaded in the WebView itself.
        page.loadFragment("https://pay.example.invalid/qr")
        assertEquals("https://pay.example.invalid/qr", shadowOf(webView).lastLoadedUrl)
    }
}
