/*
 * Starts enqueueing work for a context, and flags whether this is a second try.
 */
package app.work;

import android.content.Context;

public interface WorkEnqueuer {
    void beginEnqueueingWork(Context context, boolean secondTry);
}
