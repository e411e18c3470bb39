package online.drasavel.sdk.data.network

import android.os.Looper
import androidx.lifecycle.LiveData
import backend.BackendStub
import okhttp3.RequestBody.Companion.toRequestBody
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.LogRoleManagerSDK
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.*
import online.drasavel.sdk.data.network.utils_network.BaseApiResponse
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.ui.view_model.GetConfigVM
import online.drasavel.sdk.ui.view_model.check_update.PostCheckUpdateVM
import online.drasavel.sdk.ui.view_model.event_config.GetEventConfigVM
import online.drasavel.sdk.ui.view_model.payment.GetChargeToGameVM
import online.drasavel.sdk.ui.view_model.payment.GetCreateTransVM
import online.drasavel.sdk.ui.view_model.payment.GetDefinePackageVM
import online.drasavel.sdk.ui.view_model.payment.PostIAPTrackVM
import online.drasavel.sdk.ui.view_model.user.*
import online.drasavel.sdk.utils.HashUtilsSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.nio.file.Paths

/** Each group of backend requests, through the SDK's view models and managers, against the stub. */
@RunWith(RobolectricTestRunner::class)
class BackendStubTest {
    private val app = RuntimeEnvironment.getApplication()
    private val key = app.getString(R.string.APP_KEY)
    private val md5 = HashUtilsSDK.hashCodeMD5("secret1")
    private lateinit var stub: BackendStub
    private lateinit var c: ConfigModel

    /** Starts the stub and reads its config through GetConfigVM. */
    private fun start(port: Int = 0) {
        SessionManagerSDK.getInstance().init(app)
        stub = BackendStub.start(port, Paths.get(""))
        c = GetConfigVM().callAPI(DataConfigPostAPI(url = stub.base() + "/config", appKey = key)).response.end().data!!.data
    }

    @After
    fun tearDown() = stub.stop()

    private fun url(path: String) = "${c.domainApi}/$path"

