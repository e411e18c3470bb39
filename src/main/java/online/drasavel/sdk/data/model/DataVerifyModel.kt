package online.drasavel.sdk.data.model

import kotlinx.serialization.Serializable

/**
 * The user's phone-verification state: isVerify 0 (not verified), 1 (verified) or 2 (pending),
 * how often to poll (timeRepeat, seconds), the verification page and the message to show.
 */
@Serializable
data class DataVerifyModel(
    val isVerify: Int = 0,
    val timeRepeat: Int = 0,
    val url: String = "",
    val message: String = ""
)
