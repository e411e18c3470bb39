/*
 * Holds an integer code and a string message as the shared serializable base of API responses.
 * Both default to 0 and the empty string when absent. Subclass serializers decode into the
 * seen-mask constructor and encode through write$Self. The companion hands out a lazily built
 * polymorphic serializer for the abstract type itself.
 */
package online.drasavel.sdk.data.network.utils_network;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.Serializable;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.SerializationConstructorMarker;

@Serializable
public abstract class BaseApiResponse {
    public static final Companion Companion = new Companion(null);
    /**
     * PUBLICATION mode lets concurrent first callers each build a serializer, but only one
     * instance is kept and returned from then on.
     */
    private static final Lazy $cachedSerializer$delegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> createSerializer());

    private int code;

    private final String message;

    public BaseApiResponse() {
        this.message = "";
    }

    private static final KSerializer createSerializer() {
        // The polymorphic serializer chooses the concrete subclass at runtime, so encoding or
        // decoding through the base type depends on the subclasses registered in the format's
        // serializers module.
        return new PolymorphicSerializer(Reflection.getOrCreateKotlinClass(BaseApiResponse.class));
    }

    // Writes "e" and "m", skipping values equal to their defaults unless the format asks for them.
    public static final void write$Self(BaseApiResponse self, CompositeEncoder output, SerialDescriptor serialDesc) {
        if (output.shouldEncodeElementDefault(serialDesc, 0) || self.code != 0) {
            output.encodeIntElement(serialDesc, 0, self.code);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.message, "")) {
            output.encodeStringElement(serialDesc, 1, self.message);
        }
    }

    // Used by the generated serializer; bits in seen1 mark which fields were present.
    public BaseApiResponse(int seen1, int code, String message, SerializationConstructorMarker serializationConstructorMarker) {
        // Example: seen1 of 2 means only the message arrived, so code falls back to 0 here while
        // message takes the decoded value.
        this.code = (seen1 & 1) == 0 ? 0 : code;
        if ((seen1 & 2) == 0) {
            this.message = "";
        } else {
            this.message = message;
        }
    }

    public static void getCode$annotations() {
    }

    public static void getMessage$annotations() {
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final KSerializer get$cachedSerializer() {
            return (KSerializer) BaseApiResponse.$cachedSerializer$delegate.getValue();
        }

        public final KSerializer<BaseApiResponse> serializer() {
            return get$cachedSerializer();
        }
    }
}
