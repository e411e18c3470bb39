/*
 * Runs callAPIServiceFlow against a local MockWebServer through a real Retrofit client and
 * collects every Resource the flow emits. Each call queues exactly one response and blocks until
 * the flow ends, so a test sees LOADING followed by one final SUCCESS or ERROR. The short read
 * timeout lets a server that never answers fail quickly instead of stalling the test.
 */
package online.drasavel.sdk.data.network.utils_network

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.http.GET
import java.net.InetAddress
import java.util.concurrent.TimeUnit

class BaseServiceTest {
    interface Api {
        @GET("r")
        suspend fun get(): ServiceResponse<String>
    }

    /**
     * Port 0 lets the system pick a free port, bound to loopback only.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val api = Retrofit.Builder().baseUrl(server.url("/"))
        .client(OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build())
        .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
        .build().create(Api::class.java)

    @After
    fun stop() = server.shutdown()

    private fun call(response: MockResponse): List<Resource<ServiceResponse<String>>> {
        server.enqueue(response)
        // toList gathers everything until the flow completes, so the flow has to finish after its
        // single result.
        return runBlocking { callAPIServiceFlow({ api.get() }).toList() }
    }

    @Test
    fun codeZeroIsSuccessAfterLoading() {
        // An e of 0 means success, and r_a carries the payload that SUCCESS exposes as data.data.
        val states = call(MockResponse().setBody("""{"e":0,"m":"","r_a":"data"}"""))
        assertEquals(listOf(Resource.LOADING, Resource.SUCCESS), states.map { it.status })
        assertEquals("data", states[1].data?.data)
    }

    @Test
    fun failuresMapToTheirErrorTypes() {
        fun last(r: MockResponse) = call(r).last().also { assertEquals(Resource.ERROR, it.status) }
        // Errors map as follows. A body with a non-zero e gives errorType 0, with e as code and m
        // as message. HTTP 500 is type 0 with code 500. The read timeout from NO_RESPONSE is type
        // 1, a connection dropped at start is type 2, and a body with no r_a, which cannot decode,
        // is type 3.
        last(MockResponse().setBody("""{"e":5,"m":"expired","r_a":""}""")).let {
            assertEquals(0, it.errorType); assertEquals(5, it.code); assertEquals("expired", it.message)
        }
        last(MockResponse().setResponseCode(500)).let { assertEquals(0, it.errorType); assertEquals(500, it.code) }
        assertEquals(1, last(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)).errorType)
        assertEquals(2, last(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)).errorType)
        assertEquals(3, last(MockResponse().setBody("""{"e":0,"m":""}""")).errorType)
    }
}
