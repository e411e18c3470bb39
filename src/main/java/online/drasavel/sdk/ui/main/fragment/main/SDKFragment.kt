/*
 * Shows a page inside a card-shaped container and reports the outcome to the parent fragment
 * manager as a fragment result. initValue first builds MyFragmentView with a callback object, then
 * loads the URL taken from the arguments, then installs the click handlers. A result reported by
 * the view goes to handleResultFragment: the card slides down, collapses to a small height and
 * shows a processing state, then the success or failure layout appears after a pause. Results
 * leave through returnResult under "FRAGMENT_SDK_RESULT", and one main-thread handler holds all
 * delayed work until onDestroyView clears it.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import online.drasavel.sdk.R
import online.drasavel.sdk.databinding.FragmentSdkBinding
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.ui.views.MyFragmentView
import online.drasavel.sdk.utils.AppMessage
import online.drasavel.sdk.utils.AppMessageHelper

class SDKFragment : BaseFragmentSDK<FragmentSdkBinding>(), View.OnClickListener {
    /**
     * Assigned in initFragment, which initValue runs before init, so init's loadFragment call
     * finds it already set.
     */
    private lateinit var fragment: MyFragmentView
    /**
     * Shared by the delayed copy-button hide and the post-slide runnable, so clearing it in
     * onDestroyView cancels both.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Filled from "keyName". The value "QR Code" makes cancelling ask for confirmation first.
     * onFail resets it, so a cancel after a failure skips the dialog.
     */
    var name = ""

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentSdkBinding {
        return FragmentSdkBinding::inflate
    }

    /**
     * Order matters: the view wrapper must exist before init loads the URL into it.
     */
    override fun initValue(view: View?, savedInstanceState: Bundle?) {
        initFragment()
        init()
        initEventClick()
    }

    private fun initEventClick() {
        binding.imvClose.setOnClickListener(this)
        binding.btnTryAgain.setOnClickListener(this)
        binding.layoutClose.setOnClickListener {
            cancelTransaction()
        }
        binding.layoutFragmentView.setOnClickListener {
            // an empty click listener prevents events from propagating
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {
        // A missing URL and an empty URL both end in a failure result instead of a load.
        val url = arguments?.getString("keyStr")
        // A missing argument becomes the text "null" through Kotlin's nullable toString, so name
        // is never null.
        name = arguments?.getString("keyName").toString()
        url?.let { text ->
            if (text.isNotEmpty()) {
                fragment.loadFragment(text)
            } else {
                returnResult(
                    false,
                    message = getString(R.string.there_was_an_error)
                )
            }
        } ?: run {
            returnResult(
                false,
                message = getString(R.string.there_was_an_error)
            )
        }
    }

    private fun initFragment() {
        val host = activity
        val webView = binding.fragmentView
        val progressView = binding.layoutLoading

        val eventClickListener = object : MyFragmentView.EventLoadMyFragment {
            override fun onLoadFragmentError() {
                val currentActivity = activity
                // Skips reporting once the fragment is detached or the activity is finishing. If
                // the string lookup throws, a literal message is sent instead.
                if (!isAdded || currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) {
                    return
                }
                try {
                    returnResult(
                        false,
                        message = currentActivity.getString(R.string.there_was_an_error)
                    )
                } catch (e: Exception) {
                    returnResult(false, message = "There was an error")
                }
            }

            override fun onLoadFragment(url: String) {
                // Loads the URL handed back by the view into the same wrapper.
                if (!isAdded || activity == null || activity!!.isDestroyed) return
                fragment.loadFragment(url)
            }

            override fun onFragmentResult(isSuccess: Boolean, message: String) {
                if (!isAdded || activity == null || activity!!.isDestroyed) return
                handleResultFragment(isSuccess, message)
            }

            override fun onFragmentSetupComplete() {
                // Hide the copy button after a delay
                handler.postDelayed({
                    // Checked again after the 2500 ms delay, because the fragment may have been
                    // removed in the meantime.
                    if (!isAdded || isRemoving || activity == null || activity!!.isFinishing || activity!!.isDestroyed) return@postDelayed
                    fragment.hideButtonCopy()
                }, 2500)
            }
        }
        fragment = MyFragmentView(host, webView, progressView, eventClickListener)
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.imvClose -> cancelTransaction()
            // Reports failure with isCallAgain set and an empty message, leaving any retry to the
            // receiver of the result.
            R.id.btnTryAgain -> returnResult(false, isCallAgain = true)
        }
    }

    private fun cancelTransaction() {
        // Only the "QR Code" flow needs confirmation. Any other name cancels at once.
        if (name != "QR Code") {
            returnResult(
                false,
                message = getString(R.string.payment_has_been_canceled)
            )
        } else {
            AppMessage.ShowMessageConfirm(paymentActivity).apply {
                title = getString(R.string.notification)
                message = getString(R.string.note_cancel_qr_code)
                setListener(object : AppMessage.EventMessage {
                    override fun onClickConfirm() {
                        AppMessageHelper.handleConfirm(this)
                        returnResult(false, message = getString(R.string.payment_has_been_canceled))
                    }

                    override fun onClickCancel() {
                        AppMessageHelper.handleCancel(this)
                    }
                })
            }.show()
        }
    }

    /**
     * Applies the collapsed height for real and clears the slide animation, whose fillAfter would
     * otherwise keep drawing the old offset.
     */
    private fun collapsedFragmentView() {
        with(binding.layoutFragmentView) {
            val lp = layoutParams
            lp.height = this@SDKFragment.resources.getDimensionPixelSize(R.dimen.collapsed_height)
            layoutParams = lp
            requestLayout()
            clearAnimation()
        }
    }

    private fun onFail(message: String) {
        name = ""
        updateUI(
            binding.layoutFail,
            binding.fragmentView,
            binding.layoutProcessing
        )
        // An empty message keeps whatever text tvDescription already has.
        if (message.isNotEmpty()) {
            binding.tvDescription.text = message
        }
    }

    private fun onSuccess(message: String) {
        // imvDone's drawable must be an AnimatedVectorDrawable, or this cast throws.
        val animDrawable = binding.imvDone.drawable as AnimatedVectorDrawable
        updateUI(
            binding.layoutSuccess,
            binding.layoutProcessing
        )
        animDrawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                super.onAnimationEnd(drawable)
                // The success result goes out only after the check animation finishes.
                returnResult(true, message = message)
            }
        })
        animDrawable.start()
    }

    private fun onProcessing() {
        updateUI(
            binding.layoutResult,
            binding.fragmentView,
            binding.imvClose,
            binding.layoutLoading
        )
    }

    /**
     * Hides every listed view, then shows bgSwitch, so bgSwitch ends up visible even if it also
     * appears in the list.
     */
    private fun updateUI(bgSwitch: View, vararg bgHideList: View) {
        bgHideList.forEach { view ->
            view.visibility = View.GONE
        }
        bgSwitch.visibility = View.VISIBLE
    }

    fun handleResultFragment(isSuccess: Boolean, message: String) {
        // INVISIBLE keeps the loading view's space, so the card's layout does not shift before the
        // slide.
        binding.layoutLoading.visibility = View.INVISIBLE
        val runnable = Runnable {
            if (isSuccess) onSuccess(message) else onFail(message)
        }

        // Slides down by the card height minus collapsed_height. For example, a 1800 px card with
        // a 400 px collapsed height moves 1400 px over 400 ms.
        val translate = TranslateAnimation(0F, 0F, 0F, toYDelta())
        translate.fillAfter = true
        translate.duration = 400
        with(binding.layoutFragmentView) {
            startAnimation(translate)
            translate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    binding.fragmentView.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                    collapsedFragmentView()
                    onProcessing()
                    // After a one-second processing state, the success or failure layout is shown.
                    // The runnable is posted on the shared handler, so a destroyed view cancels
                    // it.
                    handler.postDelayed(runnable, 1000)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    private fun toYDelta(): Float {
        // Reads the laid-out height, which is 0 before layout and then gives a negative delta.
        return (binding.layoutFragmentView.height - resources.getDimensionPixelSize(R.dimen.collapsed_height)).toFloat()
    }

    private fun returnResult(
        isSuccess: Boolean,
        isCallAgain: Boolean = false,
        message: String = ""
    ) {
        val bundle = Bundle()
        bundle.putBoolean("keyIsSuccess", isSuccess)
        bundle.putBoolean("keyIsCallAgain", isCallAgain)
        bundle.putString("keyMessage", message)
        // The parent must listen for this request key and read "keyIsSuccess", "keyIsCallAgain"
        // and "keyMessage".
        parentFragmentManager.setFragmentResult("FRAGMENT_SDK_RESULT", bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending runnables so none of them touches binding after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the layout has no layoutFragmentView.
        val layoutFragmentView =
            view.findViewById<ConstraintLayout>(R.id.layoutFragmentView)!!
        with(layoutFragmentView) {
            val layoutParams = layoutParams
            val displayMetrics = this@SDKFragment.resources.displayMetrics
            // Height is always 90% of the screen. Width changes only in landscape: on a 2340x1080
            // screen the card becomes 1848 px wide and 972 px tall, while portrait keeps the XML
            // width.
            val percentWidth = (displayMetrics.widthPixels * 0.79).toInt()
            val percentHeight = (displayMetrics.heightPixels * 0.9).toInt()
            val orientation = this@SDKFragment.resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = percentWidth
            }
            layoutParams.height = percentHeight
            setLayoutParams(layoutParams)
        }
    }

    companion object {
        /**
         * Stores the name and URL under the keys that init reads back.
         */
        fun newInstance(
            name: String,
            url: String
        ): SDKFragment {
            val args = Bundle().apply {
                putString("keyName", name)
                putString("keyStr", url)
            }
            val benefitsFragment = SDKFragment()
            benefitsFragment.arguments = args
            return benefitsFragment
        }
    }

}
