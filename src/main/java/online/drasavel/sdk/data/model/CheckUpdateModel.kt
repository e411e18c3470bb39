/*
 * Carries an update-check payload of buttons, description text and an integer isShow value, each
 * falling back to its default when absent.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckUpdateModel(
    @SerialName("Button")
    val button: List<ButtonCheckUpdateModel> = emptyList(),
    @SerialName("Desc")
    val desc: String = "",
    val isShow: Int = 0
)
