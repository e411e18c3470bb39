/*
 * Checks HashUtilsSDK's request signatures against an independent rebuild. Each signer must equal
 * the MD5 of the values its request sends, joined with no separator in argument order, followed by
 * the HASH_SECRET_KEY string resource. The MD5 helper is first pinned to a known digest, so that
 * the rebuild rests on a correct hash.
 */
package online.drasavel.sdk.utils

import online.drasavel.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HashUtilsSDKTest {
    private val c = RuntimeEnvironment.getApplication()

    /** What the backend checks: the MD5 of the values the request sends, in order, then the secret. */
    private fun expected(vararg sent: String) =
        HashUtilsSDK.hashCodeMD5(sent.joinToString("") + c.getString(R.string.HASH_SECRET_KEY))

    @Test
    fun eachSignatureCoversTheValuesItsRequestSends() {
        // A known MD5 value for "abc". It pins both the digest and its 32-character lowercase hex
        // form.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtilsSDK.hashCodeMD5("abc"))
        // The same timestamp goes last into every expected text.
        val t = "20250101120000"
        with(HashUtilsSDK) {
            // Some rows have equal expected text, such as GetListDefinePackage and GetUser, or
            // Login and Register. Those rows merge into one map entry only when both signers
            // return the same string, and that still proves both. A wrong signer keeps its own key
            // and fails.
            mapOf(
                getHashCodeConfig(c, t) to expected(t),
                getHashCodeGetCheckUpdate(c, "key", "1.0.3", "42", "android", t) to expected("key", "1.0.3", "42", "android", t),
                getHashCodeGetListDefinePackage(c, "tok", t) to expected("tok", t),
                getHashCodeGetCreateTrans(c, "tok", "pk", "dev", t) to expected("tok", "pk", "dev", t),
                getHashCodeGetChargeToGame(c, "tok", "o1", "pu", "pr", dateTime = t) to expected("tok", "o1", "pu", "pr", t),
                getHashCodeIAPTrack(c, "dev", "android", "10.0.0.2", t) to expected("dev", "android", "10.0.0.2", t),
                getHashCodeForgotPassword(c, "a@b.c", t) to expected("a@b.c", t),
                getHashCodeGetUser(c, "tok", t) to expected("tok", t),
                getHashCodeLogin(c, "alice", "md5pw", t) to expected("alice", "md5pw", t),
                getHashCodeLoginFB(c, "fbtok", "fbid", t) to expected("fbtok", "fbid", t),
                getHashCodeLoginGG(c, "idtok", "gid", t) to expected("idtok", "gid", t),
                getHashCodeLoginQuickDevice(c, "dev", t) to expected("dev", t),
                getHashCodeRegister(context = c, userName = "alice", password = "md5pw", currentTimestamp = t) to expected("alice", "md5pw", t),
                getHashCodeSyncAccount(c, "dev", "alice", "md5pw", t) to expected("dev", "alice", "md5pw", t),
                getHashCodeLogRole(c, "u1", "dev", t) to expected("u1", "dev", t),
            ).forEach { (actual, wanted) -> assertEquals(wanted, actual) }
        }
    }
}
