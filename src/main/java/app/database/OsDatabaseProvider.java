/*
 * Builds the OneSignal OSDatabase lazily, on the first getOs call, from the application context
 * and an outcome table provider. Every later call returns that same instance.
 */
package app.database;

import com.onesignal.core.internal.database.IDatabase;
import com.onesignal.core.internal.database.IDatabaseProvider;

import com.onesignal.core.internal.application.IApplicationService;
import com.onesignal.core.internal.database.impl.OSDatabase;

import com.onesignal.session.internal.outcomes.impl.OutcomeTableProvider;

import kotlin.jvm.internal.Intrinsics;

public final class OsDatabaseProvider implements IDatabaseProvider {
    private final IApplicationService _application;

    private OSDatabase osDatabase;

    private final Object lock = new Object();

    public OsDatabaseProvider(IApplicationService _application) {
        Intrinsics.checkNotNullParameter(_application, "_application");
        this._application = _application;
    }

    @Override
    public IDatabase getOs() {
        // The field is checked once without the lock as a fast path, then again inside it, so two
        // threads racing here build only one database.
        if (osDatabase == null) {
            synchronized (this.lock) {
                if (osDatabase == null) {
                    // 9 = OneSignal's own database version (OSDatabase.DB_VERSION)
                    osDatabase = new OSDatabase(
                            new OutcomeTableProvider(), _application.getAppContext(), 9);
                }
            }
        }
        // The field is read into a local so the not-null check and the return see the same
        // reference.
        OSDatabase osDatabase = this.osDatabase;

        Intrinsics.checkNotNull(osDatabase);

        return osDatabase;
    }
}
