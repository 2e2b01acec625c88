/*
 * A series of the portal; its episodes come with get_series_info.
 */
package com.brabetor.core.data;

import org.json.JSONObject;

public class Series {
    private final int seriesId;
    private final String name;
    private final String cover;
    private final int categoryId;
    private final long lastModified;

    /**
     * A missing series_id, category_id or last_modified becomes 0, and a missing cover becomes
     * null instead of an empty string.
     */
    public Series(JSONObject json) {
        this.seriesId = json.optInt("series_id");
        this.name = json.optString("name");
        this.cover = json.optString("cover", null);
        this.categoryId = json.optInt("category_id");
        this.lastModified = json.optLong("last_modified");
    }

    public int getSeriesId() {
        return seriesId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getLastModified() {
        return lastModified;
    }
}
