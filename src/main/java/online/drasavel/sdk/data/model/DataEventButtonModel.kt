/*
 * Holds nine named button entries, each a ButtonEventModel, in one serializable record.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.Serializable

/**
 * Each property has a default, so kotlinx decoding accepts input with any of these keys missing;
 * property names such as chat_admin are used verbatim as keys.
 */
@Serializable
data class DataEventButtonModel(
    val notifications: ButtonEventModel = ButtonEventModel(),
    val events: ButtonEventModel = ButtonEventModel(),
    val vip: ButtonEventModel = ButtonEventModel(),
    val kul: ButtonEventModel = ButtonEventModel(),
    val trangchu: ButtonEventModel = ButtonEventModel(),
    val fanpage: ButtonEventModel = ButtonEventModel(),
    val group: ButtonEventModel = ButtonEventModel(),
    val chat_admin: ButtonEventModel = ButtonEventModel(),
    val contact: ButtonEventModel = ButtonEventModel()
)
