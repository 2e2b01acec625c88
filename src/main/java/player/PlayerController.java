/*
 * Plays the URL of its playback options on Android's MediaPlayer into a VideoView2, reports
 * states, events and errors to its listeners, and reconnects after an error when the options
 * ask for it.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import media.PlaybackOptions;
import media.VideoPlayer;
import media.VideoView2;

/**
 * Keeps at most one MediaPlayer, and each start releases the one before it; pause, resume, seek
 * and the position getters check state before they touch mediaPlayer.
 */
public class PlayerController implements VideoPlayer {
    private final Context context;
    /**
     * A main-looper handler for delayed reconnects and subtitle posts; stop and startPlayback
     * clear every task on it, which also cancels a reconnect that is waiting.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private VideoView2 videoView;
    /**
     * Defaults until setPlaybackOptions is called: with no URL, startPlayback returns without
     * playing.
     */
    private PlaybackOptions options = new PlaybackOptions();
    private PlayerState state = PlayerState.IDLE;
    /**
     * On MediaPlayer's 0 to 1 scale, taken from the options or from setVolume, whichever was
     * called last.
     */
    private float volume = 1F;
    private PlayerListener playerListener;
    private EventListener eventListener;
    private StateListener stateListener;
    private PreparedListener preparedListener;

    /** The scope is the screen's lifecycle; MediaPlayer runs on its own threads. */
    public PlayerController(Context context, CoroutineScope scope) {
        this.context = context;
    }

    public void setVideoView(VideoView2 videoView) {
        this.videoView = videoView;
    }

