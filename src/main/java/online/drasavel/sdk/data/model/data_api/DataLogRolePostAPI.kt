package online.drasavel.sdk.data.model.data_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** Reports a game role created or logged in; hashCode covers appUserId, deviceId and timeNumber. */
@Serializable
data class DataLogRolePostAPI(
    @Transient val url: String = "",
    @SerialName("AppKey") val appKey: String = "",
    @SerialName("UserID") val appUserId: String = "",
    @SerialName("RoleID") val roleId: String = "",
    @SerialName("RoleName") val roleName: String = "",
    @SerialName("ServerID") val serverId: String = "",
    @SerialName("ClientOS") val osType: String = "",
    @SerialName("DeviceID") val deviceId: String = "",
    @SerialName("Time") val timeNumber: String = "",
    @SerialName("Hash") val hashCode: String = ""
)
