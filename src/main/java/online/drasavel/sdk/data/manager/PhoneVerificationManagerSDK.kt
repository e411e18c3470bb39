/*
 * Fetches the signed-in user's profile again by access token and turns its phone-verification data
 * into status results for the SDK. Each of the three public suspend methods builds its own
 * VerifyPhoneSDKManager, observes that manager's response LiveData with the given lifecycle owner,
 * then pushes one signed request into it. The manager's flow filters the request, calls the
 * repository and publishes a Resource. A successful body is saved through UserManagerSDK.storeUser
 * and then mapped by checkVerifyPhoneStatus or checkVerifyOTPStatus. A failed call, or a missing
 * stored config or user, maps to a fixed fallback value.
 */
package online.drasavel.sdk.data.manager

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataGetUserByAccessTokenPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.filterParamsAPI
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object PhoneVerificationManagerSDK {

    /**
     * Returns an OTP code with a message: 2, 1 or 0 come from checkVerifyOTPStatus.
     * LiveData.observe must run on the main thread, so this has to be called from it. The observer
     * is only active while the owner is at least STARTED, so no result arrives before then.
     */
    suspend fun requestCheckVerifyOTP(context: Context, owner: LifecycleOwner): Pair<Int, String> {
        // The continuation may be resumed only once. Only statuses SUCCESS and ERROR resume it;
        // other statuses are ignored, so the caller stays suspended until one of those two arrives.
        // The result codes are 3 for a failed call or missing session, and otherwise the code from
        // checkVerifyOTPStatus.
        return suspendCoroutine { continuation ->
            val verifyPhoneSDKManager = VerifyPhoneSDKManager()
            // The observer is registered before callAPI, because asLiveData only collects, and so
            // only sends the request, while the LiveData has an active observer.
            verifyPhoneSDKManager.response.observe(owner) { res ->
                when (res.status) {
                    Resource.SUCCESS -> {
                        // The returned user replaces the stored one before mapping, so later reads
                        // of UserManagerSDK.user see the fresh profile.
                        getResponse(
                            response = res,
                            processFinish = { data ->
                                val dataUser = data.data
                                UserManagerSDK(context).storeUser(dataUser)
                                continuation.resume(checkVerifyOTPStatus(dataUser))
                            },
                            emptyData = {
                                Log.e("[SDK_LOG_ERROR]", "verifyPhone fail: dataVerifyNull")
                                continuation.resume(Pair(3, "Session expired"))
                            }
                        )
                        // Puts the default request back after handling, so the manager's StateFlow
                        // no longer holds the signed request.
                        verifyPhoneSDKManager.reset()
                    }
                    Resource.ERROR -> {
                        Log.e("[SDK_LOG_ERROR]", "verifyPhone fail: ${res.message}")
                        verifyPhoneSDKManager.reset()
                        continuation.resume(Pair(3, res.message))
                    }
                    else -> {}
                }
            }

            // The request body and hashCode take the same requestTime, so both must come from this
            // one value.
            val requestTime = DateTimeUtilsSDK.formatTimeToNumber(Date())
            val deviceId = getMyDeviceId(context)
            val userManagerSDK = UserManagerSDK(context)
            val configModel = userManagerSDK.config
            // The stored config supplies the endpoint. Without it the method resumes at once with
            // the session-expired code, and callAPI is never reached.
            if (configModel == null) {
                continuation.resume(Pair(3, "Session expired."))
                return@suspendCoroutine
            }
            val userModel = userManagerSDK.user
            // The stored user supplies the access token used in both the body and the hash. With
            // no stored user, nothing is sent.
            if (userModel == null) {
                continuation.resume(Pair(3, "Session expired."))
                return@suspendCoroutine
            }

            // Setting the request starts the call. The url joins domainApi and urlGetUserToken
            // with a slash, so "a" and "b" give "a/b". The hashCode signs the access token
            // together with requestTime.
            verifyPhoneSDKManager.callAPI(
                DataGetUserByAccessTokenPostAPI(
                    versionCodeGame = SDKManager.versionCodeGame,
                    versionCode = SDKManager.versionCodeGame,
                    versionNameGame = SDKManager.versionNameGame,
                    packageNameGame = SDKManager.packageNameGame,
                    url = configModel.domainApi + "/" + configModel.urlGetUserToken,
                    appKey = context.getString(R.string.APP_KEY),
                    accessToken = userModel.accessToken,
                    deviceID = deviceId,
                    ipAddress = getLocalIpAddress(),
                    os = "android",
                    requestTime = requestTime,
                    hashCode = HashUtilsSDK.getHashCodeGetUser(
                        context,
                        userModel.accessToken,
                        requestTime
                    ),
                    cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
                )
            )

        }
    }

    /**
     * Performs the same lookup as requestCheckVerifyOTP, but resolves to only the first value of
     * checkVerifyPhoneStatus, so true means verification is switched on. An error status, an empty
     * body, or a missing config or user all give false.
     */
    suspend fun requestVerifyPhoneStatus(context: Context, owner: LifecycleOwner): Boolean {
        return suspendCoroutine { continuation ->
            val verifyPhoneSDKManager = VerifyPhoneSDKManager()
            verifyPhoneSDKManager.response.observe(owner) { res ->
                when (res.status) {
                    Resource.SUCCESS -> {
                        getResponse(
                            response = res,
                            processFinish = { data ->
                                val dataUser = data.data
                                UserManagerSDK(context).storeUser(dataUser)
                                continuation.resume(checkVerifyPhoneStatus(dataUser).first)
                            },
                            emptyData = {
                                Log.e("[SDK_LOG_ERROR]", "verifyPhone fail: dataVerifyNull")
                                continuation.resume(false)
                            }
                        )
                        verifyPhoneSDKManager.reset()
                    }
                    Resource.ERROR -> {
                        Log.e("[SDK_LOG_ERROR]", "verifyPhone fail: ${res.message}")
                        verifyPhoneSDKManager.reset()
                        continuation.resume(false)
                    }
                    else -> {}
                }
            }

            val requestTime = DateTimeUtilsSDK.formatTimeToNumber(Date())
            val deviceId = getMyDeviceId(context)
            val userManagerSDK = UserManagerSDK(context)
            val configModel = userManagerSDK.config
            // A missing config or stored user ends the call with false before any request is sent.
            if (configModel == null) {
                continuation.resume(false)
                return@suspendCoroutine
            }
            val userModel = userManagerSDK.user
            if (userModel == null) {
                continuation.resume(false)
                return@suspendCoroutine
            }

            verifyPhoneSDKManager.callAPI(
                DataGetUserByAccessTokenPostAPI(
                    versionCodeGame = SDKManager.versionCodeGame,
                    versionCode = SDKManager.versionCodeGame,
                    versionNameGame = SDKManager.versionNameGame,
                    packageNameGame = SDKManager.packageNameGame,
                    url = configModel.domainApi + "/" + configModel.urlGetUserToken,
                    appKey = context.getString(R.string.APP_KEY),
                    accessToken = userModel.accessToken,
                    deviceID = deviceId,
                    ipAddress = getLocalIpAddress(),
                    os = "android",
                    requestTime = requestTime,
                    hashCode = HashUtilsSDK.getHashCodeGetUser(
                        context,
                        userModel.accessToken,
                        requestTime
                    ),
                    cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
                )
            )

        }
    }

    /**
     * Verification counts as on only when verifyPhoneData exists, its url is non-empty and
     * isVerify is 1 or 2. The second value is timeRepeat, or 0 when there is no verify data.
     * Example: url set, isVerify 2 and timeRepeat 30 give (true, 30); isVerify 0 with the same
     * data gives (false, 30).
     */
    fun checkVerifyPhoneStatus(user: UserModel): Pair<Boolean, Int> {
        val isOn = user.verifyPhoneData?.url?.isNotEmpty() == true &&
                (user.verifyPhoneData.isVerify == 1 || user.verifyPhoneData.isVerify == 2)
        return Pair(isOn, user.verifyPhoneData?.timeRepeat ?: 0)
    }


    /**
     * Maps verify data to an OTP code: 2 when there is no verify data or both url and message are
     * empty, 1 when isVerify is 0, and 0 with the server message for any other isVerify. Example:
     * isVerify 1 with an empty url but message "m" gives (0, "m"), since only both fields being
     * empty means no verification.
     */
    private fun checkVerifyOTPStatus(user: UserModel): Pair<Int, String> {
        val verifyPhone = user.verifyPhoneData ?: return Pair(2, "No verification needed.")
        if (verifyPhone.url.isEmpty() && verifyPhone.message.isEmpty()) {
            return Pair(2, "No verification needed.")
        }
        // Unlike checkVerifyPhoneStatus, any non-zero isVerify here asks for verification, not
        // just 1 or 2.
        return when (verifyPhone.isVerify) {
            0 -> Pair(1, "Verified.")
            else -> Pair(0, verifyPhone.message ?: "")
        }
    }

    /**
     * Returns the full checkVerifyPhoneStatus pair, so callers also get the repeat time. An error
     * status, an empty body, or a missing config or user all give (false, 0).
     */
    suspend fun callAPICheckVerifyStatus(context: Context, owner: LifecycleOwner): Pair<Boolean, Int> {
        return suspendCoroutine { continuation ->
            val verifyPhoneSDKManager = VerifyPhoneSDKManager()
            verifyPhoneSDKManager.response.observe(owner) { res ->
                when (res.status) {
                    Resource.SUCCESS -> {
                        getResponse(
                            response = res,
                            processFinish = { data ->
                                val dataUser = data.data
                                UserManagerSDK(context).storeUser(dataUser)
                                continuation.resume(checkVerifyPhoneStatus(dataUser))
                            },
                            emptyData = {
                                Log.e("[SDK_LOG_ERROR]", "verifyPhone fail: dataVerifyNull")
                                continuation.resume(Pair(false, 0))
                            }
                        )
                        verifyPhoneSDKManager.reset()
                    }
                    Resource.ERROR -> {
                        Log.e("[SDK_LOG_ERROR]", "verifyPhone fail: ${res.message}")
                        verifyPhoneSDKManager.reset()
                        continuation.resume(Pair(false, 0))
                    }
                    else -> {}
                }
            }

            val requestTime = DateTimeUtilsSDK.formatTimeToNumber(Date())
            val deviceId = getMyDeviceId(context)
            val userManagerSDK = UserManagerSDK(context)
            val configModel = userManagerSDK.config
            // Without a config there is no url to call, so the method resumes with the failure
            // pair and sends nothing.
            if(configModel == null){
                continuation.resume(Pair(false, 0))
                return@suspendCoroutine
            }
            val userModel = userManagerSDK.user
            if(userModel == null){
                continuation.resume(Pair(false, 0))
                return@suspendCoroutine
            }

            // Sends the same signed user-lookup request as the other two methods.
            verifyPhoneSDKManager.callAPI(
                DataGetUserByAccessTokenPostAPI(
                    versionCodeGame = SDKManager.versionCodeGame,
                    versionCode = SDKManager.versionCodeGame,
                    versionNameGame = SDKManager.versionNameGame,
                    packageNameGame = SDKManager.packageNameGame,
                    url = configModel.domainApi + "/" + configModel.urlGetUserToken,
                    appKey = context.getString(R.string.APP_KEY),
                    accessToken = userModel.accessToken,
                    deviceID = deviceId,
                    ipAddress = getLocalIpAddress(),
                    os = "android",
                    requestTime = requestTime,
                    hashCode = HashUtilsSDK.getHashCodeGetUser(
                        context,
                        userModel.accessToken,
                        requestTime
                    ),
                    cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
                )
            )

        }
    }

    /**
     * Holds one request at a time in a StateFlow and exposes the repository's answer as LiveData.
     * Each suspend method above creates its own instance, so concurrent calls do not share
     * requests or responses.
     */
    class VerifyPhoneSDKManager {

        /**
         * Starts with a default-built request. A StateFlow keeps only the latest value and skips a
         * new value equal to the current one, so an identical request set twice in a row triggers
         * one call.
         */
        private val requestChannel =
            MutableStateFlow(DataGetUserByAccessTokenPostAPI())

        /**
         * asLiveData starts collecting when the LiveData gains an active observer and stops a few
         * seconds after the last one goes inactive, so requests set with no active observer are
         * not sent until one appears.
         */
        @OptIn(ExperimentalCoroutinesApi::class)
        val response: LiveData<Resource<ServiceResponse<UserModel>>> =
            requestChannel.filter {
                // Requests that fail filterParamsAPI on appKey and url never reach the repository.
                // The default request goes through this same check.
                filterParamsAPI(it.appKey, it.url)
            }.flatMapLatest {
                // flatMapLatest cancels a call still running when a newer request arrives, so only
                // the latest request's Resource is published.
                callAPIServiceFlow { RepositoryManager.User.postGetUserByAccessToken(it) }
            }
                .asLiveData()

        /**
         * Returns this so that creating the manager and sending a request can be chained.
         */
        fun callAPI(dataPostAPI: DataGetUserByAccessTokenPostAPI): VerifyPhoneSDKManager {
            requestChannel.value = dataPostAPI
            return this
        }

        /**
         * Replaces the held request with a default one. The new value passes through the same
         * filter as any other request.
         */
        fun reset() {
            requestChannel.value = DataGetUserByAccessTokenPostAPI()
        }

    }
}
