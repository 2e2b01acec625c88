/*
 * When the content and the TV guide were last loaded, for the once-a-day refresh.
 */
package com.brabetor.core.common;

public final class AppSettings {
    public static final AppSettings INSTANCE = new AppSettings();

    private long lastDataUpdate;
    private long lastEpgUpdate;

    private AppSettings() {
    }

    public long getLastDataUpdate() {
        return lastDataUpdate;
    }

    public void setLastDataUpdate(long lastDataUpdate) {
        this.lastDataUpdate = lastDataUpdate;
    }

    public long getLastEpgUpdate() {
        return lastEpgUpdate;
    }

    public void setLastEpgUpdate(long lastEpgUpdate) {
        this.lastEpgUpdate = lastEpgUpdate;
    }
}
