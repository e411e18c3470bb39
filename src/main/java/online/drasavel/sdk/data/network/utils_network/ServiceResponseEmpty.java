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

/**
 * Adds no fields of its own, so its wire form is only the base "e" and "m".
 */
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
            return $serializer.INSTANCE;
        }
    }

    public ServiceResponseEmpty() {
    }

    /**
     * Delegates entirely to the base writer, which relies on index 0 being the code and index 1
     * the message.
     */
    public static final void write$Self$sdk_release(ServiceResponseEmpty output1, CompositeEncoder output2, SerialDescriptor serialDesc) {
        BaseApiResponse.write$Self(output1, output2, serialDesc);
    }

    public static final class $serializer implements GeneratedSerializer<ServiceResponseEmpty> {
        private static final SerialDescriptor descriptor;
        public static final $serializer INSTANCE = new $serializer();

        static {
            // The element order here must match write$Self and the seen bits: index 0 is "e" (bit
            // 1), index 1 is "m" (bit 2). The true flag marks each element optional, so a missing
            // key falls back to its default instead of failing.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("online.drasavel.sdk.data.network.utils_network.ServiceResponseEmpty", (GeneratedSerializer<?>) INSTANCE, 2);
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
            // Array order follows the descriptor indices: int for "e", String for "m".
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
            CompositeDecoder compositeDecoderBeginStructure = decoder.beginStructure(serialDescriptor);
            Object obj = null;
            String strDecodeStringElement;
            int iDecodeIntElement;
            int seen;
            // In sequential mode the format supplies every element in index order. Both are read
            // and both seen bits are set (3).
            if (compositeDecoderBeginStructure.decodeSequentially()) {
                iDecodeIntElement = compositeDecoderBeginStructure.decodeIntElement(serialDescriptor, 0);
                strDecodeStringElement = compositeDecoderBeginStructure.decodeStringElement(serialDescriptor, 1);
                seen = 3;
            } else {
                // If "m" never arrives, this null is passed on with bit 2 clear, and the
                // constructor substitutes "".
                strDecodeStringElement = null;
                boolean decoding = true;
                iDecodeIntElement = 0;
                seen = 0;
                // Reads elements in any order until the decoder returns -1. Any index other than 0
                // or 1 throws UnknownFieldException.
                while (decoding) {
                    int iDecodeElementIndex = compositeDecoderBeginStructure.decodeElementIndex(serialDescriptor);
                    if (iDecodeElementIndex == -1) {
                        decoding = false;
                    } else if (iDecodeElementIndex == 0) {
                        iDecodeIntElement = compositeDecoderBeginStructure.decodeIntElement(serialDescriptor, 0);
                        seen |= 1;
                    } else {
                        if (iDecodeElementIndex != 1) {
                            throw new UnknownFieldException(iDecodeElementIndex);
                        }
                        strDecodeStringElement = compositeDecoderBeginStructure.decodeStringElement(serialDescriptor, 1);
                        seen |= 2;
                    }
                }
            }
            compositeDecoderBeginStructure.endStructure(serialDescriptor);
            // The marker argument is always null. It only selects the deserialization constructor.
            return new ServiceResponseEmpty(seen, iDecodeIntElement, strDecodeStringElement, (SerializationConstructorMarker) obj);
        }

        @Override
        public final void serialize(final Encoder encoder, final ServiceResponseEmpty value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = $serializer.descriptor;
            CompositeEncoder compositeEncoderBeginStructure = encoder.beginStructure(serialDescriptor);
            ServiceResponseEmpty.write$Self$sdk_release(value, compositeEncoderBeginStructure, serialDescriptor);
            compositeEncoderBeginStructure.endStructure(serialDescriptor);
        }

    }

    public ServiceResponseEmpty(int seen1, int code, String message, SerializationConstructorMarker serializationConstructorMarker) {
        super(seen1, code, message, serializationConstructorMarker);
    }
}
