/*
 * Kotlin Function0 that the store's lazy api field calls on first access; each invoke returns a
 * newly constructed Api.
 */
package app.store;

import com.brabetor.api.Api;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Creates the API client for the app store on first use
final class ApiHolder extends Lambda implements Function0 {
    public static final ApiHolder INSTANCE = new ApiHolder();

    ApiHolder() {
        super(0);
    }

    @Override
    public final Api invoke() {
        return new Api("YOUR_API_TOKEN");
    }
}
