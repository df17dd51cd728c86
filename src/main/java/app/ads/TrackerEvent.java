package app.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The house ads handed to a listener; prepare keeps the enabled, visible ones.
 */
public class TrackerEvent {
    public final List<NativeAdComponent> items;

    public TrackerEvent(List<NativeAdComponent> items) {
        this.items = new ArrayList<>(items);
    }

    public void prepare() {
        items.removeIf(item -> !item.enabled || !item.visible);
    }

    public List<NativeAdComponent> getItems() {
        return items;
    }
}
