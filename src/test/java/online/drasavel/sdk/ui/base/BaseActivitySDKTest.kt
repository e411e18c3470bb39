/*
 * Checks BaseActivitySDK through a minimal subclass. The binding's root becomes the content view,
 * a back press does not finish the screen, and repeated loading calls reuse a single dialog.
 */
package online.drasavel.sdk.ui.base

import android.view.LayoutInflater
import online.drasavel.sdk.databinding.ActivityNotificationSdkBinding
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivitySDKTest {
    /**
     * The subclass exposes the protected binding and the loading helpers to the test.
     */
    class Screen : BaseActivitySDK<ActivityNotificationSdkBinding>() {
        override fun getBindingInflater(): (LayoutInflater) -> ActivityNotificationSdkBinding = ActivityNotificationSdkBinding::inflate
        fun loading(show: Boolean) = if (show) showLoading() else hideLoading()
        fun root() = binding.root
    }

    @Test
    fun backNeverClosesAndOneLoadingDialogAtATime() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        assertSame(screen.root(), screen.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0))
        screen.onBackPressedDispatcher.onBackPressed()
        assertFalse(screen.isFinishing)

        screen.loading(true)
        val dialog = ShadowDialog.getLatestDialog()
        // A second show while loading is already visible shows no new dialog; the latest dialog is
        // still the first one.
        screen.loading(true)
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertTrue(dialog.isShowing)
        screen.loading(false)
        assertFalse(dialog.isShowing)
    }
}
