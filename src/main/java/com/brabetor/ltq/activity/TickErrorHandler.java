/*
 * Error consumer of the clock in HomeActivity: prints the failure.
 */
package com.brabetor.ltq.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TickErrorHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    static final TickErrorHandler INSTANCE = new TickErrorHandler();

    TickErrorHandler() {
        super(1);
    }

    @Override
    public Unit invoke(Object error) {
        ((Throwable) error).printStackTrace();
        return Unit.INSTANCE;
    }
}
