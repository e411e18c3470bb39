/*
 * Shows a consent text as clickable HTML beside a checkbox and blocks the form when that input is
 * required but left unchecked. setData stores the model, renders its text and pre-checks the box.
 * getKey and validate read the stored model, which stays a default InputRegisterModel until
 * setData runs.
 */
package online.drasavel.sdk.ui.views

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.LinearLayout
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.InputRegisterModel
import online.drasavel.sdk.databinding.CheckBoxCustomViewBinding
import online.drasavel.sdk.utils.toast

class CheckBoxCustomView : LinearLayout {

    /**
     * Set by initView in the only constructor, so it is ready before any public method runs.
     */
    private lateinit var binding: CheckBoxCustomViewBinding
    private var inputRegister: InputRegisterModel = InputRegisterModel()

    constructor(context: Context) : super(context) {
        initView(context)
    }


    private fun initView(context: Context) {
        binding = CheckBoxCustomViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun getKey(): String {
        return this.inputRegister.keyInput
    }

    /**
     * Example: a data value of "<a href=\"x\">Terms</a>" with its surrounding quotes loses the
     * quotes and the backslashes, leaving <a href="x">Terms</a>.
     */
    fun setData(data: InputRegisterModel) {
        this.inputRegister = data
        // Strip the first and last character and remove backslashes
        val dataText = data.data
            .drop(1)
            .dropLast(1)
            .replace("\\", "")
        // The overload that takes flags needs API 24, so older devices fall back to the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.tvReadText.text = Html.fromHtml(dataText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            binding.tvReadText.text = Html.fromHtml(dataText)
        }
        binding.tvReadText.isClickable = true
        // Without this movement method, links in the HTML would render but not respond to taps.
        binding.tvReadText.movementMethod = LinkMovementMethod.getInstance()
        // Because the box starts checked, validate fails only after the user unchecks it.
        binding.cbReadText.isChecked = true
    }

    fun isChecked():Boolean{
        return binding.cbReadText.isChecked
    }

    fun validate():Boolean{
        // Only requireInput equal to 1 is enforced; any other value passes even when unchecked.
        if(this.inputRegister.requireInput == 1 && !isChecked()){
            val context = this.context
            context.toast(context.getString(R.string.please_agree_to_the_terms))
            return false
        }
        return true
    }
}
