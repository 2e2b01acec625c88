/*
 * Client of the app-store service, which also serves the sports guide categories. Its address is
 * ApiEndpoints' store URL; the token goes with each request.
 */
package com.brabetor.api;

import com.brabetor.core.common.ApiEndpoints;
import com.brabetor.core.data.Menu;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.model.ExternalApp;
import io.reactivex.Single;

/**
 * Both getters return a deferred Single: nothing is fetched until subscription, and fetch blocks
 * the subscribing thread. HTTP and JSON failures arrive as the Single's error.
 */
public class Api {
    private final String token;

    public Api(String token) {
        this.token = token;
    }

    public Single<List<ExternalApp>> getApps() {
        return Single.fromCallable(() -> {
            JSONArray rows = fetch("/apps");
            List<ExternalApp> apps = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // "name" is required: its absence throws JSONException and fails the whole list. A
                // missing "package" becomes an empty string and a missing "icon" becomes null.
                apps.add(new ExternalApp(row.getString("name"), row.optString("package"), row.optString("icon", null)));
            }
            return apps;
        });
    }

    public Single<List<Menu>> getCategories() {
        return Single.fromCallable(() -> {
            JSONArray rows = fetch("/categories");
            List<Menu> categories = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Both "id" and "name" are required, and one bad row fails the whole list.
                categories.add(new Menu(row.getInt("id"), row.getString("name")));
            }
            return categories;
        });
    }

    private JSONArray fetch(String path) throws Exception {
        // The token is URL-encoded and appended as the only query parameter; for path "/apps" the
        // request is the store URL, then "/apps?token=", then the encoded token.
        return new JSONArray(XApi.get(ApiEndpoints.INSTANCE.getStoreUrl() + path + "?token=" + URLEncoder.encode(token, "UTF-8")));
    }
}
