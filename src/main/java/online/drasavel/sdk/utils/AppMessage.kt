/*
 * Builds the SDK's dialogs on one layout through createDialog, which fills the title and message
 * and makes the dialog non-cancelable. ShowMessage and ShowMessageConfirm differ only in whether
 * the cancel button shows. ShowPopupCheckUpdate instead fills the button row with one button per
 * server entry and shows the close icon. Nothing is built until show or build runs, so setters
 * must come first, and every show call creates a new dialog.
 */
package online.drasavel.sdk.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.ButtonCheckUpdateModel
import online.drasavel.sdk.databinding.DialogMessageSdkBinding

/**
 * The SDK's dialogs. Callers set the fields either as properties or with the setters, which
 * return the dialog so that calls can be chained.
 */
class AppMessage {

    /**
     * The empty default bodies let a listener override only the callback it needs.
     */
    interface EventMessage {
        fun onClickConfirm() {}
        fun onClickCancel() {}
    }

    interface EventPopup {
        fun onClick(isUpdate: Boolean) {}
        fun onClosePopup() {}
    }

    /** A message with one button. */
    open class ShowMessage(protected val activity: Activity) {
        var title = ""
        var message = ""
        var listener: EventMessage? = null
        /**
         * Read from resources when the object is created; ShowMessageConfirm's setters can replace
         * them before show.
         */
        protected var textConfirm: String = activity.getString(R.string.confirm)
        protected var textCancel: String = activity.getString(R.string.cancel)
        /**
         * show reads this after construction, so the subclass override takes effect and reveals
         * the cancel button.
         */
        protected open val hasCancel = false

        fun setTitle(title: String) = apply { this.title = title }
        fun setMessage(message: String) = apply { this.message = message }
        fun setListener(listener: EventMessage) = apply { this.listener = listener }

        /** Shows the dialog; the button that closes it is reported to the listener. */
        fun show() {
            val (dialog, binding) = createDialog(activity, title, message)
            binding.btnConfirm.text = textConfirm
            binding.btnCancel.text = textCancel
            binding.btnCancel.visibility = if (hasCancel) View.VISIBLE else View.GONE
            // The dialog is dismissed before the listener runs, so it is already gone if the
            // listener opens another one.
            binding.btnConfirm.setOnClickListener { dialog.dismiss(); listener?.onClickConfirm() }
            binding.btnCancel.setOnClickListener { dialog.dismiss(); listener?.onClickCancel() }
            dialog.show()
        }

        fun build() = show()
    }

    /** A question with confirm and cancel buttons. */
    class ShowMessageConfirm(activity: Activity) : ShowMessage(activity) {
        override val hasCancel = true

        fun setTextConfirm(text: String) = apply { textConfirm = text }
        fun setTextCancel(text: String) = apply { textCancel = text }
    }

    /** The update popup: one button per server button; a button with a link is the update. */
    class ShowPopupCheckUpdate {
        class Builder(private val activity: Activity) {
            private var title = ""
            private var message = ""
            private var buttons: List<ButtonCheckUpdateModel> = emptyList()
            private var listener: EventPopup? = null

            fun setTitle(title: String) = apply { this.title = title }
            fun setMessage(message: String) = apply { this.message = message }
            fun setListButtonAction(buttons: List<ButtonCheckUpdateModel>) = apply { this.buttons = buttons }
            fun setListener(listener: EventPopup) = apply { this.listener = listener }

            /** Shows the popup. */
            fun build() {
                val (dialog, binding) = createDialog(activity, title, message)
                // Removes the row's existing children so only the server buttons appear;
                // btnConfirm is still read below for its height.
                binding.lnButton.removeAllViews()
                for (button in buttons) {
                    // A button with an empty link only dismisses and reports false; a button with
                    // a link opens it outside the app first and then reports true.
                    val isUpdate = button.link.isNotEmpty()
                    binding.lnButton.addView(TextView(activity, null, 0, R.style.SDKButton).apply {
                        // Width 0 with weight 1 splits the row evenly, so two buttons each take
                        // half, at btnConfirm's height.
                        layoutParams = LinearLayout.LayoutParams(0, binding.btnConfirm.layoutParams.height, 1f)
                        text = button.label
                        setOnClickListener {
                            dialog.dismiss()
                            if (isUpdate) activity.navigateToUrl(button.link)
                            listener?.onClick(isUpdate)
                        }
                    })
                }
                // createDialog made the dialog non-cancelable, so this icon is the only way out
                // besides the buttons, and the only one when the list is empty.
                binding.imvClose.visibility = View.VISIBLE
                binding.imvClose.setOnClickListener { dialog.dismiss(); listener?.onClosePopup() }
                dialog.show()
            }
        }
    }

    companion object {
        /** dialog_message_sdk in a dialog that only its buttons close; not shown yet. */
        internal fun createDialog(activity: Activity, title: String, message: String): Pair<Dialog, DialogMessageSdkBinding> {
            val binding = DialogMessageSdkBinding.inflate(activity.layoutInflater)
            binding.tvTitle.text = title
            binding.tvMessage.text = message
            val dialog = Dialog(activity, R.style.Dialog_DrasavelSDK)
            dialog.setContentView(binding.root)
            // Back presses and outside taps do nothing; showPopupMessage resets this from its own
            // argument.
            dialog.setCancelable(false)
            return dialog to binding
        }
    }
}
