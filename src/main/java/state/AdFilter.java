package state;

import java.util.ArrayList;
import java.util.List;

import ads.core.AdPlacement;

/**
 * The extra placements of the session (none are configured here).
 */
public class AdFilter {
    public final List<AdPlacement> placements = new ArrayList<>();

    public List<AdPlacement> getPlacements() {
        return placements;
    }
}
