package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** hashCode covers deviceId and time. */
@Serializable
data class DataLoginQuickDevicePostAPI(
    @SerialName("VersionCode") val versionCodeGame: String = "",
    @SerialName("AppVersionCode") val versionCode: String = "",
    @SerialName("VersionName") val versionNameGame: String = "",
    @SerialName("BundleId") val packageNameGame: String = "",
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("DeviceID") val deviceId: String = "",
    @SerialName("ClientIP") val ipAddress: String = "",
    @SerialName("ClientOS") val os: String = "",
    @SerialName("Time") val time: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cpCode: String = ""
)
