/*
 * Success logger of SportsGuideFragment's category load.
 */
package app.sports;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A stateless singleton Function1 used as the success callback; super(1) declares one argument.
 */
final class SportsGuideNextLogger extends Lambda<Unit> implements Function1<Object, Unit> {
    static final SportsGuideNextLogger INSTANCE = new SportsGuideNextLogger();

    SportsGuideNextLogger() {
        super(1);
    }

    @Override
    public Unit invoke(Object categories) {
        // Logs at debug level. Concatenation turns the categories into text through their
        // toString, and a null prints as "null".
        Log.d("SportsGuide", "categories: " + categories);
        return Unit.INSTANCE;
    }
}
