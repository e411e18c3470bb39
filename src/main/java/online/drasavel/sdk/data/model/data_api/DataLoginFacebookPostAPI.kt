package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** accessToken is the Facebook (or Google id) token; hashCode covers accessToken, userId and time. */
@Serializable
data class DataLoginFacebookPostAPI(
    @SerialName("VersionCode") val versionCodeGame: String = "",
    @SerialName("AppVersionCode") val versionCode: String = "",
    @SerialName("VersionName") val versionNameGame: String = "",
    @SerialName("BundleId") val packageNameGame: String = "",
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("UserID") val userId: String = "",
    @SerialName("AccessToken") val accessToken: String = "",
    @SerialName("DeviceID") val deviceId: String = "",
    @SerialName("ClientIP") val ipAddress: String = "",
    @SerialName("ClientOS") val os: String = "",
    @SerialName("Time") val time: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cpCode: String = ""
)
