package online.drasavel.sdk.data.model

import kotlinx.serialization.Serializable

/**
 * The user's phone-verification state: isVerify 0 when nothing is left to verify, 1 or 2 while
 * verification is asked for (2: only the verify step), how often to poll (timeRepeat, seconds),
 * the verification page and the message to show.
 */
@Serializable
data class DataVerifyModel(
    val isVerify: Int = 0,
    val timeRepeat: Int = 0,
    val url: String = "",
    val message: String = ""
)
