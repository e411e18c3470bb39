package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import okhttp3.RequestBody

/**
 * Binds the quick-play device account to userName. Sent like DataRegisterPostAPI; hashCode covers
 * deviceId, userName, password and time.
 */
@Serializable
data class DataSyncAccountPostAPI(
    @SerialName("VersionCode") val versionCodeGame: String = "",
    @SerialName("AppVersionCode") val versionCode: String = "",
    @SerialName("VersionName") val versionNameGame: String = "",
    @SerialName("BundleId") val packageNameGame: String = "",
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("DeviceID") val deviceId: String = "",
    @SerialName("UserName") val userName: String = "",
    @SerialName("Password") val password: String = "",
    @Transient val otherParameters: HashMap<String, RequestBody> = HashMap(),
    @SerialName("ClientIP") val ipAddress: String = "",
    @SerialName("ClientOS") val os: String = "",
    @SerialName("Time") val time: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cpCode: String = ""
)
