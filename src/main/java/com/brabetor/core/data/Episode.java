/*
 * One episode of a series.
 */
package com.brabetor.core.data;

import org.json.JSONObject;

public class Episode {
    private final String id;
    private final int episodeNum;
    private final int season;
    private final String title;
    private final String containerExtension;
    private final VodInfo info;

    /**
     * Missing numbers become 0 and missing strings empty. container_extension defaults to "mp4",
     * and info is null when absent.
     */
    public Episode(JSONObject json) {
        this.id = json.optString("id");
        this.episodeNum = json.optInt("episode_num");
        this.season = json.optInt("season");
        this.title = json.optString("title");
        this.containerExtension = json.optString("container_extension", "mp4");
        JSONObject info = json.optJSONObject("info");
        this.info = info != null ? new VodInfo(info) : null;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public int getSeason() {
        return season;
    }

    public String getTitle() {
        return title;
    }

    public VodInfo getInfo() {
        return info;
    }

    public String channelUrl(UserInfo user, ServerInfo server) {
        // The path is the server base with port, then "/series/", username, password and the
        // episode id with its container extension, such as ".../series/<user>/<pass>/123.mkv".
        return server.urlWithPort() + "/series/" + user.getUsername() + "/" + user.getPassword() + "/" + id + "." + containerExtension;
    }
}
