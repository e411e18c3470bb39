/*
 * Holds package-wide constants that are fixed once, when the class loads, so a later change to the
 * property has no effect.
 */
package app.concurrent;

import kotlinx.coroutines.internal.Symbol;

/**
 * The constants SemaphoreSegment reads: how many slots one segment holds (the system property
 * kotlinx.coroutines.semaphore.segmentSize, 16 when unset) and the marker a cancelled slot holds.
 */
final class SemaphoreKt {
    /**
     * A property value that is not a valid integer also falls back to 16.
     */
    static final int SEGMENT_SIZE = Integer.getInteger("kotlinx.coroutines.semaphore.segmentSize", 16);

    static final Symbol CANCELLED = new Symbol("CANCELLED");

    private SemaphoreKt() {
    }
}
