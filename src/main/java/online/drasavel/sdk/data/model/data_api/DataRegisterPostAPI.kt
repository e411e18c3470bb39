package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import okhttp3.RequestBody

/**
 * Sent as multipart form fields under the serial names, plus otherParameters (the config's extra
 * register fields) under their own keys. hashCode covers userName, password and currentTimestamp.
 */
@Serializable
data class DataRegisterPostAPI(
    @SerialName("VersionCode") val versionCode: String = "",
    @SerialName("AppVersionCode") val appVersionCode: String = "",
    @SerialName("VersionName") val versionName: String = "",
    @SerialName("BundleId") val packageName: String = "",
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("DeviceID") val installationId: String = "",
    @SerialName("UserName") val userName: String = "",
    @SerialName("Password") val password: String = "",
    @Transient val otherParameters: HashMap<String, RequestBody> = HashMap(),
    @SerialName("ClientIP") val ipAddress: String = "",
    @SerialName("ClientOS") val os: String = "",
    @SerialName("Time") val currentTimestamp: String = "",
    @SerialName("Hash") val hashCode: String = "",
    @SerialName("CPCode") val cpCode: String = ""
)
