/*
 * Robolectric tests of two SDK view helpers: a message popup on an activity and a countdown on a
 * button. Instead of sleeping, they advance the paused main looper's clock with idle(). Each
 * assertion reads state after a set stretch of virtual time, so the expected values follow the
 * helpers' delays.
 */
package online.drasavel.sdk.utils

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import online.drasavel.sdk.databinding.DialogMessageSdkBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewFuncSDKTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs every main-looper task due within the given virtual milliseconds. With 0 it runs only
     * tasks already due, such as the post that shows the popup.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun popupWithoutButtonClosesItselfThenConfirms() {
        var confirmed = 0
        // Without isOneButton, the popup is expected to show at once, close itself within two
        // seconds and then run the block once.
        activity.showPopupMessage(handler, "T", "M", isCancelable = true) { confirmed++ }
        idle(0)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idle(2000)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, confirmed)

        // The one-button popup must not close itself. After five virtual seconds the block still
        // has not run, and only a click on its button runs it.
        activity.showPopupMessage(handler, "T", "M", isOneButton = true, oneButtonText = "OK") { confirmed++ }
        idle(5000)
        val popup = DialogMessageSdkBinding.bind(ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertEquals(1, confirmed)
        assertEquals("OK", popup.btnConfirm.text.toString())
        popup.btnConfirm.performClick()
        assertEquals(2, confirmed)
    }

    @Test
    fun countdownKeepsTheButtonLockedThenRestoresItsLabel() {
        val button = TextView(activity).also { activity.setContentView(it) }
        // Starting at 3, the label reads "(3)". After 2000 ms it reads "(1)", so it ticks once per
        // second. At 3000 ms the bare label returns and the button is clickable again.
        button.countdownUnLockView(3, "Bỏ qua")
        assertEquals("Bỏ qua (3)", button.text.toString())
        assertFalse(button.isClickable)
        idle(2000)
        assertEquals("Bỏ qua (1)", button.text.toString())
        idle(1000)
        assertEquals("Bỏ qua", button.text.toString())
        assertTrue(button.isClickable)
    }
}
