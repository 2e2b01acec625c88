/*
 * Error consumer of HomeActivity's data load: prints the failure.
 */
package com.brabetor.ltq.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SyncErrorHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    /**
     * Stateless, so one shared INSTANCE serves every load.
     */
    static final SyncErrorHandler INSTANCE = new SyncErrorHandler();

    SyncErrorHandler() {
        super(1);
    }

    /**
     * The error arrives as Object because Function1's type is erased; it is cast to Throwable, so
     * any other value throws ClassCastException.
     */
    @Override
    public Unit invoke(Object error) {
        ((Throwable) error).printStackTrace();
        return Unit.INSTANCE;
    }
}
