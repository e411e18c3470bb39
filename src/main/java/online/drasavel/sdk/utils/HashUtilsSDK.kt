/*
 * Keeps an AES key and IV loaded once by init for every encrypt and decrypt call, and builds
 * request hashes through sign. Each getHashCode function only fixes which values go in and in what
 * order. The server must get the same values, in the same order and with the same time string, or
 * the hash will not match. Calling the AES functions before init throws because the lateinit
 * fields are unset.
 */
package online.drasavel.sdk.utils

import android.content.Context
import android.util.Base64
import online.drasavel.sdk.R
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Request signatures and the AES layer of the stored user, config and pending charges. A
 * signature is the MD5 of its values, in order, followed by HASH_SECRET_KEY; the values are the
 * ones the request sends.
 */
object HashUtilsSDK {
    /**
     * Reading either field before init throws UninitializedPropertyAccessException.
     */
    private lateinit var aesKey: SecretKeySpec
    private lateinit var aesIv: IvParameterSpec

    /** Reads the AES key and IV; must run before encryptAES/decryptAES. */
    fun init(context: Context) {
        // The key's byte length picks AES-128, 192 or 256 (16, 24 or 32 bytes); any other length
        // makes cipher() throw.
        aesKey = SecretKeySpec(context.getString(R.string.AES_SECRET_KEY).toByteArray(), "AES")
        // CBC needs exactly 16 IV bytes; any other length makes the cipher's init throw.
        aesIv = IvParameterSpec(context.getString(R.string.AES_IV).toByteArray())
    }

    /**
     * A new Cipher on each call, because a Cipher holds state and must not be shared across
     * threads.
     */
    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, aesKey, aesIv) }

    /**
     * NO_WRAP keeps the output on one line, and decryptAES decodes with the same flag.
     */
    fun encryptAES(plain: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.toByteArray()), Base64.NO_WRAP)

    /** null (nothing stored) stays null. */
    fun decryptAES(encrypted: String?): String? =
        encrypted?.let { String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(it, Base64.NO_WRAP))) }

    fun hashCodeMD5(value: String): String =
        MessageDigest.getInstance("MD5").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Values are concatenated with no separator; getHashCodeLogin with "u", "p", "t" hashes "upt"
     * followed by the secret string.
     */
    private fun sign(context: Context, vararg values: String): String =
        hashCodeMD5(values.joinToString("") + context.getString(R.string.HASH_SECRET_KEY))

    fun getHashCodeConfig(context: Context, time: String) = sign(context, time)

    /**
     * appKey comes first and time last, with the version values and os between them in exactly
     * this order.
     */
    fun getHashCodeGetCheckUpdate(
        context: Context, appKey: String, versionNameSDK: String, versionCode: String, os: String, time: String
    ) = sign(context, appKey, versionNameSDK, versionCode, os, time)

    fun getHashCodeGetListDefinePackage(context: Context, accessToken: String, dateTime: String) =
        sign(context, accessToken, dateTime)

    fun getHashCodeGetCreateTrans(
        context: Context, accessToken: String, packageId: String, deviceId: String, dateTime: String
    ) = sign(context, accessToken, packageId, deviceId, dateTime)

    fun getHashCodeGetChargeToGame(
        context: Context, accessToken: String, orderId: String, purchaseId: String, productId: String, dateTime: String
    ) = sign(context, accessToken, orderId, purchaseId, productId, dateTime)

    fun getHashCodeIAPTrack(context: Context, deviceId: String, deviceType: String, ip: String, time: String) =
        sign(context, deviceId, deviceType, ip, time)

    fun getHashCodeForgotPassword(context: Context, email: String, time: String) = sign(context, email, time)

    fun getHashCodeGetUser(context: Context, accessToken: String, time: String) = sign(context, accessToken, time)

    fun getHashCodeLogin(context: Context, userName: String, password: String, time: String) =
        sign(context, userName, password, time)

    fun getHashCodeLoginFB(context: Context, accessToken: String, userId: String, time: String) =
        sign(context, accessToken, userId, time)

    fun getHashCodeLoginGG(context: Context, accessToken: String, userId: String, time: String) =
        sign(context, accessToken, userId, time)

    fun getHashCodeLoginQuickDevice(context: Context, deviceId: String, time: String) = sign(context, deviceId, time)

    fun getHashCodeRegister(context: Context, userName: String, password: String, currentTimestamp: String) =
        sign(context, userName, password, currentTimestamp)

    fun getHashCodeSyncAccount(context: Context, deviceId: String, userName: String, password: String, time: String) =
        sign(context, deviceId, userName, password, time)

    /**
     * userId goes before deviceId here, unlike the device-first order of getHashCodeSyncAccount.
     */
    fun getHashCodeLogRole(context: Context, userId: String, deviceId: String, time: String) =
        sign(context, userId, deviceId, time)
}
