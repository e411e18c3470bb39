package online.drasavel.sdk.data.model

import kotlinx.serialization.Serializable

/**
 * The SDK's remote configuration: the API domain and the path of each endpoint under it, the
 * login options shown ("0" hides one), the banner content and the extra register fields.
 */
@Serializable
data class ConfigModel(
    val domainApi: String = "",
    val urlLogin: String = "",
    val urlRegister: String = "",
    val urlLostPassword: String = "",
    val urlSynQuickDevice: String = "",
    val urlLoginQuickDevice: String = "",
    val urlFBAccessToken: String = "",
    val urlGGAccessToken: String = "",
    val urlGetUserToken: String = "",
    val urlIAPDefinePackage: String = "",
    val urlIAPCreateTrans: String = "",
    val urlIAPChargeToGame: String = "",
    val urlIAPTrack: String = "",
    val urlLogRoleCreate: String = "",
    val urlLogRoleLogin: String = "",
    val isShowQuickPlay: String = "",
    val isShowLoginFB: String = "",
    val isShowLoginGG: String = "",
    val forceQuickPlay: String = "",
    val environment: String = "",
    val androidPKey: String = "",
    val dataWeb: String = "",
    val linkWeb: String = "",
    val vipMemberLink: String = "",
    val inputRegister: List<InputRegisterModel> = emptyList()
)
