package com.billing.pay.livedata;

import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediatorSingleLiveEvent<T> extends MediatorLiveData<T> {

    /**
     * Starts set, so the first value is delivered, and each new value sets it again. Every wrapped
     * observer shares this one flag, so only one delivery of a value passes the check.
     */
    private final AtomicBoolean pending = new AtomicBoolean(true);

    // Passes the value on only while the pending flag is still set, then clears it.
    private void deliverOnce(Observer<? super T> observer, T t) {
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }

    @Override
    @MainThread
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        hasActiveObservers();
        super.observe(owner, (t) -> deliverOnce(observer, t));
    }

    @Override
    @MainThread
    public void setValue(T t) {
        pending.set(true);
        super.setValue(t);
    }
}
