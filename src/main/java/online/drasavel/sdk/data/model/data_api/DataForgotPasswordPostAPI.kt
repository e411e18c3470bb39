package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** hashCode covers email and time. */
@Serializable
data class DataForgotPasswordPostAPI(
    @SerialName("VersionCode") val currentVersion: String = "",
    @SerialName("AppVersionCode") val appVersionCode: String = "",
    @SerialName("VersionName") val version: String = "",
    @SerialName("BundleId") val packageName: String = "",
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("DeviceID") val deviceId: String = "",
    @SerialName("Email") val email: String = "",
    @SerialName("ClientIP") val ipAddress: String = "",
    @SerialName("ClientOS") val platform: String = "",
    @SerialName("Time") val time: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cpCode: String = ""
)
