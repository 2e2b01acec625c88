/*
 * Shows up to two live streams side by side, each held in a VideoScreen that bundles a frame, its
 * video view, a player, a thumbnail, a display flag and the URL to play. The lazy fields build the
 * two players, the screen list and the screen count on first read; onCreate must set binding
 * before the screen list is first read, because that factory pulls views from the binding.
 * onCreate links each player to its view and wires focus and click listeners. A click stores the
 * screen in selectedScreen and opens a playlist popup whose channel handler receives that screen,
 * and startPlayback plays a screen's stored URL. Focus decides which screen is audible, and both
 * players are released on stop and again on destroy.
 */
package com.brabetor.ltq.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.lifecycle.LifecycleOwnerKt;

import com.Qltq2.ltq.R;
import com.brabetor.core.data.ServerInfo;
import com.brabetor.core.data.UserInfo;
import com.brabetor.ltq.view.PlaylistView;

import app.util.Prefs;
import app.util.ViewUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;

import player.PlayerController;

import media.AspectRatio;
import media.PlaybackOptions;
import media.VideoPlayer;
import media.VideoView2;

import kotlin.text.StringsKt;

import base.BaseActivity;

import app.databinding.ActivityMultiScreenPlayerBinding;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MultiScreenPlayerActivity extends BaseActivity {
    /**
     * Holder tying one on-screen slot to its player. Only urlToPlay can change after construction,
     * and the factory starts it as an empty string, so a screen plays nothing until a URL is set.
     */
    static final class VideoScreen {
        private FrameLayout frame;

        private VideoView2 videoView;

        private PlayerController mediaPlayer;

        private ImageView thumbnail;

        /**
         * True when the frame should be visible; onCreate reads it once to show or hide the frame.
         */
        private boolean shouldDisplay;

        private String urlToPlay;

        /**
         * Every reference argument is checked for null, so a null view, player, thumbnail or URL
         * throws at once and a built screen never holds one.
         */
        public VideoScreen(FrameLayout frame, VideoView2 videoView, PlayerController mediaPlayer, ImageView thumbnail, boolean shouldDisplay, String urlToPlay) {
            Intrinsics.checkNotNullParameter(frame, "frame");
            Intrinsics.checkNotNullParameter(videoView, "videoView");
            Intrinsics.checkNotNullParameter(mediaPlayer, "mediaPlayer");
            Intrinsics.checkNotNullParameter(thumbnail, "thumbnail");
            Intrinsics.checkNotNullParameter(urlToPlay, "urlToPlay");
            this.frame = frame;
            this.videoView = videoView;
            this.mediaPlayer = mediaPlayer;
            this.thumbnail = thumbnail;
            this.shouldDisplay = shouldDisplay;
            this.urlToPlay = urlToPlay;
        }

        public final FrameLayout getFrame() {
            return this.frame;
        }

        public final VideoView2 getVideoView() {
            return this.videoView;
        }

        public final PlayerController getMediaPlayer() {
            return this.mediaPlayer;
        }

        public final ImageView getThumbnail() {
            return this.thumbnail;
        }

        public final boolean getShouldDisplay() {
            return this.shouldDisplay;
        }

        public final String getUrlToPlay() {
            return this.urlToPlay;
        }

        /**
         * Replaces the stream address that startPlayback reads; a blank value makes that method
         * return without touching the player. Null is rejected.
         */
        public final void setUrlToPlay(String urlToPlay) {
            Intrinsics.checkNotNullParameter(urlToPlay, "<set-?>");
            this.urlToPlay = urlToPlay;
        }

        /**
         * Combines all six fields with multiplier 31, the boolean counting as 1 or 0, and adds the
         * URL hash last. It matches equals, which compares the same six fields. Because
         * setUrlToPlay changes the hash, a screen must not be changed while it is used as a hash
         * key.
         */
        @Override
        public int hashCode() {
            int result = this.frame.hashCode();
            result = result * 31 + this.videoView.hashCode();
            result = result * 31 + this.mediaPlayer.hashCode();
            result = result * 31 + this.thumbnail.hashCode();
            int shouldDisplayHash = this.shouldDisplay ? 1 : 0;
            return (result * 31 + shouldDisplayHash) * 31 + this.urlToPlay.hashCode();
        }

        /**
         * Two screens are equal only when all six fields match; views and players are compared
         * with their own equals.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;

            if (!(other instanceof VideoScreen))
                return false;

            VideoScreen videoScreen = (VideoScreen) other;
            if (!Intrinsics.areEqual(this.frame, videoScreen.frame))
                return false;

            if (!Intrinsics.areEqual(this.videoView, videoScreen.videoView))
                return false;

            if (!Intrinsics.areEqual(this.mediaPlayer, videoScreen.mediaPlayer))
                return false;

            if (!Intrinsics.areEqual(this.thumbnail, videoScreen.thumbnail))
                return false;

            if (this.shouldDisplay != videoScreen.shouldDisplay)
                return false;

            if (!Intrinsics.areEqual(this.urlToPlay, videoScreen.urlToPlay))
                return false;

            return true;
        }

        @Override
        public String toString() {
            return "VideoScreen(frame=" + this.frame + ", videoView=" + this.videoView + ", mediaPlayer=" + this.mediaPlayer + ", thumbnail=" + this.thumbnail + ", shouldDisplay=" + this.shouldDisplay + ", urlToPlay=" + this.urlToPlay + ")";
        }
    }

    /**
     * Set in onCreate; every path that reads it throws if it is still unset, so no lazy value that
     * needs it may be read earlier.
     */
    private ActivityMultiScreenPlayerBinding binding;

    /**
     * Screen whose frame was last clicked; it is set before the popup opens, and
     * getSelectedScreenOf exposes it to other classes.
     */
    private VideoScreen selectedScreen;

    /**
     * One player per screen, each created on first read and reused afterwards; mediaPlayer1
     * belongs to the first screen and mediaPlayer2 to the second.
     */
    private final Lazy mediaPlayer1;

    private final Lazy mediaPlayer2;

    private final Lazy userInfo;

    private final Lazy serverInfo;

    private final Lazy prefs;

    /**
     * List of the two screens, built on first read from the binding, so it depends on onCreate
     * having assigned binding first.
     */
    private final Lazy screens;

    /**
     * Screen count taken from the launching intent, defaulting to 2.
     */
    private final Lazy numOfScreens;

    /**
     * Only wraps factories. Nothing runs until each value is first read.
     */
    public MultiScreenPlayerActivity() {
        this.mediaPlayer1 = LazyKt.lazy(new MediaPlayerOneFactory());
        this.mediaPlayer2 = LazyKt.lazy(new MediaPlayerTwoFactory());
        this.userInfo = LazyKt.lazy(UserInfoProvider.INSTANCE);
        this.serverInfo = LazyKt.lazy(ServerInfoProvider.INSTANCE);
        this.prefs = LazyKt.lazy(new PrefsFactory());
        this.screens = LazyKt.lazy(new VideoScreensFactory());
        this.numOfScreens = LazyKt.lazy(new NumOfScreensFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must be assigned before getScreens is called below, since the screen factory
        // reads it.
        ActivityMultiScreenPlayerBinding activityMultiScreenPlayerBinding = ActivityMultiScreenPlayerBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(activityMultiScreenPlayerBinding, "inflate(layoutInflater)");
        this.binding = activityMultiScreenPlayerBinding;
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityMultiScreenPlayerBinding = null;
        }

        setContentView(activityMultiScreenPlayerBinding.getRoot());
        ActivityMultiScreenPlayerBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }

        // Both views use the same 16:9 fit-parent ratio, and neither consumes touch events,
        // leaving them to the frame whose listeners are set below.
        binding.videoView1.setAspectRatio(AspectRatio.AR_16_9_FIT_PARENT);
        binding.videoView2.setAspectRatio(AspectRatio.AR_16_9_FIT_PARENT);
        binding.videoView1.setConsumeTouchEvent(false);
        binding.videoView2.setConsumeTouchEvent(false);
        // First read of getScreens, which builds both players and both screens. Each player is
        // attached to its view here, before any playback can start.
        Iterator<VideoScreen> iterator = getScreens().iterator();
        while (iterator.hasNext()) {
            VideoScreen screen = iterator.next();
            if (!screen.getShouldDisplay()) {
                ViewUtils.hide(screen.getFrame());
            } else {
                ViewUtils.show(screen.getFrame());
            }
            PlayerController mediaPlayer = screen.getMediaPlayer();
            VideoView2 videoView = screen.getVideoView();
            mediaPlayer.setVideoView(videoView);
            // Each lambda captures its own screen, so focus and clicks act on that screen only.
            screen.getFrame().setOnFocusChangeListener((v, hasFocus) -> onScreenFocusChanged(screen, v, hasFocus));
            screen.getFrame().setOnClickListener(v -> onScreenClicked(this, screen, v));
        }
    }

    /**
     * Releases both players; onStop has already called the same method, so on a normal exit the
     * release helper runs twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayers();
    }

    /**
     * Finishes straight away instead of running the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Gives the focused screen full volume and mutes the one losing focus, so with two screens
     * only the focused one is heard. Playback starts at volume 0 (see startPlayback), so a screen
     * stays silent until a focus change raises it.
     */
    private static final void onScreenFocusChanged(VideoScreen screen, View v, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(screen, "$it");
        if (hasFocus) {
            screen.getMediaPlayer().setVolume(100.0f);
        } else {
            screen.getMediaPlayer().setVolume(0.0f);
        }
    }

    /**
     * Remembers the clicked screen, then opens a playlist popup centred on the screen's frame, with
     * zero offsets. The channel handler receives the screen, the
     * activity and the popup. The popup is focusable, so it takes key input while it is open.
     */
    private static final void onScreenClicked(MultiScreenPlayerActivity activity, VideoScreen screen, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(screen, "$it");
        activity.selectedScreen = screen;
        PopupWindow popupWindow = new PopupWindow(activity);
        View popupView = LayoutInflater.from(activity).inflate(R.layout.playlist_popup, null);
        ((PlaylistView)popupView.findViewById(R.id.playlistView)).setOnChannelClickListener(new ChannelClickHandler(screen, activity, popupWindow));
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(screen.getFrame(), Gravity.CENTER, 0, 0);
    }

    /**
     * Configures and starts the screen's player for its stored URL. It returns early only when the
     * URL is blank: "" or "   " stops here. A null screen skips this check and then fails every
     * later null test, so nothing happens.
     */
    private final void startPlayback(VideoScreen screen) {
        String url;
        if ((screen == null || (url = screen.getUrlToPlay()) == null) ? false : StringsKt.isBlank(url)) {
            return;
        }
        PlayerController playerController;
        if (screen != null) {
            playerController = screen.getMediaPlayer();
        } else {
            playerController = null;
        }
        // Replaces any earlier listener on this player, so a playback error shows the same toast
        // each time.
        if (playerController != null)
            playerController.setPlayerListener(new VideoPlayer.PlayerListener() {
                @Override
                public void onError(int what, int extra) {
                    ViewUtils.makeToast(MultiScreenPlayerActivity.this, "INFO",
                            "Stream currently not available, our team are working on getting this fixed",
                            R.drawable.ic_info).show();
                }
            });

        if (playerController != null) {
            // Live playback options: start on load, a 3000 ms connect timeout, a 4000 ms read
            // timeout and automatic reconnect. The stream begins muted, so only focus raises the
            // volume.
            PlaybackOptions playbackOptions = new PlaybackOptions();
            playbackOptions.setUrl(screen != null ? screen.getUrlToPlay() : null);
            playbackOptions.setAutoStart(true);
            playbackOptions.setConnectTimeout(3000L);
            playbackOptions.setAutoReconnect(true);
            playbackOptions.setVolume(0.0f);
            playbackOptions.setReadTimeout(4000L);
            // Hardware decoding is on when the saved decoder is "HardDecoder" or "Native"; any
            // other value turns it off.
            playbackOptions.setHardwareDecoding(Intrinsics.areEqual(getPrefs().getDecoder(), "HardDecoder") ? true : Intrinsics.areEqual(getPrefs().getDecoder(), "Native"));
            playbackOptions.setLiveStream(true);
            playbackOptions.setUserAgent("LTQ/3.0.047");
            playerController.setPlaybackOptions(playbackOptions);
        }
        // Start is called only after the options are set, so the player starts with this URL.
        if (screen != null) {
            if (playerController != null)
                VideoPlayer.DefaultImpls.startPlaybackDefault(playerController, 0L, 1, null);

        }
    }

    /**
     * Requires binding to be set, otherwise it throws before touching the players. Each lazy
     * player is read and released through the VideoPlayer defaults helper.
     */
    private final void releasePlayers() {
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        VideoPlayer.DefaultImpls.releasePlayerDefault(getMediaPlayer1(), null, 1, null);
        VideoPlayer.DefaultImpls.releasePlayerDefault(getMediaPlayer2(), null, 1, null);
    }

    /**
     * Returns the player built by MediaPlayerOneFactory on the first call and the same instance
     * afterwards; getMediaPlayer2 does the same for the second factory.
     */
    private final PlayerController getMediaPlayer1() {
        return (PlayerController) this.mediaPlayer1.getValue();
    }

    private final PlayerController getMediaPlayer2() {
        return (PlayerController) this.mediaPlayer2.getValue();
    }

    /**
     * Unboxes the cached intent extra, which is 2 when the intent carries none.
     */
    private final int getNumOfScreens() {
        return (Integer) this.numOfScreens.getValue();
    }

    private final Prefs getPrefs() {
        return (Prefs) this.prefs
                .getValue();
    }

    private final UserInfo getUserInfo() {
        return (UserInfo) this.userInfo.getValue();
    }

    private final ServerInfo getServerInfo() {
        return (ServerInfo) this.serverInfo.getValue();
    }

    private final ArrayList<VideoScreen> getScreens() {
        return (ArrayList<VideoScreen>) this.screens.getValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Releases both players when the activity stops; onDestroy later calls the same method again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releasePlayers();
    }

    /**
     * Static accessors that expose private state to the inner factory classes and other classes;
     * getBindingOf returns null before onCreate.
     */
    public static final ActivityMultiScreenPlayerBinding getBindingOf(MultiScreenPlayerActivity activity) {
        return activity.binding;
    }

    public static final VideoScreen getSelectedScreenOf(MultiScreenPlayerActivity activity) {
        return activity.selectedScreen;
    }

    public static final PlayerController getMediaPlayer1Of(MultiScreenPlayerActivity activity) {
        return activity.getMediaPlayer1();
    }

    public static final PlayerController getMediaPlayer2Of(MultiScreenPlayerActivity activity) {
        return activity.getMediaPlayer2();
    }

    public static final int getNumOfScreensOf(MultiScreenPlayerActivity activity) {
        return activity.getNumOfScreens();
    }

    public static final Prefs getPrefsOf(MultiScreenPlayerActivity activity) {
        return activity.getPrefs();
    }

    public static final ServerInfo getServerInfoOf(MultiScreenPlayerActivity activity) {
        return activity.getServerInfo();
    }

    public static final UserInfo getUserInfoOf(MultiScreenPlayerActivity activity) {
        return activity.getUserInfo();
    }

    /**
     * Entry point for other classes, with the same early return on a blank URL as startPlayback.
     */
    public static final void startPlaybackOf(MultiScreenPlayerActivity activity, VideoScreen screen) {
        activity.startPlayback(screen);
    }

    /**
     * Builds the first screen's player from the activity and the activity's lifecycle scope.
     * MediaPlayerTwoFactory builds the second one the same way, giving two separate instances.
     */
    private final class MediaPlayerOneFactory extends Lambda<PlayerController> implements Function0<PlayerController> {
        MediaPlayerOneFactory() {
            super(0);
        }

        @Override
        public final PlayerController invoke() {
            return new PlayerController(MultiScreenPlayerActivity.this, LifecycleOwnerKt.getLifecycleScope(MultiScreenPlayerActivity.this));
        }
    }

    private final class MediaPlayerTwoFactory extends Lambda<PlayerController> implements Function0<PlayerController> {
        MediaPlayerTwoFactory() {
            super(0);
        }

        @Override
        public final PlayerController invoke() {
            return new PlayerController(MultiScreenPlayerActivity.this, LifecycleOwnerKt.getLifecycleScope(MultiScreenPlayerActivity.this));
        }
    }

    private final class NumOfScreensFactory extends Lambda<Integer> implements Function0<Integer> {
        NumOfScreensFactory() {
            super(0);
        }

        @Override
        public final Integer invoke() {
            // Reads "numOfScreens" from the launching intent, using 2 when it is absent.
            return MultiScreenPlayerActivity.this.getIntent().getIntExtra("numOfScreens", 2);
        }
    }

    private final class PrefsFactory extends Lambda<Prefs> implements Function0<Prefs> {
        PrefsFactory() {
            super(0);
        }

        @Override
        public final Prefs invoke() {
            return new Prefs(MultiScreenPlayerActivity.this);
        }
    }

    /**
     * Builds the two screens in a fixed order from the binding views and their players, each with
     * an empty URL. The first is shown when the screen count is at least 1 and the second when it
     * is at least 2, so the default of 2 shows both, 1 shows the first alone and 0 shows none.
     */
    private final class VideoScreensFactory extends Lambda<ArrayList<VideoScreen>> implements Function0<ArrayList<VideoScreen>> {
        VideoScreensFactory() {
            super(0);
        }

        @Override
        public final ArrayList<VideoScreen> invoke() {
            ArrayList<VideoScreen> arrayList = new ArrayList();
            MultiScreenPlayerActivity activity = MultiScreenPlayerActivity.this;
            // Throws if onCreate has not yet assigned binding.
            ActivityMultiScreenPlayerBinding activityMultiScreenPlayerBinding = MultiScreenPlayerActivity.getBindingOf(activity);
            if (activityMultiScreenPlayerBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            arrayList.add(new VideoScreen(activityMultiScreenPlayerBinding.videoFrame1, activityMultiScreenPlayerBinding.videoView1, MultiScreenPlayerActivity.getMediaPlayer1Of(activity), activityMultiScreenPlayerBinding.imgThumb1, (MultiScreenPlayerActivity.getNumOfScreensOf(activity) < 1) ? false : true, ""));
            arrayList.add(new VideoScreen(activityMultiScreenPlayerBinding.videoFrame2, activityMultiScreenPlayerBinding.videoView2, MultiScreenPlayerActivity.getMediaPlayer2Of(activity), activityMultiScreenPlayerBinding.imgThumb2, (MultiScreenPlayerActivity.getNumOfScreensOf(activity) < 2) ? false : true, ""));
            return arrayList;
        }
    }
}
