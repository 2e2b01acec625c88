/*
 * A player of one stream at a time, its states and the listeners it reports to. Event codes:
 * 1001 buffering starts, 1002 buffering ends, 1005 playback completed.
 */
package media;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface VideoPlayer {
    int EVENT_BUFFERING_START = 1001;
    int EVENT_BUFFERING_END = 1002;
    int EVENT_COMPLETED = 1005;

    /** Starts the URL of the playback options at the position in milliseconds. */
    void startPlayback(long position);

    /** Releases the player, then calls onReleased when it is not null. */
    void releasePlayer(Function0<Unit> onReleased);

    enum PlayerState {
        IDLE, BUFFERING, PLAYING, PAUSED, STOPPED, COMPLETED, RELEASED, ERROR
    }

    interface PlayerListener {
        void onError(int what, int extra);
    }

    interface StateListener {
        void onStateChanged(PlayerState state);
    }

    interface PreparedListener {
        void onPrepared();
    }

    interface EventListener {
        void onEvent(int event, int extra);
    }

    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void startPlaybackDefault(VideoPlayer player, long position, int mask, Object unused) {
            player.startPlayback((mask & 1) != 0 ? 0L : position);
        }

        public static void releasePlayerDefault(VideoPlayer player, Function0<Unit> onReleased, int mask, Object unused) {
            player.releasePlayer((mask & 1) != 0 ? null : onReleased);
        }
    }
}
