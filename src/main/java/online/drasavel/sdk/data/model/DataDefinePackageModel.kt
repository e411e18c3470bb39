/*
 * Wraps the package list read from the key obj; an absent key decodes to an empty list.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DataDefinePackageModel(
    @SerialName("obj")
    val data: List<PackageModel> = emptyList()
)
