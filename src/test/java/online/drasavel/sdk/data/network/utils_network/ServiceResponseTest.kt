/*
 * Checks ServiceResponse's JSON shape under a lenient Json setup that also encodes defaults. e is
 * the code, m the message and r_a the payload. The code and message fall back to defaults when
 * missing, but the payload has no default. ServiceResponseEmpty, looked up by its Java class,
 * reads e and m and ignores whatever r_a holds.
 */
package online.drasavel.sdk.data.network.utils_network

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import online.drasavel.sdk.data.model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ServiceResponseTest {
    /**
     * encodeDefaults writes code and message even when they are at their defaults, which the round
     * trip below depends on.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true; encodeDefaults = true }

    @Test
    fun decodesCodeMessageAndPayload() {
        val r = json.decodeFromString<ServiceResponse<UserModel>>(
            """{"e":7,"m":"bad","r_a":{"UserID":"u1","AccessToken":"t"},"x":1}""")
        assertEquals(7, r.code)
        assertEquals("bad", r.message)
        assertEquals("u1", r.data.userId)
        // Encoding and decoding again yields an equal response.
        assertEquals(r, json.decodeFromString<ServiceResponse<UserModel>>(json.encodeToString(r)))
    }

    @Test
    fun missingCodeAndMessageFallBackAndMissingPayloadFails() {
        val r = json.decodeFromString<ServiceResponse<String>>("""{"r_a":"x"}""")
        assertEquals(0, r.code)
        assertEquals("", r.message)
        // Without r_a the payload cannot be built, so decoding throws.
        assertThrows(Exception::class.java) { json.decodeFromString<ServiceResponse<String>>("""{"e":1}""") }
    }

    /** Looked up the way Retrofit's converter does, by the Java type. */
    private val empty = serializer(ServiceResponseEmpty::class.java)

    @Test
    fun emptyResponseReadsCodeAndMessageOnly() {
        // r_a is present but never read, and the missing e falls back to 0.
        val r = json.decodeFromString(empty, """{"m":"ok","r_a":{}}""")
        r as ServiceResponseEmpty
        assertEquals(0, r.code)
        assertEquals("ok", r.message)
        assertEquals(4, json.decodeFromString(empty, """{"e":4}""").let { (it as ServiceResponseEmpty).code })
    }
}