    public void setPlaybackOptions(PlaybackOptions options) {
        this.options = options;
        // The volume is copied here, so changing it in the options later has no effect until the
        // options are set again.
        this.volume = options.getVolume();
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void setOnStateChangedListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setOnPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    public PlayerState getState() {
        return state;
    }

    public String getUrl() {
        return options.getUrl();
    }

    @Override
    public void startPlayback(long position) {
        // Pending reconnects are dropped first, so an older reconnect cannot restart playback over
        // this one.
        handler.removeCallbacksAndMessages(null);
        stop();
        // After stop and release, no old player is left; state passes through STOPPED (when it was
        // playing or paused) and RELEASED, and each change reaches the listeners.
        releaseMediaPlayer();
        // A null URL ends here with state RELEASED, or still IDLE when there was no player before.
        if (options.getUrl() == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        // Buffering end is reported before onPrepared, then a positive position is sought, then
        // playback starts if autoStart is set; without autoStart the state stays BUFFERING, so
        // resume, seek and the position getters do nothing.
        player.setOnPreparedListener(mp -> {
            onEvent(EVENT_BUFFERING_END, 0);
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            if (position > 0) {
                // Milliseconds: 90000 resumes at 1:30; the int cast holds positions up to about 24
                // days.
                mp.seekTo((int) position);
            }
            if (options.isAutoStart()) {
                mp.start();
                setState(PlayerState.PLAYING);
            }
        });
        player.setOnCompletionListener(mp -> {
            // COMPLETED is set before the event, so a listener reading getState in onEvent already
            // sees it.
            setState(PlayerState.COMPLETED);
            onEvent(EVENT_COMPLETED, 0);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            onError(what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        player.setOnTimedTextListener((mp, text) -> handler.post(() -> {
            if (videoView != null) {
                // Null text becomes an empty string, which clears the subtitle shown.
                videoView.setSubTitles(text != null ? text.getText() : "");
            }
        }));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoView != null) {
                // The reported size lets AR_ASPECT_FIT_PARENT size the surface to the video's own
                // ratio.
                videoView.setVideoSize(width, height);
            }
        });
        try {
            // Only a User-Agent header is sent, and only when the options set one.
            Map<String, String> headers = new HashMap<>();
            if (options.getUserAgent() != null) {
                headers.put("User-Agent", options.getUserAgent());
            }
            player.setDataSource(context, Uri.parse(options.getUrl()), headers);
            player.setLooping(options.isLooping());
            player.setVolume(volume, volume);
            // Without a video view the stream plays with no picture.
            if (videoView != null) {
                SurfaceHolder holder = videoView.getSurfaceView().getHolder();
                player.setDisplay(holder);
            }
            // BUFFERING and the buffering-start event are reported before prepareAsync, so they
            // come before any prepared or error callback.
            setState(PlayerState.BUFFERING);
            onEvent(EVENT_BUFFERING_START, 0);
            player.prepareAsync();
        } catch (Exception e) {
            // Any exception while setting up is reported like a playback error, with
            // MEDIA_ERROR_UNKNOWN and extra 0, and may schedule a reconnect.
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * State becomes ERROR before the listener hears; with reconnect on, startPlayback(0) runs
     * after the delay, from the beginning, and every new failure schedules the next try until stop
     * or a new start clears the handler.
     */
    private void onError(int what, int extra) {
        setState(PlayerState.ERROR);
        if (playerListener != null) {
            playerListener.onError(what, extra);
        }
        if (options.isReconnect()) {
            handler.postDelayed(() -> startPlayback(0L), options.getReconnectDelay());
        }
    }

    private void onEvent(int event, int extra) {
        if (eventListener != null) {
            eventListener.onEvent(event, extra);
        }
    }

    /**
     * The field is set first, then the state listener and then the view are told, so both see
     * getState already updated.
     */
    private void setState(PlayerState state) {
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        if (videoView != null) {
            videoView.onStateChanged(state);
        }
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    public void pause() {
        if (isPlaying()) {
            // mediaPlayer is non-null here, because PLAYING is set only on a live player and
            // releasing sets RELEASED.
            mediaPlayer.pause();
            setState(PlayerState.PAUSED);
        }
    }

    public void resume() {
        if (state == PlayerState.PAUSED) {
            mediaPlayer.start();
            setState(PlayerState.PLAYING);
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        // Only a player that is playing or paused is stopped; when buffering, completed or in
        // error the player is left to releaseMediaPlayer and state does not change.
        if (mediaPlayer != null && (state == PlayerState.PLAYING || state == PlayerState.PAUSED)) {
            mediaPlayer.stop();
            setState(PlayerState.STOPPED);
        }
    }

    public void release() {
        // The same as releasePlayer with no callback.
        releasePlayer(null);
    }

    @Override
    public void releasePlayer(Function0<Unit> onReleased) {
        stop();
        releaseMediaPlayer();
        // The callback runs after the release, whether or not a player existed.
        if (onReleased != null) {
            onReleased.invoke();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // RELEASED is reported only when a player existed, so releasing twice reports it once.
            setState(PlayerState.RELEASED);
        }
    }

    public void seekTo(int position) {
        // Milliseconds; ignored unless the player is playing or paused.
        if (isPlaying() || state == PlayerState.PAUSED) {
            mediaPlayer.seekTo(position);
        }
    }

    public void seekBy(long offset) {
        // Clamped to 0 through the duration: at 5000 of 60000, an offset of -10000 seeks to 0 and
        // one of +70000 seeks to 60000.
        seekTo((int) Math.max(0L, Math.min(getDuration(), getCurrentPosition() + offset)));
    }

    public long getCurrentPosition() {
        // Returns 0 whenever no player is playing or paused, so callers need no state check.
        return isPlaying() || state == PlayerState.PAUSED ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return isPlaying() || state == PlayerState.PAUSED ? mediaPlayer.getDuration() : 0L;
    }

    /** 0 to 100. */
    public void setVolume(float volume) {
        // Scaled from 0 to 100 down to 0 to 1, so 50 becomes 0.5; it is stored even without a
        // player, and the next start uses it unless setPlaybackOptions replaces it.
        this.volume = volume / 100F;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(this.volume, this.volume);
        }
    }

    /** The names of the stream's subtitle tracks. */
    public List<String> getSubtitles() {
        List<String> names = new ArrayList<>();
        // Track info is not read while buffering; then, and when there is no player, the list is
        // empty.
        if (mediaPlayer != null && state != PlayerState.BUFFERING) {
            for (MediaPlayer.TrackInfo track : mediaPlayer.getTrackInfo()) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
                        || track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    // Each name is the track's language, so two tracks in one language give two
                    // equal names.
                    names.add(track.getLanguage());
                }
            }
        }
        return names;
    }

    /** Selects the subtitle track at the index of getSubtitles. */
    public void selectSubtitle(int index) {
        MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
        int found = -1;
        for (int i = 0; i < tracks.length; i++) {
            int type = tracks[i].getTrackType();
            if ((type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
                    || type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) && ++found == index) {
                mediaPlayer.selectTrack(i);
                return;
            }
        }
    }
}
