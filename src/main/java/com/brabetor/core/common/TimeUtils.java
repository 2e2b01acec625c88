/*
 * Formats programme times for the player overlays.
 */
package com.brabetor.core.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * The timestamp is in milliseconds since the epoch and is shown in the device's default time
     * zone and locale, for example with pattern "HH:mm".
     */
    public static String formatTime(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }
}