    /** The state the call ends in. */
    private fun <T : BaseApiResponse> LiveData<Resource<T>>.end(): Resource<T> {
        val states = mutableListOf<Resource<T>>()
        observeForever { states += it }
        repeat(500) {
            if (states.lastOrNull()?.status.let { it != null && it != Resource.LOADING }) return states.last()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return states.last()
    }

    private fun Resource<*>.isError() = status == Resource.ERROR && code != 0

    private fun register(name: String, email: String, phone: String = "") = PostRegisterVM().callAPI(
        DataRegisterPostAPI(url = url(c.urlRegister), appKey = key, userName = name, password = md5,
            otherParameters = hashMapOf("email" to email.toRequestBody(), "phone" to phone.toRequestBody(), "gender" to "Female".toRequestBody()))
    ).response.end()

    private fun login(password: String) =
        PostLoginVM().callAPI(DataLoginPostAPI(url = url(c.urlLogin), appKey = key, userName = "player1", password = password)).response.end()

    @Test
    fun configNamesTheStubAndRefusesAnotherAppKey() {
        start()
        assertEquals(stub.base(), c.domainApi)
        assertEquals("Gender", c.inputRegister.first { it.typeInput == "RADIO" }.hintInput)
        assertTrue(GetConfigVM().callAPI(DataConfigPostAPI(url = stub.base() + "/config", appKey = "other")).response.end().isError())
    }

    @Test
    fun accountRegisterLoginForgotPasswordTokenAndPhoneCheck() {
        start()
        val user = register("player1", "p1@mail.test", "0912345678").data!!.data
        assertEquals(Triple("player1", 1, 1), Triple(user.userName, user.isSyn, user.verifyPhoneData!!.isVerify))
        assertTrue(register("PLAYER1", "p2@mail.test").isError())
        assertTrue(register("player2", "not-an-email").isError())
        assertEquals(user.userId, login(md5).data!!.data.userId)
        assertTrue(login(HashUtilsSDK.hashCodeMD5("secret2")).isError())
        val forgot = { email: String -> PostForgotPasswordVM().callAPI(DataForgotPasswordPostAPI(url = url(c.urlLostPassword), appKey = key, email = email)).response.end() }
        assertEquals(Resource.SUCCESS, forgot("P1@mail.test").status)
        assertTrue(forgot("nobody@mail.test").isError())
        val byToken = { token: String -> PostGetUserByAccessTokenVM().callAPI(DataGetUserByAccessTokenPostAPI(url = url(c.urlGetUserToken), appKey = key, accessToken = token)).response.end() }
        URL(user.verifyPhoneData!!.url).readText()
        assertEquals("player1" to 0, byToken(user.accessToken).data!!.data.let { it.userName to it.verifyPhoneData!!.isVerify })
        assertTrue(byToken("unknown").isError())
    }

    @Test
    fun deviceGuestSyncAndProviderLogins() {
        start()
        val guest = { device: String -> PostLoginQuickDeviceVM().callAPI(DataLoginQuickDevicePostAPI(url = url(c.urlLoginQuickDevice), appKey = key, deviceId = device)).response.end() }
        val first = guest("device-1").data!!.data
        assertEquals(first.userId to 0, guest("device-1").data!!.data.userId to first.isSyn)
        assertTrue(guest("").isError())
        val sync = { PostSyncAccountVM().callAPI(DataSyncAccountPostAPI(url = url(c.urlSynQuickDevice), appKey = key, deviceId = "device-1", userName = "synced1", password = md5,
            otherParameters = hashMapOf("email" to "s1@mail.test".toRequestBody()))).response.end() }
        val synced = sync().data!!.data
        assertEquals(Triple(first.userId, "synced1", 1), Triple(synced.userId, synced.userName, synced.isSyn))
        assertTrue(sync().isError())
        val provider = { path: String, id: String, token: String -> PostLoginFacebookVM().callAPI(DataLoginFacebookPostAPI(url = url(path), appKey = key, userId = id, accessToken = token)).response.end() }
        val fb = provider(c.urlFBAccessToken, "42", "fb-token").data!!.data
        assertEquals(fb.userId, provider(c.urlFBAccessToken, "42", "fb-token-2").data!!.data.userId)
        assertNotEquals(fb.userId, PostLoginGoogleVM().callAPI(DataLoginGooglePostAPI(url = url(c.urlGGAccessToken), appKey = key, userId = "42", accessToken = "gg")).response.end().data!!.data.userId)
        assertTrue(provider(c.urlGGAccessToken, "43", "").isError())
    }

    @Test
    fun paymentPackagesTransactionsChargeAndTracking() {
        start()
        val token = register("buyer01", "b@mail.test").data!!.data.accessToken
        val packages = GetDefinePackageVM().callAPI(DataDefinePackagePostAPI(url = url(c.urlIAPDefinePackage), appKey = key, accessToken = token)).response.end()
        assertEquals("online.drasavel.gold500", packages.data!!.data.data.first { it.packageID == "gold_500" }.productIDStore)
        val create = { order: String, pk: String -> GetCreateTransVM().callAPI(DataCreateTransPostAPI(url = url(c.urlIAPCreateTrans), appKey = key, orderID = order, packageID = pk, accessToken = token)).response.end() }
        val coin = create("o1", "gold_500").data!!.data!!
        assertTrue(coin.askUseCoin!!.isNotEmpty() && coin.denyIAP == null)
        assertEquals(coin.transactionID, create("o1", "gold_500").data!!.data!!.transactionID)
        assertEquals(2, create("o2", "gold_2000").data!!.data!!.chDr!!.mth.size)
        assertTrue(create("o3", "no-such-package").isError())
        val charge = { GetChargeToGameVM().callAPI(DataChargeToGamePostAPI(url = url(c.urlIAPChargeToGame), appKey = key, transactionID = coin.transactionID, accessToken = token, researchCode = "1", orderID = "o1")).response.end() }
        assertEquals("o1" to 100000L, charge().data!!.data!!.let { it.orderId to it.amount })
        assertTrue(charge().isError())
        val track = { pending: String -> PostIAPTrackVM().callAPI(DataIAPTrackPostAPI(urlHash = url(c.urlIAPTrack), appKey = key, dataChargeToGame = pending)).getResponse().end() }
        assertEquals(Resource.SUCCESS, track("""[{"orderID":"o1"}]""").status)
        assertTrue(track("not json").isError())
        assertEquals(1, stub.iapTracks.size)
    }

    @Test
    fun roleLogsAreRecordedForKnownUsers() {
        start()
        HashUtilsSDK.init(app)
        val users = UserManagerSDK(app)
        for (user in listOf(register("roleplayer", "r@mail.test").data!!.data, UserModel(userId = "999"))) {
            users.storeUser(user)
            LogRoleManagerSDK.postLogRole(app, url(c.urlLogRoleCreate), "r1", "Hero", "s1")
            Thread.sleep(500)
        }
        assertEquals(listOf("create/r1/Hero/s1"), stub.roleLogs.map { "${it["kind"]}/${it["roleId"]}/${it["roleName"]}/${it["serverId"]}" })
    }

    @Test
    fun checkUpdateComparesTheVersionSent() {
        start()
        val check = { version: String -> PostCheckUpdateVM().callAPI(DataCheckUpdatePostAPI(url = stub.base() + "/check-update", appKey = key, versionCode = version)).response.end() }
        assertEquals(1 to 2, check("1").data!!.data.let { it.isShow to it.button.size })
        assertEquals(0, check("2").data!!.data.isShow)
        assertTrue(check("x").isError())
    }

    /** The event config goes to the BASE_URL_EVENT setting, so the stub takes its port here. */
    @Test
    fun eventConfigNeedsALoggedInUser() {
        start(18080)
        startKoin { androidContext(app) }
        try {
            val token = register("eventfan", "e@mail.test").data!!.data.accessToken
            val events = { t: String -> GetEventConfigVM().callAPI(DataEventConfigPostAPI(key = key, deviceId = "d", accessToken = t)).response.end() }
            assertEquals(stub.base() + "/web/vip", events(token).data!!.data!!.vip.link)
            assertTrue(events("unknown").isError())
        } finally {
            stopKoin()
        }
    }
}
