/*
 * Registers one default-network callback per key and keeps it in a shared static map, so the same
 * key can later unregister it. Listeners get state 0 on each onAvailable; nothing is reported when
 * a network is lost.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.HashMap;

import app.util2.NetworkUtils;
import tasks.NetworkStateListener;

/**
 * Network availability, and listeners told (state 0) when a network becomes available, keyed by
 * the request they wait for.
 */
public final class ConnectivityObserver {
    /**
     * Maps each waiting request to its callback. Registering the same key twice keeps only the
     * newer callback in the map.
     */
    public static final HashMap<Object, ConnectivityManager.NetworkCallback> callbacks = new HashMap<>();

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network rather than throwing.
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }

    public static void registerListener(Context context, NetworkStateListener listener, Object key) {
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                listener.onNetworkStateChanged(0);
            }
        };
        manager(context).registerDefaultNetworkCallback(callback);
        callbacks.put(key, callback);
    }

    public static void unregisterListener(Context context, NetworkStateListener listener, Object key) {
        // An unknown or already-removed key does nothing.
        ConnectivityManager.NetworkCallback callback = callbacks.remove(key);
        if (callback != null) {
            manager(context).unregisterNetworkCallback(callback);
        }
    }

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
