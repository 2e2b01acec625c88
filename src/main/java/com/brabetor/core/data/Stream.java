/*
 * A live channel or a movie of the portal.
 */
package com.brabetor.core.data;

import org.json.JSONObject;

public class Stream {
    private final int streamId;
    private final int num;
    private final String name;
    private final String streamType;
    private final String streamIcon;
    private final String epgChannelId;
    private final int categoryId;
    private final String containerExtension;
    private final long added;

    /**
     * One class holds both live channels and movies. stream_type defaults to "live", the icon and
     * EPG id are null when absent, and the container extension defaults to "mp4".
     */
    public Stream(JSONObject json) {
        this.streamId = json.optInt("stream_id");
        this.num = json.optInt("num");
        this.name = json.optString("name");
        this.streamType = json.optString("stream_type", "live");
        this.streamIcon = json.optString("stream_icon", null);
        this.epgChannelId = json.optString("epg_channel_id", null);
        this.categoryId = json.optInt("category_id");
        this.containerExtension = json.optString("container_extension", "mp4");
        this.added = json.optLong("added");
    }

    public int getStreamId() {
        return streamId;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getAdded() {
        return added;
    }

    /** A live channel in the given format ("ts", "m3u8"). */
    public String channelUrl(UserInfo user, ServerInfo server, String format) {
        // The caller-chosen format replaces the container extension. For example, stream 7 with
        // "m3u8" ends in "/live/<user>/<pass>/7.m3u8".
        return server.urlWithPort() + "/live/" + user.getUsername() + "/" + user.getPassword() + "/" + streamId + "." + format;
    }

    /** A movie, in the container the portal names. */
    public String channelUrl(UserInfo user, ServerInfo server) {
        // Uses the portal's container extension. For example, stream 42 with "mkv" ends in
        // "/movie/<user>/<pass>/42.mkv".
        return server.urlWithPort() + "/movie/" + user.getUsername() + "/" + user.getPassword() + "/" + streamId + "." + containerExtension;
    }
}
