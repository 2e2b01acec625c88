/* Stand-in for the Caster cast library (not served here): casting needs a cast device, so there is none. */
package com.mradzinski.caster;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

public final class Caster {
    /** No cast framework runs here, so nothing is configured. */
    public static Caster configure(Activity activity) {
        return null;
    }

    public void setupMediaRouteButton(MediaRouteButton button, Boolean showIfNoDevices) {
    }
}
