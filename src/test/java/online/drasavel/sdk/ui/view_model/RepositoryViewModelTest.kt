/*
 * Calls one API per repository group through its view model against a local MockWebServer. Each
 * call gets a success body first and then an error body. run enqueues each body, observes the
 * LiveData the call returns, and drives the main looper until a state other than LOADING arrives.
 * The test then checks the parsed data, the error code, and what reached the server.
 * SessionManagerSDK and Koin are started before each test and Koin is stopped after it.
 */
package online.drasavel.sdk.ui.view_model

import android.os.Looper
import androidx.lifecycle.LiveData
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.model.data_api.DataChargeToGamePostAPI
import online.drasavel.sdk.data.model.data_api.DataCheckUpdatePostAPI
import online.drasavel.sdk.data.model.data_api.DataConfigPostAPI
import online.drasavel.sdk.data.model.data_api.DataEventConfigPostAPI
import online.drasavel.sdk.data.model.data_api.DataRegisterPostAPI
import online.drasavel.sdk.data.network.utils_network.BaseApiResponse
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.ui.view_model.check_update.PostCheckUpdateVM
import online.drasavel.sdk.ui.view_model.event_config.GetEventConfigVM
import online.drasavel.sdk.ui.view_model.payment.GetChargeToGameVM
import online.drasavel.sdk.ui.view_model.user.PostRegisterVM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/** One request per RepositoryManager group, through its view model: a success, then an error code. */
@RunWith(RobolectricTestRunner::class)
class RepositoryViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * e 7 is the code expected back as failed.code, together with the ERROR status.
     */
    private val error = """{"e":7,"m":"refused","r_a":{}}"""

    @Before
    fun setUp() {
        // The session is initialised before Koin starts, and both happen before any view model is
        // created.
        SessionManagerSDK.getInstance().init(app)
        startKoin { androidContext(app) }
    }

    @After
    fun tearDown() {
        // Shutting the server down frees its port, which matters for the fixed port used by the
        // event-config test.
        server.shutdown()
        stopKoin()
    }

    private fun url(path: String) = server.url(path).toString()

    /** Serves [bodies] in turn and returns the final state of each call that [call] starts. */
    private fun <T : BaseApiResponse> run(vararg bodies: String, call: () -> LiveData<Resource<T>>) =
        bodies.map { body ->
            server.enqueue(MockResponse().setBody(body))
            val states = mutableListOf<Resource<T>>()
            call().observeForever { states += it }
            val end = System.currentTimeMillis() + 5000
            // The loop ends on the first state other than LOADING, or after 5 seconds. Idling the
            // main looper delivers the posted LiveData values, and the sleep gives the network
            // thread time to work.
            while ((states.isEmpty() || states.last().status == Resource.LOADING) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // At timeout the last state may still be LOADING. If nothing was emitted at all,
            // last() throws NoSuchElementException.
            states.last()
        }

    /**
     * Port 0 lets the system pick any free port on the loopback address.
     */
    private fun start(port: Int = 0) = server.start(InetAddress.getByName("127.0.0.1"), port)

    @Test
    fun userGroupRegistersAsMultipart() {
        start()
        // The lambda builds a new request for each call, so each enqueued body is answered by its
        // own request.
        val request = { DataRegisterPostAPI(url = url("/register"), appKey = "k", userName = "alice", otherParameters = hashMapOf("Sex" to "F".toRequestBody())) }
        val (ok, failed) = run("""{"e":0,"r_a":{"UserName":"alice"}}""", error) { PostRegisterVM().callAPI(request()).response }
        assertEquals("alice", ok.data?.data?.userName)
        assertEquals(Resource.ERROR to 7, failed.status to failed.code)
        // takeRequest returns the recorded requests in order, so this is the first, successful
        // register call.
        val sent = server.takeRequest()
        assertEquals("/register", sent.path)
        val body = sent.body.readUtf8()
        // Each field becomes a named multipart part: UserName from the model and Sex from
        // otherParameters.
        assertTrue(body.contains("name=\"UserName\"") && body.contains("alice") && body.contains("name=\"Sex\""))
    }

    @Test
    fun configGroup() {
        start()
        val (ok, failed) = run("""{"e":0,"r_a":{"domainApi":"http://d"}}""", error) {
            GetConfigVM().callAPI(DataConfigPostAPI(url = url("/config"), appKey = "k", time = "1")).response
        }
        assertEquals("http://d", ok.data?.data?.domainApi)
        assertEquals(7, failed.code)
        // The config request is sent as JSON with the app key under AppKey.
        assertTrue(server.takeRequest().body.readUtf8().contains("\"AppKey\":\"k\""))
    }

    @Test
    fun paymentGroup() {
        start()
        val (ok, failed) = run("""{"e":0,"r_a":{"orderId":"o1","amount":50000}}""", error) {
            GetChargeToGameVM().callAPI(DataChargeToGamePostAPI(url = url("/charge"), appKey = "k", orderID = "o1")).response
        }
        // The amount is read as a Long, so 50000 parses as 50000L.
        assertEquals(50000L, ok.data?.data?.amount)
        assertEquals(7, failed.code)
    }

    @Test
    fun checkUpdateGroup() {
        start()
        val (ok, failed) = run("""{"e":0,"r_a":{"isShow":2,"Desc":"new"}}""", error) {
            PostCheckUpdateVM().callAPI(DataCheckUpdatePostAPI(url = url("/check"), appKey = "k")).response
        }
        assertEquals(2, ok.data?.data?.isShow)
        assertEquals(7, failed.code)
    }

    /** The event config goes to the BASE_URL_EVENT setting, so this server takes its port. */
    @Test
    fun eventConfigGroup() {
        // Fixed port 18080 matches that setting. The test fails if another process already holds
        // the port.
        start(18080)
        val (ok, failed) = run("""{"e":0,"r_a":{"vip":{"text":"VIP"}}}""", error) {
            GetEventConfigVM().callAPI(DataEventConfigPostAPI(key = "k", accessToken = "t")).response
        }
        assertEquals("VIP", ok.data?.data?.vip?.text)
        assertEquals(7, failed.code)
        // Only a path is checked because this request has no url argument; the path comes from the
        // SDK.
        assertEquals("/sdk-mobile/event-config", server.takeRequest().path)
    }
}
