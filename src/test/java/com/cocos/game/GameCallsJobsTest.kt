/*
 * Logs in as a guest, submits a role create and a role login, and checks that the server recorded
 * both, in order, for user 1001 with the role's fields.
 */
package com.cocos.game

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The game's other calls that reach outside the SDK: role logs to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GameCallsJobsTest {
    private val d = Device()

    @After
    fun stop() = d.stop()

    @Test
    fun roleLogsReachTheBackendForTheLoggedInPlayer() {
        d.loginAsGuest()
        val role = JSONObject().put("roleId", "r1").put("roleName", "Hero").put("serverId", "s1")
        // A copy for create; the second call reuses role with its option changed.
        d.send("doSdkSubmit", JSONObject(role.toString()).put("option", "LogRoleCreate"))
        d.send("doSdkSubmit", role.put("option", "LogRoleLogin"))
        // The logs reach the server asynchronously, so this waits until both are recorded.
        d.waitFor { d.stub.roleLogs.size == 2 }
        assertEquals(listOf("create", "login").map { mapOf("kind" to it, "user" to "1001", "roleId" to "r1", "roleName" to "Hero", "serverId" to "s1") }, d.stub.roleLogs)
    }
}
