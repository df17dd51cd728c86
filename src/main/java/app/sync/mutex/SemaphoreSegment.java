/*
 * Segment that holds Semaphores.segmentSize() atomic slots.
 */
package app.sync.mutex;

import java.util.concurrent.atomic.AtomicReferenceArray;

import s8.c0_2;
import s8.f0_2;

import t7.g_2;

public final class SemaphoreSegment extends c0_2<SemaphoreSegment> {

    public final AtomicReferenceArray slots = new AtomicReferenceArray(Semaphores.segmentSize());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int n() {
        return Semaphores.segmentSize();
    }

    @Override
    public void o(int index, Throwable th, g_2 context) {
        f0_2 marker = Semaphores.cancelledMarker();
        getSlots().set(index, marker);
        p();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.c + ", hashCode=" + hashCode() + ']';
    }
}
