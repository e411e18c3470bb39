package app.concurrent;

import coroutines.CoroutineContext;

import java.util.concurrent.atomic.AtomicReferenceArray;

import internal.Segment;
import internal.Symbol;

final class SemaphoreSegment extends Segment {
    private final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        // The slot count comes from SemaphoreKt.h(), the same value getNumberOfSlots reports, so
        // slot indexes stay in range.
        this.slots = new AtomicReferenceArray(SemaphoreKt.h());
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreKt.h();
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        // A cancelled slot is overwritten with the SemaphoreKt.e() marker before the segment is
        // told a slot was cleaned.
        Symbol slot = SemaphoreKt.e();
        getSlots().set(index, slot);
        onSlotCleaned();
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + "]";
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }
}
