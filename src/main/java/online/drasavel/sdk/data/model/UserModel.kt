/*
 * Holds a user record that kotlinx.serialization converts to and from JSON, with each property
 * bound to its own wire key.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the input decodes to an empty string, zero,
 * or null for verifyPhoneData. Only linkWeb is a var and can be reassigned after decoding.
 */
@Serializable
data class UserModel(
	@SerialName("AccessToken") val accessToken: String = "",
	@SerialName("UserID") val userId: String = "",
	@SerialName("UserName") val userName: String = "",
	@SerialName("DisplayName") val displayName: String = "",
	@SerialName("Avatar") val avatar: String = "",
	@SerialName("Email") val email: String = "",
	@SerialName("PrimaryMobile") val primaryMobile: String = "",
	@SerialName("VerifyPhoneData") val verifyPhoneData: DataVerifyModel? = null,
	@SerialName("Address") val address: String = "",
	@SerialName("FBID") val fbId: String = "",
	@SerialName("isSyn") val isSyn: Int = 0,
	@SerialName("linkWeb") var linkWeb: String = "",
	@SerialName("dataWeb") val dataWeb: String = ""
)
