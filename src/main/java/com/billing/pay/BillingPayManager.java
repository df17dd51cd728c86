/*
 * Holds a billing client and, as a lifecycle observer, ends its connection when the owner is
 * destroyed, then unregisters itself.
 */
package com.billing.pay;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;

public class BillingPayManager implements LifecycleObserver {
    private BillingClient billingClient;
    private volatile int state=0;
    private BillingPayManager() {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // Skips ending the connection when no client was ever set.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        // Removing this observer stops it from receiving further events from that owner's
        // lifecycle.
        Lifecycle lifecycle = owner.getLifecycle();
        lifecycle.removeObserver(this);
    }


}
