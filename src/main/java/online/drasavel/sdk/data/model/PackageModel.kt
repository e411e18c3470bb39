package online.drasavel.sdk.data.model

import kotlinx.serialization.Serializable

/**
 * One purchasable package: its id in the SDK's backend and its product id in the store.
 */
@Serializable
data class PackageModel(
    val packageID: String = "",
    val productIDStore: String = ""
)
