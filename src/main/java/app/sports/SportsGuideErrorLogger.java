/*
 * Error logger of SportsGuideFragment's category load.
 */
package app.sports;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A stateless singleton Function1 used as the error callback; super(1) declares its arity of one.
 */
final class SportsGuideErrorLogger extends Lambda<Unit> implements Function1<Object, Unit> {
    static final SportsGuideErrorLogger INSTANCE = new SportsGuideErrorLogger();

    SportsGuideErrorLogger() {
        super(1);
    }

    @Override
    public Unit invoke(Object error) {
        // The cast expects a Throwable. The error is logged with its stack trace under the
        // SportsGuide tag.
        Log.e("SportsGuide", "categories not loaded", (Throwable) error);
        return Unit.INSTANCE;
    }
}
