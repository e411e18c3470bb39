package online.drasavel.sdk.data.network.utils_network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payload is read from the JSON key "r_a".
 */
@Serializable
data class ServiceResponse<T>(@SerialName("r_a") val data: T) : BaseApiResponse()
