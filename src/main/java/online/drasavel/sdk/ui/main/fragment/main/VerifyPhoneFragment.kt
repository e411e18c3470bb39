/*
 * Runs the SDK's phone-verification step for the stored user and closes the host activity once
 * there is nothing left to do. On start it reads the user from the activity's user manager and
 * either finishes the activity or shows a dialog that leads to a web view for the verification
 * URL. The web view reports back through a fragment result. The activity then either finishes or,
 * in verify-only mode, asks the server for the status and repeats the user check. A user delivered
 * through the view model's response is stored and checked the same way. isVerifyOnly is the only
 * state carried from the dialog to the web view result.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.PhoneVerificationManagerSDK
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.DataVerifyModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.databinding.FragmentVerifyPhoneSdkBinding
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.ui.view_model.user.PostGetUserByAccessTokenVM
import online.drasavel.sdk.utils.AppMessage
import online.drasavel.sdk.utils.checkNull
import org.koin.androidx.viewmodel.ext.android.viewModel

class VerifyPhoneFragment : BaseFragmentSDK<FragmentVerifyPhoneSdkBinding>() {

    companion object {

        /**
         * Arguments are set to an empty Bundle; the fragment reads no arguments itself.
         */
        fun newInstance(): VerifyPhoneFragment = VerifyPhoneFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Set when the user confirms the dialog: true only when isVerify was 2. Read when the web view
     * result arrives, to choose between a status check and finishing.
     */
    private var isVerifyOnly = false
    private val viewModel: PostGetUserByAccessTokenVM by viewModel()

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentVerifyPhoneSdkBinding =
        FragmentVerifyPhoneSdkBinding::inflate

    override fun initValue(view: View, savedInstanceState: Bundle?) {

        getMainSDKActivity().hideShowScreen(false)
        initAPI()
        // The result listener is registered after the first check, with this fragment as lifecycle
        // owner, so results for the key are delivered only while the fragment is at least started.
        checkUserVerification()

        //set fragment result
        parentFragmentManager.setFragmentResultListener(
            "WEBVIEW_RESULT_TO_FRAGMENT",
            this,
            ::onWebViewResult
        )
    }

    // update user by access token
    private fun initAPI() {

        viewModel.response.observe(this) {
            handleResource(it)
        }
    }

    private fun handleResource(resource: Resource<out ServiceResponse<*>>) {

        // Only success and error are handled; any other status is ignored and the screen stays as
        // it is.
        when (resource.status) {
            Resource.SUCCESS -> {
                resource.getResponse(
                    { serviceResponse -> onUserResponse(serviceResponse) },
                    { onUserNull() }
                )
            }

            Resource.ERROR -> {
                Log.e("[SDK_LOG_ERROR]", "message: ${resource.message}")
                // Any error closes the whole SDK activity, not just this fragment.
                getMainSDKActivity().finish()
            }
        }
    }

    private fun onUserResponse(response: ServiceResponse<*>) {
        // The cast expects data to be a UserModel; any other type throws here, outside the try in
        // checkUserVerification.
        getMainSDKActivity().userManager.storeUser(response.data as UserModel)
        checkUserVerification()
    }

    private fun onUserNull() {
        Log.e("[SDK_LOG_ERROR]", "user: null")
        getMainSDKActivity().finish()
    }

    private fun onWebViewResult(requestKey: String, bundle: Bundle) {
        // Only the SET_DATA_VERIFY action is handled; other actions and the request key are
        // ignored, leaving the screen unchanged.
        if (bundle.getString("keyResultAction") == "SET_DATA_VERIFY") {
            getMainSDKActivity().hideShowScreen(false)
            if (isVerifyOnly) checkVerifyStatus()
            else getMainSDKActivity().finish()
        }
    }

    private fun checkUserVerification() {

        try {

            val user = getMainSDKActivity().userManager.user
            user?.let { model ->
                model.verifyPhoneData?.let {

                    // A value of 0 finishes the activity; any other value, for example 1 or 2,
                    // shows the dialog.
                    if (it.isVerify != 0) showVerifyDialog(model, it)
                    else getMainSDKActivity().finish()
                } ?: let {
                    Log.e("[SDK_LOG_DEBUG]", "data verify null")
                    getMainSDKActivity().finish()
                }

            } ?: let {
                Log.e("[SDK_LOG_ERROR]", "user null")
                getMainSDKActivity().finish()
            }
        } catch (e: Exception) {
            // Any exception raised while reading the user or building the dialog is logged and
            // also ends the activity.
            Log.e("[SDK_LOG_ERROR]", checkNull(e.message))
            getMainSDKActivity().finish()
        }
    }

    private fun showVerifyDialog(model: UserModel, verifyData: DataVerifyModel) {

        // An empty server message falls back to the localized default text.
        val message = verifyData.message.ifEmpty {
            getString(R.string.please_update_phone_number)
        }

        // The URL is built once, before the dialog is shown, from the verification URL and the
        // user's access token.
        val mergeUrl = WebViewManager.getMergedUrl(
            getMainSDKActivity().applicationContext,
            verifyData.url,
            model.accessToken
        )

        AppMessage.ShowMessage(
            getMainSDKActivity(),
        ).apply {

            title = getString(R.string.notification)
            this.message = message
            listener = object : AppMessage.EventMessage {
                // Cancel adds nothing beyond the base behaviour, so no web view is opened and the
                // activity is left open.
                override fun onClickCancel() {
                    super.onClickCancel()
                }

                override fun onClickConfirm() {
                    super.onClickConfirm()
                    // With isVerify 2 the later web view result triggers a server status check;
                    // with any other non-zero value, such as 1, that result finishes the activity.
                    setVerifyOnly(verifyData.isVerify == 2)
                    navigateToWebView(mergeUrl, "VERIFY_PHONE")
                }
            }
        }.show()
    }

    private fun navigateToWebView(mergeUrl: String, typeScreen: String) =
        activityOf().navigateToWebView(typeScreen, mergeUrl)

    private fun activityOf(): MainSDKActivity =
        getMainSDKActivity()

    private fun recheckUser() {

        checkUserVerification()
    }

    private fun setVerifyOnly(value: Boolean) {
        isVerifyOnly = value
    }

    private fun checkVerifyStatus() {

        // The check runs on the main dispatcher, so recheckUser and finish run on the UI thread, and
        // is cancelled with the fragment.
        lifecycleScope.launch {

            val result = PhoneVerificationManagerSDK.callAPICheckVerifyStatus(
                activityOf().applicationContext,
                activityOf(),
            )

            // A true first value re-reads the stored user and may show the dialog again if its
            // isVerify is still non-zero; false finishes the activity.
            if (result.first) recheckUser()
            else activityOf().finish()
        }
    }

}
