package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** hashCode covers accessToken and dateTime. */
@Serializable
data class DataDefinePackagePostAPI(
    @SerialName("VersionCode") val appCode: String = "",
    @SerialName("AppVersionCode") val appVersionCode: String = "",
    @SerialName("VersionName") val appVersionName: String = "",
    @SerialName("BundleId") val packageName: String = "",
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("VersionSDKName") val versionNameSDK: String = "",
    @SerialName("ClientIP") val ipAddress: String = "",
    @SerialName("ClientOS") val deviceOS: String = "",
    @SerialName("Time") val dateTime: String = "",
    @SerialName("AccessToken") val accessToken: String = "",
    @SerialName("DeviceID") val deviceID: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cp: String = ""
)
