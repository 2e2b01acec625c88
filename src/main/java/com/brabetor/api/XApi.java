/*
 * Client of the IPTV portal's player API (player_api.php), built from the portal URL the user
 * signs in with and the account's credentials. Calls block; callers run them on the io scheduler.
 */
package com.brabetor.api;

import com.brabetor.core.data.Category;
import com.brabetor.core.data.Episode;
import com.brabetor.core.data.Series;
import com.brabetor.core.data.ServerInfo;
import com.brabetor.core.data.Stream;
import com.brabetor.core.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Single;
import kotlin.Pair;

/**
 * Holds the portal URL and credentials, and sends each request as a GET to player_api.php. login
 * is the only call wrapped in a Single. The list calls block and throw on HTTP or JSON failure.
 */
public class XApi {
    private final String portalUrl;
    private final String username;
    private final String password;

    public XApi(String portalUrl, String username, String password) {
        this.portalUrl = portalUrl;
        this.username = username;
        this.password = password;
    }

    /** Checks the account; a refused or expired one fails with the portal's reason. */
    public Single<Pair<UserInfo, ServerInfo>> login() {
        return Single.fromCallable(() -> {
            // An empty query sends only the credentials, and the answer carries the account and
            // server sections.
            JSONObject answer = new JSONObject(call(""));
            JSONObject user = answer.optJSONObject("user_info");
            // auth must be exactly 1; a missing user_info section also counts as wrong
            // credentials.
            if (user == null || user.optInt("auth") != 1) {
                throw new IOException("Wrong username or password");
            }
            // Any status other than "Active" fails. For example, a status of "Expired" gives the
            // message "Account Expired".
            if (!"Active".equals(user.optString("status"))) {
                throw new IOException("Account " + user.optString("status"));
            }
            JSONObject server = answer.getJSONObject("server_info");
            // The protocol defaults to "http", while "url" and "port" are required and throw when
            // absent.
            return new Pair<>(new UserInfo(portalUrl, username, password),
                    new ServerInfo(server.optString("server_protocol", "http"), server.getString("url"), server.getInt("port")));
        });
    }

    public List<Category> getCategories(String action, String type) throws Exception {
        // The answer must be a JSON array; an error object from the portal throws JSONException.
        JSONArray rows = new JSONArray(call("&action=" + action));
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            categories.add(new Category(rows.getJSONObject(i), type));
        }
        return categories;
    }

    /** get_live_streams or get_vod_streams. */
    public List<Stream> getStreams(String action) throws Exception {
        JSONArray rows = new JSONArray(call("&action=" + action));
        List<Stream> streams = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            streams.add(new Stream(rows.getJSONObject(i)));
        }
        return streams;
    }

    public List<Series> getSeries() throws Exception {
        JSONArray rows = new JSONArray(call("&action=get_series"));
        List<Series> series = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            series.add(new Series(rows.getJSONObject(i)));
        }
        return series;
    }

    /** Episodes by season number. */
    public Map<Integer, List<Episode>> getSeriesInfo(int seriesId) throws Exception {
        // The "episodes" object maps season numbers, as strings, to arrays of episodes.
        JSONObject episodes = new JSONObject(call("&action=get_series_info&series_id=" + seriesId)).getJSONObject("episodes");
        // The keys are parsed to Integer before insertion, so the TreeMap orders seasons
        // numerically: "10" comes after "2". A non-numeric key throws NumberFormatException.
        Map<Integer, List<Episode>> seasons = new TreeMap<>();
        for (Iterator<String> keys = episodes.keys(); keys.hasNext(); ) {
            String season = keys.next();
            JSONArray rows = episodes.getJSONArray(season);
            List<Episode> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                list.add(new Episode(rows.getJSONObject(i)));
            }
            seasons.put(Integer.parseInt(season), list);
        }
        return seasons;
    }

    private String call(String query) throws IOException {
        // Every query starts with "&" so it follows the credentials. For example,
        // call("&action=get_series") asks for player_api.php with the username, password and then
        // action=get_series.
        return get(portalUrl + "/player_api.php?username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8") + query);
    }

    public static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits 10 seconds to connect and 30 seconds between reads.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        // Only status 200 is accepted. Any other code fails with the code and the URL in the
        // message.
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        }
        // The caller owns the returned stream and must close it; get does so with
        // try-with-resources.
        return connection.getInputStream();
    }

    static String get(String url) throws IOException {
        try (InputStream in = open(url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; with a non-empty
            // buffer it otherwise returns at least one byte.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
