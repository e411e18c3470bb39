package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Sent as a JSON body to url; url itself is not sent. Hash covers time.
 */
@Serializable
data class DataConfigPostAPI(
    @SerialName("VersionCode") val versionCode: String = "",
    @SerialName("AppVersionCode") val appVersionCode: String = "",
    @SerialName("VersionName") val versionName: String = "",
    @SerialName("BundleId") val bundleId: String = "",
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("DeviceID") val deviceId: String = "",
    @SerialName("VersionSDKName") val versionSDK: String = "",
    @SerialName("ClientIP") val localIp: String = "",
    @SerialName("ClientOS") val os: String = "",
    @SerialName("Time") val time: String = "",
    @SerialName("Hash") val hash: String = "",
    @SerialName("CPCode") val cpCode: String = ""
)
