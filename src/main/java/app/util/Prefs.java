/*
 * The settings store the screens read: the signed-in account and its server, the player's
 * decoder and stream format, the clock's hour format, the TV guide filter, the watch progress
 * of each played URL and the VPN account.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabetor.core.data.ServerInfo;
import com.brabetor.core.data.UserInfo;

/**
 * Each getter returns a default when its key is unset, so a fresh install reads usable values
 * without writing any.
 */
public class Prefs {
    /** The application context of the last Prefs built, for readers that have no context. */
    private static Context appContext;
    /**
     * Every Prefs reads and writes the same "prefs" file through this handle.
     */
    private final SharedPreferences preferences;

    public Prefs(Context context) {
        // Every construction overwrites the static context with the application context, which
        // outlives any activity passed in.
        appContext = context.getApplicationContext();
        // All instances open the same private file, so a value written through one is read by any
        // other.
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * Builds a Prefs from the context stored by an earlier constructor. If no Prefs has been built
     * yet, appContext is null and the constructor throws on it.
     */
    public static Prefs current() {
        return new Prefs(appContext);
    }

    public UserInfo getUserInfo() {
        // An empty or absent username means no account, and null is returned. The portal URL and
        // password default to empty.
        String username = preferences.getString("username", "");
        return username.isEmpty() ? null : new UserInfo(preferences.getString("portal_url", ""),
                username, preferences.getString("password", ""));
    }

    public void setUserInfo(UserInfo userInfo) {
        preferences.edit().putString("portal_url", userInfo.getPortalUrl())
                .putString("username", userInfo.getUsername())
                .putString("password", userInfo.getPassword()).apply();
    }

    public ServerInfo getServerInfo() {
        // Never returns null: unset values give protocol http, an empty url and port 80.
        return new ServerInfo(preferences.getString("server_protocol", "http"),
                preferences.getString("server_url", ""), preferences.getInt("server_port", 80));
    }

    public void setServerInfo(ServerInfo serverInfo) {
        preferences.edit().putString("server_protocol", serverInfo.getProtocol())
                .putString("server_url", serverInfo.getUrl())
                .putInt("server_port", serverInfo.getPort()).apply();
    }

    public String getDecoder() {
        // Defaults when nothing is stored: decoder Native, stream format ts, and a 24-hour clock.
        return preferences.getString("decoder", "Native");
    }

    public String getStreamFormat() {
        return preferences.getString("stream_format", "ts");
    }

    public int getHourFormat() {
        return preferences.getInt("hour_format", 24);
    }

    public boolean isTimelineShowAll() {
        return preferences.getBoolean("timeline_show_all", true);
    }

    public void setTimelineShowAll(boolean showAll) {
        preferences.edit().putBoolean("timeline_show_all", showAll).apply();
    }

    public void setProgress(String url, long position, int percent) {
        // Both values are keyed by the full URL, so URL u uses the keys "position:u" and
        // "percent:u". A single apply writes both together.
        preferences.edit().putLong("position:" + url, position).putInt("percent:" + url, percent).apply();
    }

    /**
     * Returns 0 for a URL never saved; getWatchProgress likewise returns a percent of 0.
     */
    public long getSavedPosition(String url) {
        return preferences.getLong("position:" + url, 0L);
    }

    public int getWatchProgress(String url) {
        return preferences.getInt("percent:" + url, 0);
    }

    /**
     * The VPN values default to an empty host, port 0 and an empty username when unset.
     */
    public String getHost() {
        return preferences.getString("vpn_host", "");
    }

    public int getPort() {
        return preferences.getInt("vpn_port", 0);
    }

    public String getUsername() {
        return preferences.getString("vpn_username", "");
    }
}
