/*
 * Details of a movie or an episode.
 */
package com.brabetor.core.data;

import org.json.JSONObject;

public class VodInfo {
    private final String movieImage;

    public VodInfo(JSONObject json) {
        this.movieImage = json.optString("movie_image", null);
    }

    public String getMovieImage() {
        return movieImage;
    }
}
