/*
 * Checks the rules of each register-form row type, and then a whole InputCustomView built from a
 * list of models. A failed validate toasts the same message it shows as the row's hint. The text
 * row checks required first, then length, then format. Radio and terms rows check that a choice
 * was made. The form collects values by key and opens a date picker bounded by the row's min and
 * max.
 */
package online.drasavel.sdk.ui.views

import android.text.InputType
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import online.drasavel.sdk.data.model.InputRegisterModel
import online.drasavel.sdk.databinding.CheckBoxCustomViewBinding
import online.drasavel.sdk.databinding.RadioGroupCustomViewBinding
import online.drasavel.sdk.databinding.TextInputCustomViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The rules each row of the register form applies, as InputCustomView builds the rows. */
@RunWith(RobolectricTestRunner::class)
class RegisterFormViewsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Each row is required, with lengths 3 to 10 unless the caller passes other limits.
     */
    private fun textInput(type: String, min: String = "3", max: String = "10") = TextInputCustomView(activity).apply {
        setTextInput(InputRegisterModel(typeInput = type, keyInput = "k", hintInput = "Name", requireInput = 1, minLength = min, maxLength = max))
    }

    /**
     * Returns null when validate passes. Otherwise it returns the hint's text and asserts that the
     * same text was the latest toast.
     */
    private fun TextInputCustomView.check(text: String): String? {
        setText(text)
        val views = TextInputCustomViewBinding.bind(getChildAt(0))
        return if (validate()) null else views.tvDefaultHint.text.toString()
            .also { assertEquals(it, ShadowToast.getTextOfLatestToast()) }
    }

    @Test
    fun textRowsCheckRequiredThenLengthThenFormat() {
        val text = textInput("TEXT")
        // An empty value fails the required check before length is looked at.
        assertEquals("Vui lòng nhập Name", text.check(""))
        // Two characters is below the minimum of 3. The next case, eleven characters, is above the
        // maximum of 10.
        assertEquals("Name dài 3-10 ký tự", text.check("ab"))
        assertEquals("Name dài 3-10 ký tự", text.check("abcdefghijk"))
        assertEquals(null, text.check("abc"))
        assertEquals("Số điện thoại không hợp lệ", textInput("PHONENUMBER").check("12a45"))
        assertEquals(null, textInput("PHONENUMBER").check("0901234567"))
        // The limit is raised to 30 so that "a@b" (3 characters) passes the length check and fails
        // on format alone.
        assertEquals("Email không hợp lệ", textInput("EMAIL", max = "30").check("a@b"))
        assertEquals(null, textInput("EMAIL", max = "30").check("a@b.vn"))
        // An email row types text on the email keyboard.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            TextInputCustomViewBinding.bind(textInput("EMAIL").getChildAt(0)).etDefault.inputType)
        // An empty date row uses the "chọn" (choose) wording instead of the "nhập" (enter)
        // wording.
        assertEquals("Vui lòng chọn Name", textInput("DATE").check(""))
    }

    @Test
    fun radioRowNeedsAChoiceAndGivesItsText() {
        val radio = RadioGroupCustomView(activity)
        // The data field holds the choices as a JSON array of labels.
        radio.setData(InputRegisterModel(keyInput = "sex", hintInput = "Giới tính", requireInput = 1, data = """["Nam","Nữ"]"""))
        assertFalse(radio.validate())
        assertEquals("Vui lòng chọn Giới tính", ShadowToast.getTextOfLatestToast())
        val group = RadioGroupCustomViewBinding.bind(radio.getChildAt(0)).rdgDefault
        group.check(group.getChildAt(1).id)
        assertTrue(radio.validate())
        // getIndexValue gives the checked button's text, not its position.
        assertEquals("Nữ", radio.getIndexValue())
    }

    @Test
    fun termsBoxStartsTickedAndBlocksOnceUnticked() {
        val terms = CheckBoxCustomView(activity)
        // The data is a JSON string holding HTML, and the link markup is dropped from the text
        // shown.
        terms.setData(InputRegisterModel(requireInput = 1, data = "\"Tôi đồng ý <a href=\\\"https://x\\\">điều khoản</a>\""))
        val views = CheckBoxCustomViewBinding.bind(terms.getChildAt(0))
        assertEquals("Tôi đồng ý điều khoản", views.tvReadText.text.toString())
        // The box starts ticked, so it passes until someone unticks it.
        assertTrue(terms.validate())
        views.cbReadText.isChecked = false
        assertFalse(terms.validate())
        assertEquals("Vui lòng đồng ý với điều khoản", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun formSendsTextRadioAndPickedDate() {
        val form = InputCustomView(activity)
        form.setData(listOf(
            InputRegisterModel(typeInput = "TEXT", keyInput = "name", valueInput = "Lan", minLength = "1", maxLength = "9"),
            InputRegisterModel(typeInput = "RADIO", keyInput = "sex", data = """["Nam"]"""),
            InputRegisterModel(typeInput = "READTEXT", keyInput = "terms", data = "\"ok\""),
            InputRegisterModel(typeInput = "DATE", keyInput = "birthday", requireInput = 1, minLength = "01-01-1950", maxLength = "31-12-2010"),
        ), activity.supportFragmentManager)
        // The name comes from valueInput and the unchosen radio gives an empty string. The
        // READTEXT row adds no key, and the date starts empty.
        assertEquals(mapOf("name" to "Lan", "sex" to "", "birthday" to ""), form.getInputData())
        // Validation fails because the required birthday is empty.
        assertFalse(form.validateInput())

        val rows = form.getChildAt(0) as ViewGroup
        // Child 3 is the date row, and a click on its field opens the picker fragment.
        TextInputCustomViewBinding.bind((rows.getChildAt(3) as TextInputCustomView).getChildAt(0)).etDefault.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val picker = activity.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog
        // The limits are read as day-month-year, so 01-01-1950 gives the year 1950.
        assertEquals(1950, picker.minDate.get(Calendar.YEAR))
        // Calendar months start at 0, so 11 is December.
        assertEquals(listOf(2010, 11, 31), picker.maxDate.let { listOf(it[Calendar.YEAR], it[Calendar.MONTH], it[Calendar.DAY_OF_MONTH]) })
        // Month 2 is March, so the value is written as 05-03-2000.
        picker.onDateSetListener.onDateSet(picker, 2000, 2, 5)
        assertEquals("05-03-2000", form.getInputData()["birthday"])
    }
}
