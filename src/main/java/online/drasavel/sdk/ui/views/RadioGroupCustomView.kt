/*
 * Renders a labelled radio group whose options come from a JSON array string in the model, and
 * reports the chosen option's text for a form. setData must run first: it stores the model that
 * getKey and validate read, sets the hint label and appends one RadioButton per array entry to the
 * group. getIndexValue reads the checked button, and validate combines it with the model's
 * required flag to refuse an empty choice with a toast.
 */
package online.drasavel.sdk.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.InputRegisterModel
import online.drasavel.sdk.databinding.RadioGroupCustomViewBinding
import online.drasavel.sdk.utils.toast
import org.json.JSONArray

class RadioGroupCustomView(context: Context) : LinearLayout(context) {
    /**
     * This default model stays in place until setData replaces it, so calls made before setData
     * read its values.
     */
    private var inputRegister: InputRegisterModel = InputRegisterModel()
    private lateinit var binding: RadioGroupCustomViewBinding

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        binding = RadioGroupCustomViewBinding.inflate(LayoutInflater.from(context), this, true)
    }


    /**
     * With nothing checked the group's id is -1, so findViewById yields null, the !! throws and
     * the catch returns an empty string.
     */
    fun getIndexValue(): String {
        return try {
            binding.rdgDefault.findViewById<RadioButton>(binding.rdgDefault.checkedRadioButtonId)!!.text.toString()
        } catch (e: Exception) {
            ""
        }
    }

    fun getKey(): String {
        return inputRegister.keyInput
    }


    fun setData(data: InputRegisterModel) {
        inputRegister = data
        binding.tvHintInput.text = data.hintInput
        try {
            // Example: data ["Yes","No"] gives two buttons, with text and tag Yes and No. A parse
            // failure is only logged, which leaves the hint set but adds no buttons. Buttons are
            // appended, so a second call adds to the existing ones.
            val jsonMainObject = JSONArray(data.data)
            val list = ArrayList<String>()
            for (i in 0 until jsonMainObject.length()) {
                list.add(jsonMainObject.getString(i))
            }
            for (item in list) {
                val radioButton = RadioButton(context)
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(10, 0, 10, 0)
                }
                radioButton.layoutParams = layoutParams
                radioButton.text = item
                radioButton.tag = item
                radioButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    }
                })
                binding.rdgDefault.addView(radioButton)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun validate(): Boolean {
        // A required input fails only when no button is checked.
        if (inputRegister.requireInput == 1 && getIndexValue().isEmpty()) {
            context.toast(
                context.getString(R.string.please_choose) + " " + inputRegister.hintInput
            )
            return false
        }
        return true
    }


}
