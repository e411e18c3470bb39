/*
 * Checks ManualCaptchaView, which shows a three-digit code. Only that number, with surrounding
 * spaces allowed, passes; refresh clears the input.
 */
package online.drasavel.sdk.ui.views

import android.view.ContextThemeWrapper
import online.drasavel.sdk.R
import online.drasavel.sdk.databinding.ViewManualCaptchaSdkBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManualCaptchaViewTest {
    /**
     * The view is inflated inside the SDK theme.
     */
    private val captcha = ManualCaptchaView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_DrasavelSDK))
    private val views = ViewManualCaptchaSdkBinding.bind(captcha.getChildAt(0))
    private val typed = views.edtCode

    @Test
    fun onlyTheThreeDigitCodeShownPasses() {
        val code = views.tvCode.text.toString()
        assertEquals(3, code.length)
        // Spaces around the code still pass, so the input is trimmed before comparing.
        typed.setText(" $code ")
        assertTrue(captcha.checkCaptcha())
        // The code plus one always fails, even when 999 becomes the four-digit 1000.
        typed.setText(code.toInt().plus(1).toString())
        assertFalse(captcha.checkCaptcha())
        typed.setText("abc")
        assertFalse(captcha.checkCaptcha())
    }

    @Test
    fun refreshClearsWhatWasTyped() {
        typed.setText("123")
        views.btnRefresh.performClick()
        assertEquals("", typed.text.toString())
    }
}
