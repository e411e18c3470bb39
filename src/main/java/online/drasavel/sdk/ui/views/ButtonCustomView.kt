/*
 * Builds the five-button row from one DataEventButtonModel and forwards each tap, with that
 * button's link and browser setting, to a single listener. setListener may come before or after
 * setCustomButton, because each click lambda reads the listener field at tap time, not at bind
 * time. A tap made while no listener is set only marks the button checked.
 */
package online.drasavel.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import online.drasavel.sdk.data.model.ButtonEventModel
import online.drasavel.sdk.data.model.DataEventButtonModel
import online.drasavel.sdk.databinding.ButtonCustomViewBinding

/**
 * The event screen's row of five link buttons (home page, fanpage, group, chat with admin,
 * contact). A button is hidden when its text is empty or its show flag is "0".
 */
class ButtonCustomView : LinearLayout {
    /**
     * Every constructor assigns this through initView, so it is ready before setCustomButton can
     * run.
     */
    private lateinit var binding: ButtonCustomViewBinding
    private var listener: EventClickButton? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        binding = ButtonCustomViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setCustomButton(data: DataEventButtonModel) {
        // The order is fixed: trangchu fills button one, fanpage two, group three, chat_admin four
        // and contact five.
        setButton(binding.btnOne, data.trangchu) { link, browser -> listener?.onClickButtonOne(link, browser) }
        setButton(binding.btnTwo, data.fanpage) { link, browser -> listener?.onClickButtonTwo(link, browser) }
        setButton(binding.btnThree, data.group) { link, browser -> listener?.onClickButtonThree(link, browser) }
        setButton(binding.btnFour, data.chat_admin) { link, browser -> listener?.onClickButtonFour(link, browser) }
        setButton(binding.btnFive, data.contact) { link, browser -> listener?.onClickButtonFive(link, browser) }
    }

    private fun setButton(button: ItemButtonCustomView, data: ButtonEventModel, onClick: (String, String) -> Unit) {
        button.setTitle(data.text)
        // For example, text "Home" with show "1" is visible, while "Home" with "0", or empty text
        // with any flag, is GONE.
        button.visibility = if (data.text.isEmpty() || data.show == "0") GONE else VISIBLE
        button.setOnClickListener {
            // The checked state is set before the listener is called, and nothing in this class
            // clears it.
            button.setButtonChecked()
            onClick(data.link, data.setBrowser)
        }
    }

    fun setListener(listener: EventClickButton) {
        this.listener = listener
    }

    interface EventClickButton {
        fun onClickButtonOne(link: String, setBrowser: String)
        fun onClickButtonTwo(link: String, setBrowser: String)
        fun onClickButtonThree(link: String, setBrowser: String)
        fun onClickButtonFour(link: String, setBrowser: String)
        fun onClickButtonFive(link: String, setBrowser: String)
    }
}
