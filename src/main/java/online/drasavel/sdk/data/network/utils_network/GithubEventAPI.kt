/*
 * Builds, once, the Retrofit client that turns ApiService calls into HTTP requests against the
 * configured event base URL. The object's properties initialize in declaration order on its first
 * use. The base URL is read through Koin and the logging level is fixed from the SDK session. The
 * OkHttp builder gets shared 15-second timeouts. Retrofit then combines these with a kotlinx JSON
 * converter and a coroutine call adapter, and callers reach only githubService.
 */
package online.drasavel.sdk.data.network.utils_network

import android.content.Context
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.network.ApiService
import org.koin.core.context.GlobalContext
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object GithubEventAPI {

    /**
     * Retrofit requires the base URL to end with "/"; relative paths in ApiService resolve against
     * it. It is the BASE_URL_EVENT setting, read from the Application that Koin was started with.
     */
    private val apiBaseUrl = GlobalContext.get().get<Context>().getString(R.string.BASE_URL_EVENT)

    /**
     * In milliseconds, so 15000 gives 15 seconds, used for the connect, read and write timeouts
     * alike.
     */
    private const val TIMEOUT_CONNECTION: Long = 15000

    private val contentType = "application/json".toMediaType()
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        // Read once when the object initializes, so toggling sessionIsDebugAPI later does not
        // change the level of this client.
        level = if (SessionManagerSDK.getInstance().sessionIsDebugAPI) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
    }
    private val httpClient: OkHttpClient.Builder = getOkHttpClientBuilder().addInterceptor(loggingInterceptor).retryOnConnectionFailure(true)
        .readTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)
        .writeTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)
        .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)

    /**
     * Must stay below httpClient: object properties initialize top to bottom, so placing this
     * earlier would read a builder that is not yet set.
     */
    @OptIn(ExperimentalSerializationApi::class)
    private val builder = Retrofit.Builder()
        .baseUrl(apiBaseUrl)
        .addConverterFactory(Json {
            ignoreUnknownKeys = true
            isLenient = true
            prettyPrint = true
            explicitNulls = true
        }.asConverterFactory(contentType))
        .client(httpClient.build())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())

    private val retrofit = builder.build()

    val githubService: ApiService = retrofit.create(ApiService::class.java)

    private fun getOkHttpClientBuilder(): OkHttpClient.Builder {
        // Uses the platform's default certificate and hostname checks
        return OkHttpClient.Builder()
    }
}
