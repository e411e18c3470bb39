/*
 * Declares the Retrofit calls as suspend functions, so callers must invoke them from a coroutine,
 * and each returns the parsed reply or throws. The request objects mark url as transient, so it is
 * never serialized into the body and has to be passed as the separate url argument. Replies are
 * wrapped in ServiceResponse with a typed payload, or in ServiceResponseEmpty where only the
 * status is read.
 */
package online.drasavel.sdk.data.network

import okhttp3.RequestBody
import online.drasavel.sdk.data.model.ChargeToGameResultModel
import online.drasavel.sdk.data.model.CheckUpdateModel
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.DataDefinePackageModel
import online.drasavel.sdk.data.model.DataEventButtonModel
import online.drasavel.sdk.data.model.TransactionModel
import online.drasavel.sdk.data.model.UserModel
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
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.ServiceResponseEmpty
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Url

/**
 * Every request is a POST to the absolute url its request object carries, with the request as a
 * JSON body; register and sync-account go as multipart form fields. Only the event config is a
 * fixed path under GithubEventAPI's base.
 */
interface ApiService {
    /**
     * An absolute url replaces the Retrofit base URL; a relative one is resolved against it.
     */
    @POST
    suspend fun getConfig(@Url url: String, @Body data: DataConfigPostAPI): ServiceResponse<ConfigModel>

    @POST
    suspend fun postCheckUpdate(@Url url: String, @Body data: DataCheckUpdatePostAPI): ServiceResponse<CheckUpdateModel>

    /**
     * The only call with a fixed relative path, resolved against the client's base URL; its
     * payload may be null.
     */
    @POST("event-config")
    suspend fun getEventConfig(@Body data: DataEventConfigPostAPI): ServiceResponse<DataEventButtonModel?>

    @POST
    suspend fun getListDefinePackage(@Url url: String, @Body data: DataDefinePackagePostAPI): ServiceResponse<DataDefinePackageModel>

    /**
     * The transaction payload is nullable, so callers must handle a reply that has no data even
     * when the call succeeds.
     */
    @POST
    suspend fun getCreateTrans(@Url url: String, @Body data: DataCreateTransPostAPI): ServiceResponse<TransactionModel?>

    @POST
    suspend fun getChargeToGame(@Url url: String, @Body data: DataChargeToGamePostAPI): ServiceResponse<ChargeToGameResultModel?>

    /**
     * Only the reply status comes back; the pending charges travel inside the body as one JSON
     * text.
     */
    @POST
    suspend fun postIAPTrack(@Url url: String, @Body data: DataIAPTrackPostAPI): ServiceResponseEmpty

    @POST
    suspend fun postForgotPassword(@Url url: String, @Body data: DataForgotPasswordPostAPI): ServiceResponseEmpty

    @POST
    suspend fun postGetUserByAccessToken(@Url url: String, @Body data: DataGetUserByAccessTokenPostAPI): ServiceResponse<UserModel>

    @POST
    suspend fun postLoginFacebook(@Url url: String, @Body data: DataLoginFacebookPostAPI): ServiceResponse<UserModel>

    @POST
    suspend fun postLoginGoogle(@Url url: String, @Body data: DataLoginGooglePostAPI): ServiceResponse<UserModel>

    @POST
    suspend fun postLoginQuickDevice(@Url url: String, @Body data: DataLoginQuickDevicePostAPI): ServiceResponse<UserModel>

    @POST
    suspend fun postLogin(@Url url: String, @Body data: DataLoginPostAPI): ServiceResponse<UserModel>

    @Multipart
    @POST
    suspend fun postRegister(@Url url: String, @PartMap data: Map<String, @JvmSuppressWildcards RequestBody>): ServiceResponse<UserModel>

    @Multipart
    @POST
    suspend fun postSyncAccount(@Url url: String, @PartMap data: Map<String, @JvmSuppressWildcards RequestBody>): ServiceResponse<UserModel>

    /**
     * Like IAP track and forgot password, this reply carries no payload.
     */
    @POST
    suspend fun postLogRole(@Url url: String, @Body data: DataLogRolePostAPI): ServiceResponseEmpty
}
