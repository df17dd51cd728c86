/*
 * Keeps a set of LifecycleAware listeners and passes each start, stop and destroy callback it
 * receives to every listener currently in the set. Listeners are added, removed or cleared
 * explicitly, but the set holds them only weakly, so a listener that nothing else references can
 * drop out before the next dispatch.
 */
package app.lifecycle;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import app.observer.LifecycleAware;
import app.util.CollectionUtils;

public final class LifecycleListenerSet implements LifecycleListener {

    // weak keys so registered listeners can still be garbage collected
    public final Set<LifecycleAware<?>> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    public void clearListeners() {
        listeners.clear();
    }


    public @NonNull List<LifecycleAware<?>> getListeners() {
        return CollectionUtils.toList(listeners);
    }


    public void addListener(@NonNull LifecycleAware<?> listener) {
        listeners.add(listener);
    }


    public void removeListener(@NonNull LifecycleAware<?> listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        // Dispatch iterates the list from CollectionUtils.toList, not the set itself, and the call
        // order follows the WeakHashMap, which is unspecified.
        for (LifecycleAware<?> lifecycleAware : CollectionUtils.toList(listeners)) {
            lifecycleAware.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleAware<?> lifecycleAware : CollectionUtils.toList(listeners)) {
            lifecycleAware.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleAware<?> lifecycleAware : CollectionUtils.toList(listeners)) {
            lifecycleAware.onStop();
        }
    }
}
