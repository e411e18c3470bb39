/*
 * Checks MyWebView. A tel link starts an outside app instead of loading, and a height reported by
 * the page through the AndroidFunction bridge resizes the view.
 */
package online.drasavel.sdk.ui.views

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup.LayoutParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MyWebViewTest {
    @Test
    fun linksOutsideTheWebGoToTheirAppsAndThePageHeightSizesTheView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = MyWebView(activity)
        // The tel URI is sent out as an activity start with the same data.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tel:0909123456")
        assertEquals("tel:0909123456", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(shadowOf(web).lastLoadedUrl)
        // The page reports its height through the bridge, on the bridge's thread, before the view is laid out.
        val bridge = shadowOf(web).getJavascriptInterface("AndroidFunction")
        // Reflection is used because getJavascriptInterface returns a plain Object. join ensures
        // the resize call has run before the view is attached.
        thread { bridge.javaClass.getMethod("resize", Float::class.java).apply { isAccessible = true }.invoke(bridge, 100f) }.join()
        activity.setContentView(web, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Idling runs the resize work that was posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        // The CSS height is scaled by screen density. For example, 100 at density 1.5 gives a
        // height of 150.
        assertEquals((100 * activity.resources.displayMetrics.density).toInt(), web.layoutParams.height)
    }
}
