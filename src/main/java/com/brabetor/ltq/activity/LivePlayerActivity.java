/*
 * Plays the live channel named by the "stream" intent extra, with channel info, a channel list
 * grouped by category and playback controls shown over the video. onCreate wires the controller's
 * clicks, looks up the stream, starts playback, fills in channel info and then loads categories.
 * Each category result sets categories and calls showCategory, which loads that category's streams
 * into the adapter. The current stream, categoryIndex and aspectIndex are shared state: clicks and
 * key presses change them, and startPlayback and updateChannelInfo read them. onPause stops
 * playback and onResume rebuilds it from scratch.
 */
package com.brabetor.ltq.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Qltq2.ltq.R;
import com.brabetor.core.data.Category;
import com.brabetor.core.data.ServerInfo;
import com.brabetor.core.data.Stream;
import com.brabetor.core.data.UserInfo;
import com.brabetor.ltq.view.LiveMediaController;

import app.adapter.AppsAdapter;

import base.BaseActivity;

import app.databinding.LivePlayerBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import media.AspectRatio;
import media.PlaybackOptions;
import media.VideoPlayer;

import player.PlayerController;

import io.reactivex.Observable;
import io.realm.RealmResults;

import app.data.ContentRepository;

import app.util.Prefs;
import app.util.ViewUtils;

public final class LivePlayerActivity extends BaseActivity {
    private LivePlayerBinding binding;

    /**
     * Channel now playing; null only when the intent id matched nothing, in which case onCreate
     * finishes before playback starts.
     */
    private Stream stream;

    /**
     * Each of these four handles is only ever finished with dispose(), either before it is
     * replaced or in onDestroy.
     */
    private Disposable streamDisposable;
    private Disposable epgDisposable;
    private Disposable channelHideDisposable;
    private Disposable reloadDisposable;
    /**
     * Index into categories; nextCategory and previousCategory wrap it at both ends.
     */
    private int categoryIndex;
    /**
     * Index into AspectRatio.values(); the aspect click wraps it back to 0 after the last entry.
     */
    private int aspectIndex;

    /**
     * Starts empty and is replaced by a frozen result list each time the category query reports a
     * change.
     */
    private List categories = new ArrayList<>();

    /**
     * The live category and stream queries; a stream query's listener is removed when another
     * category replaces it, and both are removed in onDestroy.
     */
    private RealmResults<Category> categoryResults;
    private RealmResults<Stream> streamResults;

    /**
     * Each Lazy is built on first getValue through the matching getter, so creation waits until
     * first use.
     */
    private final Lazy playerController;
    private final Lazy userInfo;
    private final Lazy serverInfo;
    private final Lazy prefs;
    private final Lazy timeFormat;
    private final Lazy adapter;

    public LivePlayerActivity() {
        this.playerController = LazyKt.lazy(() -> new PlayerController(this, LifecycleOwnerKt.getLifecycleScope(this)));
        this.userInfo = LazyKt.lazy(UserInfoProvider.INSTANCE);
        this.serverInfo = LazyKt.lazy(ServerInfoProvider.INSTANCE);
        this.prefs = LazyKt.lazy(() -> new Prefs(this));
        // A 12-hour preference gives "hh:mm a" (for example 03:05 PM); any other value gives the
        // 24-hour "HH:mm".
        this.timeFormat = LazyKt.lazy(() -> this.getPrefs().getHourFormat() == 12 ? "hh:mm a" : "HH:mm");
        this.adapter = LazyKt.lazy(() -> new AppsAdapter(AdapterItemRenderer.INSTANCE, new AdapterItemSelector(this)));
    }

    /**
     * The listener runs on every change to the category results, not just once, so each change
     * calls showCategory again, back at the first category when the list has shrunk below the
     * shown one.
     */
    private final void loadCategories() {
        // Mask 31: every optional argument takes its default value
        this.categoryResults = ContentRepository.getCategoriesDefault(ContentRepository.INSTANCE, false, false, false, false, 0, 31, null);
        this.categoryResults
                .addChangeListener((results, changeSet) -> {
                    this.categories = results.freeze();
                    if (this.categoryIndex >= this.categories.size()) {
                        this.categoryIndex = 0;
                    }
                    if (!this.categories.isEmpty()) {
                        this.showCategory();
                    }
                });
    }

