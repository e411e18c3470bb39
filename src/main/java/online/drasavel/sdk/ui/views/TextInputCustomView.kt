/*
 * Shows one registration input described by an InputRegisterModel inside an inflated layout, and
 * checks what the user entered against that model. setTextInput should run first: it stores the
 * model that isDateInput, getKeyInput and validate read, and sets the keyboard type, prefilled
 * value, hint and start icon. Date fields can't be typed into, so a tap goes to the
 * EventInputListener, and the caller fills the value with setText. validate shows the first rule
 * that fails under the field and passes it to toast, then returns false.
 */
package online.drasavel.sdk.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.InputRegisterModel
import online.drasavel.sdk.databinding.TextInputCustomViewBinding
import online.drasavel.sdk.utils.ImageLoader
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.isEmail
import online.drasavel.sdk.utils.isPhoneNumber
import online.drasavel.sdk.utils.toast

class TextInputCustomView(context: Context) : LinearLayout(context) {
    private lateinit var binding: TextInputCustomViewBinding
    /**
     * Starts as a default model so the getters work before setTextInput runs; each call to
     * setTextInput replaces it whole.
     */
    private var inputRegister: InputRegisterModel = InputRegisterModel()
    /**
     * Only the date field's click handler uses this.
     */
    private var listener: EventInputListener? = null

    init {
        initView(context)
    }


    @SuppressLint("CustomViewStyleable")
    private fun initView(context: Context) {
        binding = TextInputCustomViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun isDateInput(): Boolean = inputRegister.typeInput == "DATE"

    fun getKeyInput(): String = inputRegister.keyInput

    fun getText(): String {
        return binding.etDefault.text.toString().trim()
    }

    fun setListener(listener: EventInputListener?) {
        this.listener = listener
    }

    fun setText(text: String) {
        binding.etDefault.setText(text)
    }

    fun setTextInput(data: InputRegisterModel) {
        inputRegister = data

        if (isDateInput()) {
            // Date fields are not typed; a click is passed on to the listener instead
            binding.etDefault.isFocusable = false
            binding.etDefault.isClickable = false
            // The lambda reads listener when the field is clicked, so setListener may be called
            // before or after setTextInput.
            binding.etDefault.setOnClickListener {
                listener?.onClickInput()
            }
            binding.imvEnd.setImageResource(R.drawable.ic_calendar_gray)
        }

        // Any type not listed here, DATE included, gets a plain text keyboard; a date field isn't
        // focusable, so that keyboard never opens for it.
        when (data.typeInput) {
            "NUMBER" -> binding.etDefault.inputType = InputType.TYPE_CLASS_NUMBER
            "PHONENUMBER" -> binding.etDefault.inputType = InputType.TYPE_CLASS_PHONE
            "EMAIL" -> binding.etDefault.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> binding.etDefault.inputType = InputType.TYPE_CLASS_TEXT
        }

        binding.etDefault.setText(data.valueInput)
        binding.etDefault.hint = data.hintInput

        // INVISIBLE keeps the icon's space in the layout, so the text keeps the same position
        // whether or not an icon is set.
        if (data.icon.isEmpty()) {
            binding.imvStart.visibility = View.INVISIBLE
            binding.elDefault.startIconDrawable = null
        } else {
            ImageLoader.loadImage(data.icon, binding.imvStart)
        }

    }


    fun validate(): Boolean {
        var result = true

        val typeInput = inputRegister.typeInput
        val requireInput = inputRegister.requireInput
        val textValue = binding.etDefault.text.toString().checkNull()
        val hintInput = inputRegister.hintInput
        val length = binding.etDefault.length()
        val minLength = inputRegister.minLength
        val maxLength = inputRegister.maxLength
        // The branches are tried in order. A required empty field fails first, with "choose"
        // wording for dates and "enter" wording otherwise. An optional empty field, or any date
        // field that has a value, falls to else and passes.
        when {
            requireInput == 1 && TextUtils.isEmpty(textValue) -> {
                result = false
                if (isDateInput()) {
                    binding.tvDefaultHint.visibility = View.VISIBLE
                    binding.tvDefaultHint.text = context.getString(R.string.please_choose) + " " + hintInput
                    context.toast(context.getString(R.string.please_choose) + " " + hintInput)
                } else {
                    binding.tvDefaultHint.visibility = View.VISIBLE
                    binding.tvDefaultHint.text = context.getString(
                        R.string.please_enter) + " " + hintInput
                    context.toast(context.getString(R.string.please_enter) + " " + hintInput)
                }
            }
            textValue.isNotEmpty() && !isDateInput() -> {
                // length counts the untrimmed field text, unlike getText. minLength and maxLength
                // are strings parsed here, so each must hold an integer or parseInt throws.
                // Example: with min "6" and max "20", 5 characters fail with the range message,
                // and 6 to 20 characters go on to the phone and email checks.
                if (length < Integer.parseInt(minLength) || length > Integer.parseInt(maxLength)) {
                    result = false
                    binding.tvDefaultHint.visibility = View.VISIBLE
                    binding.tvDefaultHint.text =
                        "$hintInput dài $minLength-$maxLength ký tự"
                    context.toast("$hintInput dài $minLength-$maxLength ký tự")
                } else if (typeInput == "PHONENUMBER" && !textValue.isPhoneNumber()) {
                    result = false
                    binding.tvDefaultHint.visibility = View.VISIBLE
                    binding.tvDefaultHint.text =
                        context.getString(R.string.phone_number_not_invalid)
                    context.toast(context.getString(R.string.phone_number_not_invalid))
                } else if (typeInput == "EMAIL" && !textValue.isEmail()) {
                    result = false
                    binding.tvDefaultHint.visibility = View.VISIBLE
                    binding.tvDefaultHint.text = context.getString(R.string.email_not_invalid)
                    context.toast(context.getString(R.string.email_not_invalid))
                } else {
                    // A passing field hides any error line left from an earlier call.
                    binding.tvDefaultHint.visibility = View.INVISIBLE
                }
            }
            else -> {
                binding.tvDefaultHint.visibility = View.INVISIBLE
            }

        }

        return result
    }

    /**
     * onClickInput is called when a date field is tapped.
     */
    interface EventInputListener {
        fun onClickInput()
    }

}
