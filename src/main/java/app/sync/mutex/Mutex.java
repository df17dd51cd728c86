/*
 * Lock and unlock operations, where locking takes an object and a continuation.
 */
package app.sync.mutex;

import p7.i0_2;

public interface Mutex {

    void unlock(Object any);

    Object lock(Object obj, t7.d_2<? super i0_2> continuation);
}