    /**
     * Returns early while categories is empty, because categoryIndex has nothing to index yet.
     */
    private final void loadStreams() {
        if (this.categories.isEmpty()) {
            return;
        }
        if (this.streamResults != null) {
            this.streamResults.removeAllChangeListeners();
        }
        // Under Kotlin's default-mask convention, mask 6 (bits 2 and 4) makes the second and third
        // arguments, false and null, take their defaults; only the category id is used.
        this.streamResults = ContentRepository.getStreamsByCategoryDefault(ContentRepository.INSTANCE, ((Category) this.categories.get(this.categoryIndex)).getCategoryId(), false, null, 6, null);
        this.streamResults
                .addChangeListener((results, changeSet) -> {
                    this.getAdapter().submitList(results.freeze());
                    // Both submitList and a full notifyDataSetChanged run on every result change,
                    // so the whole list is redrawn.
                    this.getAdapter().notifyDataSetChanged();
                    RecyclerView listChannels = this.binding.listChannels;
                    listChannels.scrollToPosition(0);
                    // The holder for position 0 is looked up 100 ms later, and both the holder and
                    // its itemView are null-checked before focus is requested.
                    listChannels.postDelayed(() -> {
                        RecyclerView.ViewHolder holder = listChannels.findViewHolderForAdapterPosition(0);
                        if (holder != null) {
                            View itemView = holder.itemView;
                            if (itemView != null) {
                                itemView.requestFocus();
                            }
                        }
                    }, 100L);
                });
    }

    /**
     * Does nothing when stream is null; otherwise every field on the media controller is refreshed
     * from the current stream.
     */
    private final void updateChannelInfo() {
        LivePlayerBinding binding = this.binding;
        LiveMediaController controller = binding.mediaController;
        Stream stream = this.stream;
        if (stream != null) {
            controller.setImage(stream.getStreamIcon());
            // The number is zero-padded to four digits: num 7 and name "News" give "0007 - News".
            String title = String.format("%04d - %s", stream.getNum(), stream.getName());
            controller.setTitle(title);
            ContentRepository repository = ContentRepository.INSTANCE;
            // Both the current and the next programme are looked up by the stream's EPG channel
            // id, not by its stream id.
            controller.setCurrentProgram(repository.getCurrentProgram(stream.getEpgChannelId()));
            controller.setNextProgram(repository.getNextProgram(stream.getEpgChannelId()));
        }
    }

    /**
     * Expects categoryIndex to be valid for a non-empty categories list, since get is called
     * without a bounds check.
     */
    private final void showCategory() {
        LivePlayerBinding binding = this.binding;
        binding.txtCategory.setText(((Category) this.categories.get(this.categoryIndex)).getCategoryName());
        // Restarts the hide countdown so the panel stays up while the user browses categories.
        this.scheduleHideChannels();
        this.loadStreams();
    }

    /**
     * Hides the panel at once and disposes the pending hide handle so it does not fire later.
     */
    private final void hideChannelList() {
        LivePlayerBinding binding = this.binding;
        LinearLayout layoutChannels = binding.layoutChannels;
        ViewUtils.hide(layoutChannels);
        Disposable channelHideDisposable = this.channelHideDisposable;
        if (channelHideDisposable != null) {
            channelHideDisposable.dispose();
        }
    }

    private final void nextCategory() {
        if (this.categories.isEmpty()) {
            return;
        }
        // Wraps forward: with 5 categories, index 4 becomes 0.
        if (this.categoryIndex + 1 >= this.categories.size()) {
            this.categoryIndex = 0;
        } else {
            ++this.categoryIndex;
        }

        this.showCategory();
    }

