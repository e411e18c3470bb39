/*
 * Checks Logger's level filtering through a subclass that records the lines it accepts, and that
 * NullLogger treats only ERROR as loggable.
 */
package app.logging

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoggerTest {
    private class Recording(level: LogLevel) : Logger(level) {
        val lines = mutableListOf<String>()
        override fun log(level: LogLevel, msg: String) {
            // Records only levels that isLoggable allows, formatted as "LEVEL msg".
            if (isLoggable(level)) lines += "$level $msg"
        }
    }

    @Test
    fun levelsAtOrAboveTheSetOnePass() {
        val logger = Recording(LogLevel.INFO)
        logger.debug("d"); logger.info("i"); logger.error("e")
        assertEquals(listOf("INFO i", "ERROR e"), logger.lines)
        assertFalse(logger.isLoggable(LogLevel.DEBUG))
    }

    @Test
    fun nullLoggerKeepsErrorsOnlyAndDiscardsAll() {
        val logger = NullLogger()
        assertTrue(logger.isLoggable(LogLevel.ERROR))
        assertFalse(logger.isLoggable(LogLevel.INFO))
        // This only checks that the call returns without throwing.
        logger.error("gone")
    }
}
