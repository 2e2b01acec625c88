/*
 * One programme of the TV guide; times are in milliseconds.
 */
package com.brabetor.core.data;

public class Epg {
    private final String channelId;
    private final String title;
    private final long startTimestamp;
    private final long stopTimestamp;

    public Epg(String channelId, String title, long startTimestamp, long stopTimestamp) {
        this.channelId = channelId;
        this.title = title;
        this.startTimestamp = startTimestamp;
        this.stopTimestamp = stopTimestamp;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getStopTimestamp() {
        return stopTimestamp;
    }

    /** Percent of the programme already shown, 0 to 100. */
    public int getProgress() {
        long length = stopTimestamp - startTimestamp;
        // A stop time not after the start gives 0 instead of dividing by zero.
        if (length <= 0) {
            return 0;
        }
        long done = System.currentTimeMillis() - startTimestamp;
        // Multiplying before dividing keeps integer precision. For a one-hour programme (3600000
        // ms) that started 900000 ms ago the result is 900000*100/3600000 = 25. Before the start
        // the value is clamped to 0, and after the stop to 100.
        return (int) Math.max(0, Math.min(100, done * 100 / length));
    }
}
