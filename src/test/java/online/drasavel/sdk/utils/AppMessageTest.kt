/*
 * Robolectric tests drive the SDK's message dialogs and check-update popup in a real activity.
 * They read the newest dialog's layout back through its view binding or by id, then assert its
 * texts and visibility and which listener callbacks fire. Every callback is appended to the shared
 * list heard, and the buttons are clicked in a set order, so the final assertion checks both which
 * callbacks ran and in what order.
 */
package online.drasavel.sdk.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.ButtonCheckUpdateModel
import online.drasavel.sdk.databinding.DialogMessageSdkBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppMessageTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * JUnit 4 makes a new instance for each test method, so entries recorded in one test never
     * reach the other.
     */
    private val heard = mutableListOf<String>()

    /**
     * Always reads ShadowDialog's latest dialog. After a second dialog is shown, root() and
     * shown() see that one and not the first. The !! fails the test if the dialog has no content
     * view.
     */
    private fun root() = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    private fun shown() = DialogMessageSdkBinding.bind(root())

    @Test
    fun buttonsReachTheListenerAndClose() {
        showMessageConfirm(activity).setTextConfirm("Thử lại").setTitle("T").setMessage("M")
            .setListener(object : AppMessage.EventMessage {
                override fun onClickCancel() { heard += "cancel" }
            }).build()
        shown().run {
            assertEquals(listOf("T", "M", "Thử lại"), listOf(tvTitle, tvMessage, btnConfirm).map { it.text.toString() })
            btnCancel.performClick()
        }
        // Cancel is expected to dismiss the dialog as well as reach the listener.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // This dialog is built through ShowMessage directly rather than through
        // showMessageConfirm, and the test expects it to hide Cancel.
        AppMessage.ShowMessage(activity).apply {
            listener = object : AppMessage.EventMessage {
                override fun onClickConfirm() { heard += "confirm" }
            }
        }.show()
        assertEquals(View.GONE, shown().btnCancel.visibility)
        shown().btnConfirm.performClick()
        // Each listener overrides only one callback, so exactly these two entries are expected, in
        // click order.
        assertEquals(listOf("cancel", "confirm"), heard)
    }

    @Test
    fun onlyAButtonWithALinkIsTheUpdate() {
        AppMessage.ShowPopupCheckUpdate.Builder(activity)
            .setListButtonAction(listOf(ButtonCheckUpdateModel("Update", "https://example.invalid/app"), ButtonCheckUpdateModel("Later", "")))
            .setListener(object : AppMessage.EventPopup {
                override fun onClick(isUpdate: Boolean) { heard += "update=$isUpdate" }
                override fun onClosePopup() { heard += "close" }
            }).build()
        // One TextView per ButtonCheckUpdateModel is expected here, in list order.
        val buttons = root().findViewById<ViewGroup>(R.id.lnButton)!!
        assertEquals(listOf("Update", "Later"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as TextView).text.toString() })
        // "Later" has an empty link, so onClick gets false. "Update" has a link and gets true.
        // Closing then reports onClosePopup.
        buttons.getChildAt(1).performClick()
        buttons.getChildAt(0).performClick()
        root().findViewById<View>(R.id.imvClose)!!.performClick()
        assertEquals(listOf("update=false", "update=true", "close"), heard)
    }
}
