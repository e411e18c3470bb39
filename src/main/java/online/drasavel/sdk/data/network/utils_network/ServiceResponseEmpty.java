/*
 * Supplies the concrete serializer for a response that adds no fields of its own and carries only
 * the inherited code and message, under the element names "e" and "m". Deserialization records
 * whichever elements appear in a seen bitmask and hands it to the base constructor, which fills
 * defaults for the missing ones. Serialization delegates field writing to the base write$Self, so
 * default values can be skipped.
 */
package online.drasavel.sdk.data.network.utils_network;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class ServiceResponseEmpty extends BaseApiResponse {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<ServiceResponseEmpty> serializer() {
            // Unlike the base class, this returns the concrete singleton serializer rather than a
            // polymorphic one, so no subclass registration is involved.
            return $serializer.INSTANCE;
        }
    }

    public ServiceResponseEmpty() {
    }

    public static final void write$Self$sdk_release(ServiceResponseEmpty self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // Both elements belong to the base class, so the base writer covers everything; a field
        // added here would need its own write after this call.
        BaseApiResponse.write$Self(self, output, serialDesc);
    }

    public static final class $serializer implements GeneratedSerializer<ServiceResponseEmpty> {
        private static final SerialDescriptor descriptor;
        public static final $serializer INSTANCE = new $serializer();

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("online.drasavel.sdk.data.network.utils_network.ServiceResponseEmpty", INSTANCE, 2);
            // The second argument marks each element optional, so input lacking "e" or "m" decodes
            // without a missing-field error.
            pluginGeneratedSerialDescriptor.addElement("e", true);
            pluginGeneratedSerialDescriptor.addElement("m", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public final KSerializer<?>[] childSerializers() {
            // The order matches element indices: 0 is the int code and 1 is the string message.
            return new KSerializer[]{IntSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public final ServiceResponseEmpty deserialize(final Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            String message;
            int code;
            int seen;
            // Formats offer sequential mode only when they deliver every element in descriptor
            // order, so both are read directly and seen is set to 3, marking both present.
            if (input.decodeSequentially()) {
                code = input.decodeIntElement(serialDescriptor, 0);
                message = input.decodeStringElement(serialDescriptor, 1);
                seen = 3;
            } else {
                // message starts null, but the base constructor replaces it with the empty string
                // whenever bit 2 of seen stays clear.
                message = null;
                boolean decoding = true;
                code = 0;
                seen = 0;
                while (decoding) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    // -1 is the decoder's end-of-structure signal.
                    if (index == -1) {
                        decoding = false;
                    } else if (index == 0) {
                        code = input.decodeIntElement(serialDescriptor, 0);
                        seen |= 1;
                    } else {
                        // Indexes outside the two declared elements are rejected with
                        // UnknownFieldException.
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        message = input.decodeStringElement(serialDescriptor, 1);
                        seen |= 2;
                    }
                }
            }
            input.endStructure(serialDescriptor);
            // Example: input holding only "e": 404 leaves seen at 1, so code is 404 and message
            // becomes "".
            return new ServiceResponseEmpty(seen, code, message, null);
        }

        @Override
        public final void serialize(final Encoder encoder, final ServiceResponseEmpty value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            ServiceResponseEmpty.write$Self$sdk_release(value, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }

    }

    public ServiceResponseEmpty(int seen1, int code, String message, SerializationConstructorMarker serializationConstructorMarker) {
        super(seen1, code, message, serializationConstructorMarker);
    }
}
