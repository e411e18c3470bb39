package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * dataChargeToGame is the pending charges as a JSON array text. hashCode covers deviceId,
 * deviceType, ip and timeStamp.
 */
@Serializable
data class DataIAPTrackPostAPI(
    @SerialName("VersionCode") val versionCodeGame: String = "",
    @SerialName("AppVersionCode") val versionCode: String = "",
    @SerialName("VersionName") val versionName: String = "",
    @SerialName("BundleId") val gamePackageName: String = "",
    @Transient val urlHash: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("VersionSDKName") val versionSdk: String = "",
    @SerialName("ClientIP") val ip: String = "",
    @SerialName("DataChargeToGame") val dataChargeToGame: String = "",
    @SerialName("DeviceID") val deviceId: String = "",
    @SerialName("ClientOS") val deviceType: String = "",
    @SerialName("Time") val timeStamp: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cpCode: String = ""
)
