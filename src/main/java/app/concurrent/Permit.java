/*
 * Suspending acquire of a permit, paired with a plain release.
 */
package app.concurrent;

import kotlin.coroutines.Continuation;

public interface Permit {
    Object acquire(Continuation continuation);

    void release();
 }
