/*
 * Factory for MutexImpl instances, plus two named marker constants.
 */
package app.sync.mutex;

import s8.f0_2;

public final class MutexKt {

    public static final f0_2 NO_OWNER = new f0_2("NO_OWNER");
    public static final f0_2 ALREADY_LOCKED_BY_OWNER = new f0_2("ALREADY_LOCKED_BY_OWNER");

    public static final Mutex createMutex(boolean z) {
        return new MutexImpl(z);
    }

    public static Mutex createMutex(boolean z, int mask, Object obj) {
        // When bit 1 of mask is set, z becomes false, so createMutex(true, 1, null) builds
        // MutexImpl(false).
        if ((mask & 1) != 0) {
            z = false;
        }
        return createMutex(z);
    }

    public static final f0_2 getNoOwner() {
        return NO_OWNER;
    }

}
