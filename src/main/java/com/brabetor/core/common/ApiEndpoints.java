/*
 * Addresses of the services the app talks to. The app-store address is a setting: the system
 * property "ltq.store.url" points it at another machine.
 */
package com.brabetor.core.common;

public final class ApiEndpoints {
    public static final ApiEndpoints INSTANCE = new ApiEndpoints();

    private ApiEndpoints() {
    }

    /** Filled with the server URL with port, the username and the password. */
    public String getEpgFormat() {
        return "%s/xmltv.php?username=%s&password=%s";
    }

    public String getStoreUrl() {
        return System.getProperty("ltq.store.url", "http://localhost:8091");
    }
}
