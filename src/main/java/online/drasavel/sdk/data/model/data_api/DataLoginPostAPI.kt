package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** password is the MD5 of the typed one; hashCode covers userName, password and timeRequest. */
@Serializable
data class DataLoginPostAPI(
    @SerialName("VersionCode") val versionCode: String = "",
    @SerialName("AppVersionCode") val appVersionCode: String = "",
    @SerialName("VersionName") val versionName: String = "",
    @SerialName("BundleId") val packageName: String = "",
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("DeviceID") val deviceId: String = "",
    @SerialName("UserName") val userName: String = "",
    @SerialName("Password") val password: String = "",
    @SerialName("ClientIP") val ipAddress: String = "",
    @SerialName("ClientOS") val platform: String = "",
    @SerialName("Time") val timeRequest: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cpCode: String = ""
)
