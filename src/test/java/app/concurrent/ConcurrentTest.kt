/*
 * Checks two coroutine locking pieces. One asserts that a semaphore segment has SEGMENT_SIZE slots
 * and that cancelling one marks only that slot. The other asserts that Mutex's default-argument
 * unlock passes null or the owner depending on the mask and rejects a non-null last argument.
 */
package app.concurrent

import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class ConcurrentTest {
    @Test
    fun cancellationMarksItsSlotOfTheSegment() {
        val segment = SemaphoreSegment(0, null, 2)
        assertEquals(SemaphoreKt.SEGMENT_SIZE to SemaphoreKt.SEGMENT_SIZE, segment.numberOfSlots to segment.slots.length())
        segment.onCancellation(3, null, EmptyCoroutineContext)
        assertSame(SemaphoreKt.CANCELLED, segment.slots.get(3))
        // Every slot except 3 is still null after the cancellation.
        assertEquals(listOf(3), (0 until segment.numberOfSlots).filter { segment.slots.get(it) != null })
    }

    @Test
    fun unlockDefaultDropsTheOwnerForMaskBit0AndRefusesAMarker() {
        val owners = mutableListOf<Any?>()
        val mutex = object : Mutex {
            override suspend fun lock(obj: Any?): Any? = null
            override fun isLocked() = true
            override fun unlock(obj: Any?) { owners += obj }
        }
        // Mask 1 makes unlock receive null instead of "owner"; mask 0 passes "owner" through.
        Mutex.DefaultImpls.`unlock$default`(mutex, "owner", 1, null)
        Mutex.DefaultImpls.`unlock$default`(mutex, "owner", 0, null)
        assertEquals(listOf(null, "owner"), owners)
        assertThrows(UnsupportedOperationException::class.java) { Mutex.DefaultImpls.`unlock$default`(mutex, "owner", 1, Any()) }
    }
}
