/*
 * Builds a form at runtime from a list of InputRegisterModel entries, adding one child to
 * lnContainer per entry in list order: RadioGroupCustomView for "RADIO", CheckBoxCustomView for
 * "READTEXT" and TextInputCustomView for any other type. Each text input gets a listener that
 * opens a date picker and writes the chosen date back as a dd-MM-yyyy string. getInputData and
 * validateInput then walk the container's children in order. setData appends without clearing, so
 * a second call adds a second set of fields.
 */
package online.drasavel.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.InputRegisterModel
import online.drasavel.sdk.databinding.InputCustomViewBinding
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.toast
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

class InputCustomView : LinearLayout {

    private lateinit var binding: InputCustomViewBinding

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        initView(context)
    }


    private fun initView(context: Context) {
        binding = InputCustomViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * An empty list adds nothing; the FragmentManager is kept only inside the text input listeners
     * for later picker calls.
     */
    fun setData(inputRegister: List<InputRegisterModel>, manager: FragmentManager) {
        if (inputRegister.isNotEmpty()) {
            for (input in inputRegister) {
                if (input.typeInput == "RADIO") {
                    val radioGroupInput = RadioGroupCustomView(context)
                    radioGroupInput.setData(input)
                    binding.lnContainer.addView(radioGroupInput)
                } else if (input.typeInput == "READTEXT"){
                    val checkBoxCustomView = CheckBoxCustomView(context)
                    checkBoxCustomView.setData(input)
                    binding.lnContainer.addView(checkBoxCustomView)
                } else {
                    val textInputLayout = TextInputCustomView(context)
                    textInputLayout.setTextInput(input)
                    // Every text input gets this listener, whatever its type, and the date picker
                    // is reached only through its onClickInput.
                    textInputLayout.setListener(object :
                        TextInputCustomView.EventInputListener {
                        override fun onClickInput() {
                            showDatePicker(textInputLayout, input, manager)
                        }
                    })
                    binding.lnContainer.addView(textInputLayout)
                }
            }
        }
    }


    /**
     * minLength and maxLength hold dd-MM-yyyy dates that bound the picker, and maxLength also
     * fills any missing part of the current value. Any failure, such as text that does not parse,
     * is caught below and shown as a toast, so no dialog opens.
     */
    private fun showDatePicker(inputLayout: TextInputCustomView, inputModel: InputRegisterModel, manager: FragmentManager) {
        try {
            val inputFormat: DateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val currentDate = Calendar.getInstance()
            val minDate = Calendar.getInstance()
            // The parse throws a ParseException for text not in dd-MM-yyyy form.
            minDate.time = inputFormat.parse(inputModel.minLength)
            currentDate.time = inputFormat.parse(inputModel.maxLength)
            val dataInput = inputModel.valueInput
            val year: String = DateTimeUtilsSDK.getYearFromBirthDay(dataInput)
            val month: String = DateTimeUtilsSDK.getMonthFromBirthDay(dataInput)
            val day: String = DateTimeUtilsSDK.getDayFromBirthDay(dataInput)
            val calendarDefault = Calendar.getInstance(
                Locale.getDefault()
            )
            // Each part falls back on its own, so a value with a year but no day takes its day
            // from maxLength.
            calendarDefault[Calendar.YEAR] = if (year.isNotEmpty()) year.toInt() else currentDate[Calendar.YEAR]
            // Calendar months are zero-based, so a stored month "03" becomes 2.
            calendarDefault[Calendar.MONTH] = if (month.isNotEmpty()) month.toInt() - 1 else currentDate[Calendar.MONTH]
            calendarDefault[Calendar.DAY_OF_MONTH] = if (day.isNotEmpty()) day.toInt() else currentDate[Calendar.DAY_OF_MONTH]
            val datePickerDialog: DatePickerDialog
            datePickerDialog = DatePickerDialog.newInstance(
                { _, selectedYear, selectedMonth, selectedDay ->
                    val yearStr = selectedYear.toString()
                    // The picker's month is zero-based too; selectedMonth 2 and selectedDay 5 give
                    // "03" and "05", the same format that minLength and maxLength are parsed with.
                    val monthStr =
                        if (selectedMonth + 1 < 10) "0" + (selectedMonth + 1) else (selectedMonth + 1).toString()
                    val dayStr =
                        if (selectedDay < 10) "0$selectedDay" else (selectedDay).toString()
                    val dateSelected = "$dayStr-$monthStr-$yearStr"
                    inputLayout.setText(dateSelected)
                },
                calendarDefault
            )
            datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.colorMain))
            datePickerDialog.setOkColor(ContextCompat.getColor(context, R.color.colorBlack))
            datePickerDialog.setCancelColor(ContextCompat.getColor(context, R.color.colorMain))
            datePickerDialog.setMinDate(minDate)
            // currentDate holds the parsed maxLength here, not today's date.
            datePickerDialog.setMaxDate(currentDate)
            datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1)
            datePickerDialog.show(manager, "DatePickerDialog")
        } catch (exception : Exception){
            // checkNull turns a missing exception message into the toast text.
            context.toast(checkNull(exception.message))
        }

    }

    /**
     * LinkedHashMap keeps the container's order. A repeated key overwrites the earlier value but
     * keeps the first position. CheckBoxCustomView children add no entry.
     */
    fun getInputData(): Map<String, String> {
        val inputData: MutableMap<String, String> = LinkedHashMap()
        for (i in 0 until binding.lnContainer.childCount) {
            val childView = binding.lnContainer.getChildAt(i)
            if (childView is TextInputCustomView) {
                inputData[childView.getKeyInput()] = childView.getText()
            }else if(childView is RadioGroupCustomView){
                inputData[childView.getKey()] = childView.getIndexValue()
            }
        }
        return inputData
    }

    /**
     * Stops at the first child that fails, so only that child's own message appears; children of
     * other types are skipped.
     */
    fun validateInput(): Boolean {
        for (i in 0 until binding.lnContainer.childCount) {
            val childView = binding.lnContainer.getChildAt(i)
            if (childView is TextInputCustomView) {
                if(!childView.validate()){
                    return false
                }
            }else if(childView is RadioGroupCustomView){
                if(!childView.validate()){
                    return false
                }
            }else if(childView is CheckBoxCustomView){
                if(!childView.validate()){
                    return false
                }
            }
        }
        return true
    }
}
