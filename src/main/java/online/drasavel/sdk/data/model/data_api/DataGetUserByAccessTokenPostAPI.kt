package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * isRefresh is "1" when the login screen refreshes the stored user. hashCode covers accessToken and
 * requestTime.
 */
@Serializable
data class DataGetUserByAccessTokenPostAPI(
    @SerialName("VersionCode") val versionCodeGame: String = "",
    @SerialName("AppVersionCode") val versionCode: String = "",
    @SerialName("VersionName") val versionNameGame: String = "",
    @SerialName("BundleId") val packageNameGame: String = "",
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("AccessToken") val accessToken: String = "",
    @SerialName("DeviceID") val deviceID: String = "",
    @SerialName("IsRefresh") val isRefresh: String = "",
    @SerialName("ClientIP") val ipAddress: String = "",
    @SerialName("ClientOS") val os: String = "",
    @SerialName("Time") val requestTime: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cpCode: String = ""
)
