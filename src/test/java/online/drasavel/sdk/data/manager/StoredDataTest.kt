/*
 * Checks the SDK's local storage. UserManagerSDK keeps the user and the config in
 * SharedPreferences, and the token never appears in the raw stored text. SessionManagerSDK keeps a
 * list of pending charges keyed by order id. setUp initialises HashUtilsSDK and the session
 * manager with the application before any manager is used.
 */
package online.drasavel.sdk.data.manager

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import online.drasavel.sdk.data.model.ChargeToGameModel
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.InputRegisterModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.utils.HashUtilsSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoredDataTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HashUtilsSDK.init(app)
        SessionManagerSDK.getInstance().init(app)
    }

    @Test
    fun userAndConfigRoundTripEncryptedAndMissingOnesReadNull() {
        val users = UserManagerSDK(app)
        assertNull(users.user)
        assertNull(users.config)
        // A fresh store has no user and no config, and isLogged is false.
        assertFalse(users.isLogged)

        val user = UserModel(accessToken = "token-1", userId = "u1", userName = "alice")
        users.storeUser(user)
        assertEquals(user, users.user)
        // Reads the raw value under user-sdk in the user-manager-sdk preferences. Because the
        // token string must not appear in it, the value is not plain JSON of the model.
        val raw = app.getSharedPreferences("user-manager-sdk", 0).getString("user-sdk", null)!!
        assertFalse(raw.contains("token-1"))

        val choices = JsonArray(listOf(JsonPrimitive("a"), JsonPrimitive("b")))
        // dataJsElement holds a JSON array. After the store and read, that array comes back as its
        // JSON text in data, for example ["a","b"], and dataJsElement reads null.
        users.storeConfig(ConfigModel(domainApi = "http://h", inputRegister = listOf(InputRegisterModel(keyInput = "sex", dataJsElement = choices))))
        val field = users.config.inputRegister.single()
        assertEquals("http://h", users.config.domainApi)
        assertEquals("""["a","b"]""", field.data)
        assertNull(field.dataJsElement)

        users.clearUser()
        // After clearUser, reading the user gives null again.
        assertNull(users.user)
    }

    @Test
    fun pendingChargesAreAddedReplacedAndDeletedByOrderId() {
        val session = SessionManagerSDK.getInstance()
        // The session manager comes from getInstance, so its list can still hold charges from
        // earlier work. It is cleared first.
        session.handleClearAllItemChargeToGame()
        session.handleAddItemChargeToGame(ChargeToGameModel(orderID = "o1", productID = "p1"))
        session.handleAddItemChargeToGame(ChargeToGameModel(orderID = "o2"))
        session.handleAddItemChargeToGame(ChargeToGameModel(orderID = "o1", productID = "p2"))
        // Adding an orderID that is already listed replaces that entry in place. o1 keeps its
        // first position but now has p2, o2 stays second, and an unset productID reads as "".
        assertEquals(listOf("o1" to "p2", "o2" to ""), session.sessionChargeToGame.map { it.orderID to it.productID })

        session.handleDeleteItemChargeToGame("o1")
        assertEquals(listOf("o2"), session.sessionChargeToGame.map { it.orderID })
        // Deleting with a null order id leaves the list empty here.
        session.handleDeleteItemChargeToGame(null)
        assertEquals(0, session.sessionChargeToGame.size)
    }
}
