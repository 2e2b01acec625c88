/*
 * A portal category of live, movie or series streams; it is a menu row with the category id.
 */
package com.brabetor.core.data;

import org.json.JSONObject;

public class Category extends Menu {
    private final String type;

    public Category(int categoryId, String categoryName, String type) {
        super(categoryId, categoryName);
        this.type = type;
    }

    public Category(JSONObject json, String type) {
        this(json.optInt("category_id"), json.optString("category_name"), type);
    }

    public int getCategoryId() {
        return getId();
    }

    public String getCategoryName() {
        return getName();
    }

    public String getType() {
        return type;
    }
}
