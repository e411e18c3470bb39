/*
 * Posts in-app purchase tracking data to the server and suspends the caller until a true or false
 * outcome is known. It first needs a saved config and non-empty session charge-to-game data;
 * without either it returns false at once. It then builds a request from game and SDK versions,
 * device id, IP, a timestamp and a hash of those values. The network call runs in a separate IO
 * coroutine that resumes the suspended caller when it collects a SUCCESS or ERROR status.
 */
package online.drasavel.sdk.data.manager

import android.app.Application
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.ChargeToGameModel
import online.drasavel.sdk.data.model.data_api.DataIAPTrackPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import java.util.Date

internal object IAPTrackingManagerSDK {
    /**
     * Hàm gửi notify IAP Track.
     *
     * Sẽ trả về giá trị true nếu notify thành công.
     */
    suspend fun postIAPTracking(application: Application, dataChargeToGameTrack: ChargeToGameModel? = null): Boolean = suspendCoroutine { continuation ->
        try {
            // Without a saved config there is no domain or path to post to.
            val configData = UserManagerSDK(application).getConfig()
            if (configData == null) {
                continuation.resume(false)
                return@suspendCoroutine
            }
            val time = DateTimeUtilsSDK.formatTimeToNumber(Date())
            val ip = getLocalIpAddress()
            // This session data must be non-empty even when dataChargeToGameTrack is given, or the
            // call returns false.
            val dataChargeToGame = SessionManagerSDK.getInstance().getSessionChargeToGame()
            if (dataChargeToGame.isEmpty()) {
                continuation.resume(false)
                return@suspendCoroutine
            }
            // Built from the config's domain and path; the same string is also sent as urlHash.
            val urlPost = "${configData.domainApi}/${configData.urlIAPTrack}"
            val versionCodeGame = SDKManager.versionCodeGame
            val versionNameGame = SDKManager.versionNameGame
            val packageGame = SDKManager.packageNameGame
            // A single given item is wrapped in a one-element list so it serializes as a JSON
            // array. Otherwise the whole session data is serialized.
            val dataChargeToGamePost = if (dataChargeToGameTrack != null) Gson().toJson(listOf(dataChargeToGameTrack)) else Gson().toJson(dataChargeToGame)
            // Uses the same device id, platform, IP and time that go into the request, so the
            // server can recompute the hash from the request fields.
            val hashCode = HashUtilsSDK.getHashCodeIAPTrack(application, getMyDeviceId(application), "android", ip, time)
            val appKey = application.getString(R.string.APP_KEY)
            val versionNameSDK = SDKManager.versionNameSDK
            val cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
            val deviceId = getMyDeviceId(application)
            val deviceType = "android"

            val dataIAPTrackPostAPI = DataIAPTrackPostAPI(
                versionCodeGame = versionCodeGame,
                versionCode = SDKManager.versionCodeGame,
                versionName = versionNameGame,
                gamePackageName = packageGame,
                urlHash = urlPost,
                appKey = appKey,
                versionSdk = versionNameSDK,
                ip = ip,
                dataChargeToGame = dataChargeToGamePost,
                deviceId = deviceId,
                deviceType = deviceType,
                timeStamp = time,
                hashCode = hashCode,
                cpCode = cpCode
            )

            // Runs in a new scope on the IO dispatcher; the caller waits on the continuation, not
            // on this job. The surrounding try/catch covers only the request building, not
            // failures inside this coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                callAPIServiceFlow(
                    request = { RepositoryManager.Payment.postIAPTrack(dataIAPTrackPostAPI) },
                    0L
                ).distinctUntilChanged().flatMapLatest { resource ->
                    flow { emit(resource) }
                }.collect { resource ->
                    when (resource.status) {
                        // Success needs both status SUCCESS and a response code of 0.
                        Resource.SUCCESS -> continuation.resume(resource.code == 0)
                        // Any other status leaves the continuation pending, so the caller keeps
                        // waiting until SUCCESS or ERROR arrives.
                        Resource.ERROR -> continuation.resume(false)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while reading config or building the request reports false.
            continuation.resume(false)
        }
    }
}
