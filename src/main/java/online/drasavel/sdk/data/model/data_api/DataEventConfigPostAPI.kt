package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Posted to the fixed event-config path; it carries no url, time or hash. */
@Serializable
data class DataEventConfigPostAPI(
    @SerialName("AppKey") val key: String = "",
    @SerialName("DeviceID") val deviceId: String = "",
    @SerialName("ClientOS") val os: String = "",
    @SerialName("AccessToken") val accessToken: String = ""
)
