package online.drasavel.sdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement

/**
 * One extra field of the register form. The server's "data" arrives raw in dataJsElement (a JSON
 * array of choices or a quoted text); UserManagerSDK flattens it into data before storing.
 */
@Serializable
data class InputRegisterModel(
    val typeInput: String = "",
    val keyInput: String = "",
    val hintInput: String = "",
    val valueInput: String = "",
    val icon: String = "",
    val requireInput: Int = 0,
    val minLength: String = "",
    val maxLength: String = "",
    @Transient var data: String = "",
    @SerialName("data") var dataJsElement: JsonElement? = null
)
