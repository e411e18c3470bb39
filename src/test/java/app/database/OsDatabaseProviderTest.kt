/*
 * Runs under Robolectric to check that OsDatabaseProvider, given an application service that
 * answers only with the app context, returns the same database on repeated reads. It also checks
 * that a row inserted into the cached unique outcome table can be read back by name.
 */
package app.database

import android.content.ContentValues
import com.onesignal.core.internal.application.IApplicationService
import com.onesignal.session.internal.outcomes.impl.CachedUniqueOutcomeTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class OsDatabaseProviderTest {
    @Test
    fun buildsOneDatabaseOnTheAppContextThatCanBeWrittenAndRead() {
        val app = RuntimeEnvironment.getApplication()
        // A dynamic proxy implements IApplicationService: getAppContext returns the Robolectric
        // application and every other method returns null.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IApplicationService::class.java)) { _, method, _ ->
            if (method.name == "getAppContext") app else null
        } as IApplicationService
        val provider = OsDatabaseProvider(service)
        val db = provider.os
        // A second read must give the same instance, not a new database.
        assertSame(db, provider.os)
        db.insert(CachedUniqueOutcomeTable.TABLE_NAME, null, ContentValues().apply {
            put(CachedUniqueOutcomeTable.COLUMN_CHANNEL_INFLUENCE_ID, "n1")
            put(CachedUniqueOutcomeTable.COLUMN_CHANNEL_TYPE, "notification")
            put(CachedUniqueOutcomeTable.COLUMN_NAME_NAME, "purchase")
        })
        val names = mutableListOf<String>()
        // The trailing lambda gets a cursor and collects every row's name column.
        db.query(CachedUniqueOutcomeTable.TABLE_NAME, null, null, null, null, null, null, null) { cursor ->
            while (cursor.moveToNext()) names += cursor.getString(CachedUniqueOutcomeTable.COLUMN_NAME_NAME)
        }
        assertEquals(listOf("purchase"), names)
    }
}
