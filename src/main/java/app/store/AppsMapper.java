/*
 * Success logger of AppStoreFragment's app load.
 */
package app.store;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A stateless singleton Function1 used as the success callback of the app load.
 */
final class AppsMapper extends Lambda<Unit> implements Function1<Object, Unit> {
    static final AppsMapper INSTANCE = new AppsMapper();

    AppsMapper() {
        super(1);
    }

    @Override
    public Unit invoke(Object apps) {
        // Logs the loaded apps through their toString at debug level under the AppStore tag.
        Log.d("AppStore", "apps: " + apps);
        return Unit.INSTANCE;
    }
}
