/*
 * Error consumer of the controllers' and the app store's Rx chains: prints the failure.
 */
package com.brabetor.ltq.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ErrorHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    public static final ErrorHandler INSTANCE = new ErrorHandler();

    ErrorHandler() {
        super(1);
    }

    @Override
    public Unit invoke(Object error) {
        ((Throwable) error).printStackTrace();
        return Unit.INSTANCE;
    }
}
