/*
 * Exposes every backend call as a suspend function that takes one request object and forwards it
 * to a service: the shared one read from GithubAPI, or GithubEventAPI's for the event config. Most
 * calls pass the request's url as the target and the request itself as the body. Register and sync
 * account instead flatten the request into named form parts through formParts, adding its
 * otherParameters. The nested objects only group calls and hold no state.
 */
package online.drasavel.sdk.data.network

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.RequestBody
import online.drasavel.sdk.data.model.data_api.DataChargeToGamePostAPI
import online.drasavel.sdk.data.model.data_api.DataCheckUpdatePostAPI
import online.drasavel.sdk.data.model.data_api.DataConfigPostAPI
import online.drasavel.sdk.data.model.data_api.DataCreateTransPostAPI
import online.drasavel.sdk.data.model.data_api.DataDefinePackagePostAPI
import online.drasavel.sdk.data.model.data_api.DataEventConfigPostAPI
import online.drasavel.sdk.data.model.data_api.DataForgotPasswordPostAPI
import online.drasavel.sdk.data.model.data_api.DataGetUserByAccessTokenPostAPI
import online.drasavel.sdk.data.model.data_api.DataIAPTrackPostAPI
import online.drasavel.sdk.data.model.data_api.DataLogRolePostAPI
import online.drasavel.sdk.data.model.data_api.DataLoginFacebookPostAPI
import online.drasavel.sdk.data.model.data_api.DataLoginGooglePostAPI
import online.drasavel.sdk.data.model.data_api.DataLoginPostAPI
import online.drasavel.sdk.data.model.data_api.DataLoginQuickDevicePostAPI
import online.drasavel.sdk.data.model.data_api.DataRegisterPostAPI
import online.drasavel.sdk.data.model.data_api.DataSyncAccountPostAPI
import online.drasavel.sdk.data.network.utils_network.GithubAPI
import online.drasavel.sdk.data.network.utils_network.GithubEventAPI
import online.drasavel.sdk.utils.convertToRequestBody
import online.drasavel.sdk.utils.jsonParser

/**
 * The backend calls, grouped as their callers use them. Errors are not handled here: callAPIService*
 * turn what these throw into error Resources.
 */
object RepositoryManager {
    /**
     * A getter, not a stored value: each call reads GithubAPI.githubService anew, so if that
     * property changes, later calls go to the new service.
     */
    private val service get() = GithubAPI.githubService

    /** A request's fields as form parts under their serial names, then the extra fields. */
    private fun <T> formParts(serializer: SerializationStrategy<T>, data: T, other: Map<String, RequestBody>) =
        jsonParser.encodeToJsonElement(serializer, data).jsonObject
            .mapValues { it.value.jsonPrimitive.content.convertToRequestBody() } + other

    object User {
        suspend fun postLogRole(data: DataLogRolePostAPI) = service.postLogRole(data.url, data)

        suspend fun postGetUserByAccessToken(data: DataGetUserByAccessTokenPostAPI) =
            service.postGetUserByAccessToken(data.url, data)

        suspend fun postForgotPassword(data: DataForgotPasswordPostAPI) = service.postForgotPassword(data.url, data)

        suspend fun postLoginFacebook(data: DataLoginFacebookPostAPI) = service.postLoginFacebook(data.url, data)

        suspend fun postLoginGoogle(data: DataLoginGooglePostAPI) = service.postLoginGoogle(data.url, data)

        suspend fun postLoginQuickDevice(data: DataLoginQuickDevicePostAPI) = service.postLoginQuickDevice(data.url, data)

        suspend fun postLogin(data: DataLoginPostAPI) = service.postLogin(data.url, data)

        /**
         * Sent as form parts rather than a JSON body; formParts decides how fields and
         * otherParameters combine.
         */
        suspend fun postRegister(data: DataRegisterPostAPI) =
            service.postRegister(data.url, formParts(DataRegisterPostAPI.serializer(), data, data.otherParameters))

        suspend fun postSyncAccount(data: DataSyncAccountPostAPI) =
            service.postSyncAccount(data.url, formParts(DataSyncAccountPostAPI.serializer(), data, data.otherParameters))
    }

    object Config {
        suspend fun getConfig(data: DataConfigPostAPI) = service.getConfig(data.url, data)
    }

    object Payment {
        /**
         * Targets urlHash, unlike the other calls, which use url.
         */
        suspend fun postIAPTrack(data: DataIAPTrackPostAPI) = service.postIAPTrack(data.urlHash, data)

        suspend fun getChargeToGame(data: DataChargeToGamePostAPI) = service.getChargeToGame(data.url, data)

        suspend fun getCreateTrans(data: DataCreateTransPostAPI) = service.getCreateTrans(data.url, data)

        suspend fun getListDefinePackage(data: DataDefinePackagePostAPI) = service.getListDefinePackage(data.url, data)
    }

    object CheckUpdate {
        suspend fun postCheckUpdate(data: DataCheckUpdatePostAPI) = service.postCheckUpdate(data.url, data)
    }

    object EventConfig {
        /**
         * Uses GithubEventAPI's service and passes only the request, with no separate URL
         * argument.
         */
        suspend fun getEventConfig(data: DataEventConfigPostAPI) = GithubEventAPI.githubService.getEventConfig(data)
    }
}