    private final void previousCategory() {
        if (this.categories.isEmpty()) {
            return;
        }
        // Wraps backward: with 5 categories, index 0 becomes 4.
        if (this.categoryIndex - 1 < 0) {
            this.categoryIndex = this.categories.size() - 1;
        } else {
            --this.categoryIndex;
        }

        this.showCategory();
    }

    private final void showChannelList() {
        LivePlayerBinding binding = this.binding;
        LinearLayout layoutChannels = binding.layoutChannels;
        ViewUtils.show(layoutChannels);
        // Searches the adapter's current list, so it only finds the playing stream if that stream
        // is in the category now shown.
        List currentList = this.getAdapter().getCurrentList();
        Iterator iterator = currentList.iterator();
        int position = 0;
        // Position of the playing stream in the list, -1 when it is not there
        while (true) {
            if (!iterator.hasNext()) {
                position = -1;
                break;
            }
            Stream item = (Stream) iterator.next();
            Stream current = this.stream;
            // Items are matched by stream id, not by object identity, because the adapter holds
            // frozen copies.
            if (item != null && current != null && item.getStreamId() == current.getStreamId()) {
                break;
            }
            position++;
        }

        // The position is copied into a new local because the delayed lambda can only capture an
        // effectively final variable.
        int index = position;
        binding.listChannels.scrollToPosition(index);
        binding.listChannels.postDelayed(() -> {
            RecyclerView.ViewHolder holder = binding.listChannels.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                View itemView = holder.itemView;
                if (itemView != null) {
                    itemView.requestFocus();
                }
            }
        }, 100L);
    }

    /**
     * Runs from onCreate, from onResume and from the delayed reload, so it sets listeners and
     * options from scratch each time.
     */
    private final void startPlayback() {
        if (this.stream == null) {
            return;
        }

        LivePlayerBinding binding = this.binding;
        this.getPlayerController().setPlayerListener(new VideoPlayer.PlayerListener() {
            @Override
            public void onError(int what, int extra) {
                // Any player error only shows an info message; retrying is left to the retry and
                // reconnect options below.
                ViewUtils.showAlert(LivePlayerActivity.this, "INFO", "Stream currently not available, our team are working on getting this fixed", R.drawable.ic_info).show();
            }
        });
        this.getPlayerController().setEventListener(new PlaybackEventListener(binding));
        PlayerController playerController = this.getPlayerController();
        PlaybackOptions options = new PlaybackOptions();
        Stream stream = this.stream;
        // The URL is built from the user info, the server info and the preferred stream format, so
        // a preference change takes effect on the next call.
        options.setUrl(stream != null ? stream.channelUrl(this.getUserInfo(), this.getServerInfo(), this.getPrefs().getStreamFormat()) : null);
        options.setRetryEnabled(true);
        options.setRetryDelay(3000L);
        options.setReconnectEnabled(true);
        options.setReconnectDelay(4000L);
        // Hardware decoding is on when the decoder preference is "HardDecoder" or "Native", and
        // off for any other value.
        options.setHardwareDecoding("HardDecoder".equals(this.getPrefs().getDecoder()) || "Native".equals(this.getPrefs().getDecoder()));
        options.setLiveStream(true);
        options.setUserAgent("LTQ/3.0.047");
        playerController.setPlaybackOptions(options);
        // Mask 1 makes the first argument take its default, so the 0L passed here is ignored.
        VideoPlayer.DefaultImpls.startPlaybackDefault(this.getPlayerController(), 0L, 1, null);
        binding.mediaController.setControlsVisible(true);
    }

    /**
     * Disposes any pending reload handle first, so quick next/previous presses replace one
     * another instead of adding up.
     */
    private final void scheduleReload() {
        Disposable reloadDisposable = this.reloadDisposable;
        if (reloadDisposable != null) {
            reloadDisposable.dispose();
        }

        // Built with a 200 millisecond delay; its callback calls startPlayback, which reads
        // whatever stream is current at that moment.
        Observable timer = Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        this.reloadDisposable = timer.subscribe(it -> this.startPlayback());
    }

    /**
     * Disposes any earlier hide handle so that only the latest 20 second countdown remains.
     */
    private final void scheduleHideChannels() {
        Disposable channelHideDisposable = this.channelHideDisposable;
        if (channelHideDisposable != null) {
            channelHideDisposable.dispose();
        }

        Observable timer = Observable.timer(20L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        this.channelHideDisposable = timer.subscribe(
                it -> ViewUtils.hide(this.binding.layoutChannels),
                error -> TickErrorHandler.INSTANCE.invoke(error));
    }

    private final void togglePlayback() {
        if (this.getPlayerController().isPlaying()) {
            this.getPlayerController().pause();
        } else {
            this.getPlayerController().resume();
        }
    }

    private final PlayerController getPlayerController() {
        return (PlayerController) this.playerController.getValue();
    }

    private final UserInfo getUserInfo() {
        return (UserInfo) this.userInfo.getValue();
    }

    private final ServerInfo getServerInfo() {
        return (ServerInfo) this.serverInfo.getValue();
    }

    private final Prefs getPrefs() {
        return (Prefs) this.prefs.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = LivePlayerBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        LivePlayerBinding binding = this.binding;

        this.getPlayerController().setVideoView(binding.videoView);
        binding.videoView.setVideoController(binding.mediaController);
        binding.mediaController.setNextClick(it -> {
            Stream current = this.stream;
            // Mask 2 makes the 0L argument take its default; a missing current stream sends -1 as
            // the channel number.
            Stream next = ContentRepository.getNextStreamDefault(ContentRepository.INSTANCE, current != null ? current.getNum() : -1, 0L, 2, null);
            // When there is no next stream, the current one is kept, and its info is refreshed and
            // it is reloaded anyway.
            this.stream = next == null ? this.stream : next;
            this.updateChannelInfo();
            this.scheduleReload();
            return Unit.INSTANCE;
        });
        binding.mediaController.setPrevClick(it -> {
            Stream current = this.stream;
            Stream previous = ContentRepository.getPreviousStreamDefault(ContentRepository.INSTANCE, current != null ? current.getNum() : -1, 0L, 2, null);
            this.stream = previous == null ? this.stream : previous;
            this.updateChannelInfo();
            this.scheduleReload();
            return Unit.INSTANCE;
        });
        binding.mediaController.setPlayClick(it -> {
            this.togglePlayback();
            return Unit.INSTANCE;
        });
        binding.mediaController.setSubtitleList(it -> {
            ViewUtils.showSubtitleDialog(this.getPlayerController(), this.getSupportFragmentManager());
            return Unit.INSTANCE;
        });
        TextView txtCategory = binding.txtCategory;
        // categories is still empty here because loadCategories runs at the end of onCreate, so
        // getOrNull gives null and the label starts empty.
        Category category = (Category) CollectionsKt.getOrNull(this.categories, this.categoryIndex);
        txtCategory.setText(category != null ? category.getCategoryName() : null);
        binding.btnNextCategory.setOnClickListener(view -> this.nextCategory());
        binding.btnPrevCategory.setOnClickListener(view -> this.previousCategory());
        RecyclerView listChannels = binding.listChannels;
        listChannels.setLayoutManager(new LinearLayoutManager(this));
        listChannels.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listChannels.setAdapter(this.getAdapter());
        binding.mediaController.setPlaylistClick(new PlaylistClickListener(binding, this));
        binding.mediaController.setAspectClick(it -> {
            this.aspectIndex = this.aspectIndex + 1;
            // For example, with 3 ratios index 2 goes to 3, which is above 2, and so wraps to 0.
            if (this.aspectIndex > AspectRatio.values().length - 1) {
                this.aspectIndex = 0;
            }
            binding.videoView.setAspectRatio(AspectRatio.values()[this.aspectIndex]);
            return Unit.INSTANCE;
        });
        int streamId = this.getIntent().getIntExtra("stream", -1);
        this.stream = ContentRepository.INSTANCE.getStream(streamId);
        // An unknown or missing id (the default is -1) closes the screen, and the return skips
        // startPlayback, updateChannelInfo and loadCategories.
        if (this.stream == null) {
            this.finish();
            return;
        }
        this.startPlayback();
        this.updateChannelInfo();
        this.loadCategories();
    }

    @Override
    protected void onDestroy() {
        this.getPlayerController().stop();
        // Mask 1 makes the null argument take its default value.
        VideoPlayer.DefaultImpls.releasePlayerDefault(this.getPlayerController(), null, 1, null);
        LivePlayerBinding binding = this.binding;
        binding.videoView.release();
        // Each of the four handles is disposed only when it is non-null, because any of them may
        // never have been assigned.
        Disposable streamDisposable = this.streamDisposable;
        if (streamDisposable != null) {
            streamDisposable.dispose();
        }

        Disposable epgDisposable = this.epgDisposable;
        if (epgDisposable != null) {
            epgDisposable.dispose();
        }

        Disposable reloadDisposable = this.reloadDisposable;
        if (reloadDisposable != null) {
            reloadDisposable.dispose();
        }

        Disposable channelHideDisposable = this.channelHideDisposable;
        if (channelHideDisposable != null) {
            channelHideDisposable.dispose();
        }

        if (this.categoryResults != null) {
            this.categoryResults.removeAllChangeListeners();
        }
        if (this.streamResults != null) {
            this.streamResults.removeAllChangeListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LivePlayerBinding binding = this.binding;
        LinearLayout layoutChannels = binding.layoutChannels;
        // The channel panel takes keys first: KEYCODE_BACK hides it, DPAD_LEFT and DPAD_RIGHT
        // change category, and any other key restarts the hide countdown.
        if (ViewUtils.isVisible(layoutChannels)) {
            // These three keys count as handled; only the other keys report the superclass result.
            boolean handled = true;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.hideChannelList();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                this.previousCategory();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.nextCategory();
            } else {
                this.scheduleHideChannels();
                handled = super.onKeyUp(keyCode, event);
            }

            return handled;
        } else {
            // With the panel hidden, the video view sees every key, but the superclass result is
            // still what gets returned.
            binding.videoView.onKeyUp(keyCode, event);
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Stopping here and calling startPlayback in onResume means each return to the screen
        // reloads the stream instead of resuming it.
        this.getPlayerController().stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.startPlayback();
        super.onResume();
    }

    private final AppsAdapter getAdapter() {
        return (AppsAdapter) this.adapter.getValue();
    }

    // Accessors for the activity's callback classes
    public static final LivePlayerBinding getBindingOf(LivePlayerActivity activity) {
        return activity.binding;
    }

    public static final int getAspectIndexOf(LivePlayerActivity activity) {
        return activity.aspectIndex;
    }

    public static final Stream getStreamOf(LivePlayerActivity activity) {
        return activity.stream;
    }

    public static final PlayerController getPlayerControllerOf(LivePlayerActivity activity) {
        return activity.getPlayerController();
    }

    public static final Prefs getPrefsOf(LivePlayerActivity activity) {
        return activity.getPrefs();
    }

    public static final void togglePlaybackOf(LivePlayerActivity activity) {
        activity.togglePlayback();
    }

    public static final void startPlaybackOf(LivePlayerActivity activity) {
        activity.startPlayback();
    }

    public static final void scheduleReloadOf(LivePlayerActivity activity) {
        activity.scheduleReload();
    }

    public static final void scheduleHideChannelsOf(LivePlayerActivity activity) {
        activity.scheduleHideChannels();
    }

    public static final void setAspectIndexOf(LivePlayerActivity activity, int index) {
        activity.aspectIndex = index;
    }

    /**
     * Sets the field only; unlike the next and previous handlers in onCreate, it does not refresh
     * the channel info or schedule a reload.
     */
    public static final void setStreamOf(LivePlayerActivity activity, Stream stream) {
        activity.stream = stream;
    }

    public static final void showChannelListOf(LivePlayerActivity activity) {
        activity.showChannelList();
    }

    public static final void updateChannelInfoOf(LivePlayerActivity activity) {
        activity.updateChannelInfo();
    }
}
