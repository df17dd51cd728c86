/*
 * Load result that carries a public ad count, read through getCount; getSlot returns null.
 */
package app.nativead;

import ads.core.AdLoadResult;

public class AdSlotConfig extends AdLoadResult {
        public int count;

    public int getCount() {
        return count;
    }

    public AdSlot getSlot(){
            return null;
        }
    }
