/* Stand-in for the Bugsnag crash reporter (not served here): it keeps the user it is given. */
package com.bugsnag.android;

public final class Bugsnag {
    private static String[] user;

    public static void setUser(String id, String email, String name) {
        user = new String[]{id, email, name};
    }
}
