/*
 * Runs a two-step payment screen flow inside the host activity. setData opens the MT fragment. Its
 * "MT_RESULT" fills name, url and amount and, on success, opens the SDK fragment. The SDK
 * fragment's "FRAGMENT_SDK_RESULT" is reported to EventFragment. Every outcome reaches the
 * listener through handleResult on the shared Handler, and deep-link results are forwarded to SDK
 * fragments on the back stack. onDestroy must be called to drop delayed callbacks.
 */
package online.drasavel.sdk.data.manager

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.TransactionModel
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.main.fragment.main.MtSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.SDKFragment
import online.drasavel.sdk.utils.AppMessage

internal class SDKFragmentController(
    private val activity: AppCompatActivity,
    private val handler: Handler,
    private val listener: EventFragment
) {
    interface EventFragment {
        fun onSuccess(amount: Long)
        fun onFailed(message: String, isCallAgain: Boolean = false)
    }

    /**
     * name, url and amount keep their defaults until an MT result arrives. amount is the value
     * onSuccess reports, and name decides how a back press behaves.
     */
    private var transactionData = TransactionModel()
    private var name = ""
    private var url = ""
    private var amount: Long = 0
    private var fragmentCurrent: Fragment? = null

    init {
        activity.supportFragmentManager.addOnBackStackChangedListener {
            updateFragmentCurrent()
        }
        initFragmentResultListener()
    }

    private fun cancelTransaction() {
        if (activity.supportFragmentManager.backStackEntryCount > 0) {
            // The range is fixed at the entry count read at the start, so one pop is queued per
            // entry and every added fragment is removed before the cancel result is sent.
            for (i in 1..activity.supportFragmentManager.backStackEntryCount) {
                activity.supportFragmentManager.popBackStack()
            }
        }
        handleResult(false, activity.getString(R.string.payment_has_been_canceled), false)
    }

    private fun handleResult(
        isSuccess: Boolean = false,
        message: String = "",
        isCallAgain: Boolean = false
    ) {
        // Because of the 400 ms delay on the Handler, the listener is never called inside the
        // fragment callback itself, and onDestroy can still drop the call.
        handler.postDelayed({
            if (isSuccess) listener.onSuccess(amount)
            else {
                listener.onFailed(
                    message,
                    isCallAgain
                )
            }
        }, 400)
    }

    private fun initFragmentResultListener() {
        // MT result
        activity.supportFragmentManager.setFragmentResultListener(
            "MT_RESULT",
            activity
        ) { _, bundle ->
            val isSuccess =
                bundle.getBoolean("keyIsSuccess", false)
            val message = bundle.getString(
                "keyMessage",
                activity.getString(R.string.there_was_an_error)
            )
            // These values feed the SDK fragment step, onSuccess and handleBackPressed.
            name = bundle.getString("keyName", "")
            url = bundle.getString("keyStr", "")
            amount = bundle.getLong("keyAm")
            // The MT fragment is popped in every case. Only a success that carries both a url and
            // a name moves on. For example, isSuccess true with an empty url reports the message
            // as a failure.
            closeFragment()
            if (isSuccess && url.isNotEmpty() && name.isNotEmpty()) openFragment(
                "keyFragmentSDK"
            )
            else {
                handleResult(false, message!!, false)
            }
        }

        // FragmentSDK result
        activity.supportFragmentManager.setFragmentResultListener(
            "FRAGMENT_SDK_RESULT",
            activity
        ) { _, bundle ->
            val isSuccess =
                bundle.getBoolean("keyIsSuccess", false)
            val isCallAgain = bundle.getBoolean(
                "keyIsCallAgain", false
            )
            val message = bundle.getString(
                "keyMessage",
                ""
            )
            // Removes the SDK fragment before reporting its outcome, including the retry flag.
            activity.supportFragmentManager.popBackStack()
            handleResult(isSuccess, message!!, isCallAgain)
        }
    }

    private fun openFragment(key: String) {
        // Cleared first so that an unknown key leaves it null and ends in an unspecified-request
        // failure.
        fragmentCurrent = null
        // Check Instance
        when {
            key == "keytMt" -> {
                fragmentCurrent = MtSDKFragment.newInstance(transactionData)
            }

            key == "keyFragmentSDK" -> {
                fragmentCurrent = SDKFragment.newInstance(name, url)
            }
        }
        val fragment = fragmentCurrent
        if (fragment != null) {
            val map = mapOf<String, View>()
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_up,
                R.anim.slide_down,
                R.anim.slide_up,
                R.anim.slide_down
            )
            // Both the tag and the back stack name are the class simple name. sendResult and
            // updateFragmentCurrent rely on this to look fragments up by tag.
            transaction.add(R.id.frmContainer, fragment, fragment.javaClass.simpleName)
            transaction.addToBackStack(fragment.javaClass.simpleName)
            for ((transitionName, view) in map) {
                ViewCompat.setTransitionName(view, transitionName)
                transaction.addSharedElement(view, transitionName)
            }
            transaction.commit()
        } else handleResult(false, activity.getString(R.string.unspecified_request))
    }

    /**
     * Waits 1000 ms, then walks the whole back stack and hands the outcome to every SDKFragment it
     * finds. Other fragment types are ignored.
     */
    private fun sendResult(isSuccess: Boolean, message: String = "") {
        handler.postDelayed({
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                for (i in 0..<activity.supportFragmentManager.backStackEntryCount) {
                    val entry =
                        activity.supportFragmentManager.getBackStackEntryAt(i).name
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(entry)
                    when (fragment) {
                        is SDKFragment -> fragment.handleResultFragment(
                            isSuccess, message
                        )
                    }
                }
            }
        }, 1000)
    }

    private fun updateFragmentCurrent() {
        if (activity.supportFragmentManager.backStackEntryCount > 0) {
            val entryName = activity.supportFragmentManager.getBackStackEntryAt(
                activity.supportFragmentManager.backStackEntryCount - 1
            ).name
            fragmentCurrent = activity.supportFragmentManager.findFragmentByTag(entryName)
        }
    }

    fun closeFragment() {
        if (activity.supportFragmentManager.backStackEntryCount > 0) activity.supportFragmentManager.popBackStack()
    }

    /**
     * When name is "QR Code", a confirm dialog must be accepted first. Any other name cancels at
     * once, popping all fragments and reporting a cancelled failure.
     */
    fun handleBackPressed() {
        when (name) {
            "QR Code" -> {
                AppMessage.ShowMessageConfirm(activity).apply {
                    title = activity!!.getString(R.string.notification)
                    message = activity!!.getString(R.string.note_cancel_qr_code)
                    listener = object : AppMessage.EventMessage {
                        override fun onClickCancel() {
                            super.onClickCancel()
                        }

                        override fun onClickConfirm() {
                            super.onClickConfirm()
                            cancelTransaction()
                        }
                    }
                }.show()
            }

            else -> {
                cancelTransaction()
            }
        }
    }

    fun handleIntent(intent: Intent?) {
        val uri = intent?.data
        // Only deep links whose scheme equals the game package name count. Hosts other than the
        // two result hosts are ignored.
        if (uri != null && uri.scheme == SDKManager.packageNameGame) {
            if (uri.host == "p_mm_success") {
                sendResult(true)
            } else if (uri.host == "p_mm_error") {
                sendResult(false)
            }
        }
    }

    /**
     * Removes every pending callback, so delayed listener calls and sendResult deliveries queued
     * before destroy never run.
     */
    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The transaction has to be stored before the MT fragment opens, because openFragment reads
     * it.
     */
    fun setData(data: TransactionModel) {
        transactionData = data
        openFragment("keytMt")
    }
}
