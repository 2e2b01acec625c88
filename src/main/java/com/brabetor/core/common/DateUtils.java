/*
 * Clock, date formatting and network state for the top bar and the error screens.
 */
package com.brabetor.core.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    public static Date now() {
        return new Date();
    }

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe. The
     * pattern is applied in the default locale.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager or no active network both count as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
