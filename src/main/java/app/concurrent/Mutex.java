package app.concurrent;

import kotlin.coroutines.Continuation;

public interface Mutex {
    Object lock(Object owner, Continuation continuation);

    boolean isLocked();

    void unlock(Object owner);

    abstract class DefaultImpls {
        // Calls unlock with a null owner when bit 0 of the mask is set.
        public static void unlock$default(Mutex mutex, Object owner, int mask, Object marker) {
            // A non-null marker means a super call with default arguments, which this helper
            // cannot serve, so it throws.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            mutex.unlock((mask & 1) != 0 ? null : owner);
        }
    }
}
