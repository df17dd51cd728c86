/*
 * Placement typed by AdConfig, whose getSlot always returns null.
 */
package app.nativead;

import ads.config.AdConfig;
import ads.core.AdPlacement;

public class AdResponse extends AdPlacement<AdConfig> {
    public AdSlot getSlot(){
        return null;
    }
}
