/*
 * What a player is to play and how: the URL, its request headers, looping, start volume, and
 * whether and when to reconnect after an error.
 */
package media;

/**
 * PlayerController reads the URL, user agent and looping when playback starts, autoStart when the
 * stream is prepared, the reconnect settings after an error, and the volume when the options are
 * set.
 */
public class PlaybackOptions {
    private String url;
    private String userAgent;
    private boolean looping;
    private boolean liveStream;
    /**
     * True by default: a prepared stream starts playing unless this is turned off.
     */
    private boolean autoStart = true;
    private boolean hardwareDecoding;
    private boolean cacheEnabled;
    /**
     * One flag behind three setters (setAutoReconnect, setReconnectEnabled and setRetryEnabled),
     * so whichever is called last wins.
     */
    private boolean reconnect;
    /**
     * In milliseconds: the default 3000 tries a reconnect three seconds after an error;
     * setRetryDelay writes the same field.
     */
    private long reconnectDelay = 3000L;
    private long connectTimeout;
    private long readTimeout;
    /**
     * On MediaPlayer's 0 to 1 scale, where 1 is full volume, unlike PlayerController.setVolume,
     * which takes 0 to 100.
     */
    private float volume = 1F;

    public String getUrl() {
        return url;
    }

    /**
     * A null URL makes startPlayback return after it has released the previous player.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLiveStream() {
        return liveStream;
    }

    public void setLiveStream(boolean liveStream) {
        this.liveStream = liveStream;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setHardwareDecoding(boolean hardwareDecoding) {
        this.hardwareDecoding = hardwareDecoding;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public void setAutoReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public void setReconnectEnabled(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public void setRetryEnabled(boolean retry) {
        this.reconnect = retry;
    }

    public long getReconnectDelay() {
        return reconnectDelay;
    }

    public void setReconnectDelay(long delay) {
        this.reconnectDelay = delay;
    }

    public void setRetryDelay(long delay) {
        this.reconnectDelay = delay;
    }

    public void setConnectTimeout(long timeout) {
        this.connectTimeout = timeout;
    }

    public void setReadTimeout(long timeout) {
        this.readTimeout = timeout;
    }

    public float getVolume() {
        return volume;
    }

    /** 0 to 1. */
    public void setVolume(float volume) {
        // Not clamped: a value outside 0 to 1 is passed on to MediaPlayer as it is.
        this.volume = volume;
    }
}
