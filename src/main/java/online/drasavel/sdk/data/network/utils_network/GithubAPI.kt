/*
 * Builds one shared Retrofit ApiService over OkHttp with JSON conversion. The object's properties
 * initialize once, in declaration order, on first access: the logging level, then the client, then
 * the Retrofit builder that uses that client, then the service.
 */
package online.drasavel.sdk.data.network.utils_network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.network.ApiService
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object GithubAPI {

    /**
     * 15000 ms, used alike for the connect, read and write timeouts.
     */
    private const val TIMEOUT_CONNECTION = 15000L

    private val apiBaseUrl: String = "https://api.example/config.html/"

    private val contentType = "application/json".toMediaType()

    private val loggingInterceptor = HttpLoggingInterceptor().also {
        // Read once at object initialization, so later changes to this flag do not change the
        // logging level.
        it.level = if (SessionManagerSDK.getInstance().sessionIsDebugAPI) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
    }

    private val httpClient = getOkHttpClientBuilder()
        .addInterceptor(loggingInterceptor)
        .retryOnConnectionFailure(true)
        .readTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)
        .writeTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)
        .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)


    private val builder = Retrofit.Builder()
        .baseUrl(apiBaseUrl)
        .addConverterFactory(
            Json {
                // Unknown JSON fields are skipped, and nulls or unknown enum values fall back to
                // property defaults instead of failing the parse.
                ignoreUnknownKeys = true
                isLenient = true
                coerceInputValues = true
                // Properties left at their defaults are still written into request bodies.
                encodeDefaults = true
            }.asConverterFactory(contentType)
        )
        .client(httpClient.build())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())

    private val retrofit: Retrofit = builder.build()

    val githubService: ApiService = retrofit.create(ApiService::class.java)

    // Uses the platform's default certificate and hostname verification
    private fun getOkHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
    }


}
