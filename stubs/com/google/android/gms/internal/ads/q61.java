/*
 * Stand-in for a Google Mobile Ads internal class under its shrunk name (the ads SDK is not rebuilt
 * and no registry serves it): a set of listeners that an event is handed to,
 * each on its own executor.
 */
package com.google.android.gms.internal.ads;

import java.util.Set;
import java.util.function.Consumer;

public class q61<T> {
    private final Set<k81<T>> listeners;

    protected q61(Set<k81<T>> listeners) {
        this.listeners = listeners;
    }

    /** Calls the action with each listener, on that listener's executor. */
    protected final void I0(Consumer<T> action) {
        for (k81<T> listener : listeners) {
            listener.b.execute(() -> action.accept(listener.a));
        }
    }
}
