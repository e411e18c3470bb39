/*
 * Decodes a response envelope whose payload, of any serializable type, sits under "r_a" beside the
 * optional status fields "e" and "m" handled by BaseApiResponse. The nested Serializer is built
 * around the payload's own serializer. It loops over the JSON keys and records which ones appeared
 * in a bitmask. It then hands that mask to the base so it can tell missing fields from sent ones.
 */
package online.drasavel.sdk.data.network.utils_network

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * The payload is read from the JSON key "r_a".
 *
 * The serialization plugin cannot build on the Java BaseApiResponse, so the serializer is written
 * here: "e" and "m" reach the base through its deserialization constructor (seen bits 1 and 2,
 * absent ones fall back to 0 and ""), and are written by BaseApiResponse.write$Self.
 */
@Serializable(with = ServiceResponse.Serializer::class)
data class ServiceResponse<T> private constructor(
    @SerialName("r_a") val data: T,
    private val seen: Int,
    private val e: Int,
    private val m: String?
) : BaseApiResponse(seen, e, m, null) {

    /**
     * Passes seen as 0, so the base treats e and m as absent.
     */
    constructor(data: T) : this(data, 0, 0, null)

    class Serializer<T>(private val dataSerializer: KSerializer<T>) : KSerializer<ServiceResponse<T>> {
        // Element order sets the indices to 0 for e, 1 for m and 2 for r_a. Both deserialize and
        // serialize use these indices directly, so reordering the elements breaks both.
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor(ServiceResponse::class.java.name, dataSerializer.descriptor) {
                element<Int>("e", isOptional = true)
                element<String>("m", isOptional = true)
                element("r_a", dataSerializer.descriptor)
            }

        override fun deserialize(decoder: Decoder): ServiceResponse<T> = decoder.decodeStructure(descriptor) {
            // One bit per key: e sets 1, m sets 2 and r_a sets 4, so a body with only r_a and m
            // gives 6.
            var seen = 0
            var code = 0
            var message: String? = null
            var data: T? = null
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    // A repeated key overwrites the earlier value, and its bit stays set.
                    0 -> { code = decodeIntElement(descriptor, 0); seen = seen or 1 }
                    1 -> { message = decodeStringElement(descriptor, 1); seen = seen or 2 }
                    2 -> { data = decodeSerializableElement(descriptor, 2, dataSerializer); seen = seen or 4 }
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw kotlinx.serialization.SerializationException("Unexpected index $index")
                }
            }
            @OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
            if (seen and 4 == 0) throw MissingFieldException("r_a", descriptor.serialName)
            @Suppress("UNCHECKED_CAST")
            ServiceResponse(data as T, seen, code, message)
        }

        override fun serialize(encoder: Encoder, value: ServiceResponse<T>) = encoder.encodeStructure(descriptor) {
            // Writes e and m first, then the payload at index 2.
            BaseApiResponse.`write$Self`(value, this, descriptor)
            encodeSerializableElement(descriptor, 2, dataSerializer, value.data)
        }
    }
}
