/*
 * Overlay for live playback that fills a bound layout with the channel title, logo, current and
 * next programme with their times, progress and info text, and forwards button clicks to callbacks
 * supplied by the owner. Binding, prefs and time format are lazy and are created on first use. The
 * player calls onStateChanged, which switches the play/pause icon and the loading spinner.
 * Most view changes are posted with View.post, so they run on the UI thread. showInfo keeps one
 * live handle in disposable and ends the previous handle before storing a new one.
 */
package com.brabetor.ltq.view;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.Qltq2.ltq.R;
import com.bumptech.glide.Glide;
import com.brabetor.core.common.TimeUtils;
import com.brabetor.core.data.Epg;

import app.util.Prefs;
import app.util.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.databinding.LiveMediaControllerBinding;

import media.PlayerControls;
import media.VideoPlayer;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LiveMediaController extends FrameLayout implements PlayerControls {
    /**
     * Handle from the last showInfo call; it is disposed before being replaced, so at most
     * one is held at a time.
     */
    private Disposable disposable;

    /**
     * Inflated layout, built by ControllerInitializer on first read.
     */
    private final Lazy binding;

    /**
     * Callbacks set by the owner. Each setter also installs or removes the matching button
     * listener, and each getter returns the last value set.
     */
    private Function1<? super View, Unit> aspectClick;

    private Function1<? super View, Unit> nextClick;

    private Function1<? super View, Unit> playClick;

    private Function1<? super View, Unit> playlistClick;

    private Function1<? super View, Unit> prevClick;

    private Function1<? super View, Unit> subtitleListClick;

    private final Lazy prefs;

    /**
     * Pattern passed to TimeUtils.formatTime for programme start and stop times;
     * TimeFormatInitializer builds it on first read.
     */
    private final Lazy timeFormat;

    /**
     * This is the only constructor, and it requires non-null attributes. Nothing is inflated until
     * a lazy value is first read.
     */
    public LiveMediaController(@NotNull Context ctx, @NotNull AttributeSet attrs) {
        super(ctx, attrs);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.binding = LazyKt.lazy(new ControllerInitializer(this));
        this.prefs = LazyKt.lazy(new PrefsInitializer(this));
        this.timeFormat = LazyKt.lazy(new TimeFormatInitializer(this));
    }

    public final void setTitle(@NotNull String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        getBinding().txtTitle.setText(title);
    }

    /**
     * Fills the current-programme line, its time range and the progress bar from epg. For a
     * programme titled "News", the lines read "Now: News" and "<start> - <stop>" in the saved time
     * format. Null shows a fixed placeholder, clears the time and sets progress to 0.
     */
    public final void setCurrentProgram(@Nullable Epg epg) {
        TextView textView;
        LiveMediaControllerBinding binding;
        String curProgramText;
        if (epg != null) {
            binding = getBinding();
            curProgramText = String.format("Now: %s", epg.getTitle());
            Intrinsics.checkNotNullExpressionValue(curProgramText, "format(this, *args)");
            binding.txtCurrentProgram.setText(curProgramText);
            textView = binding.txtCurrentTime;
            String prog = String.format("%s - %s", TimeUtils.formatTime(epg.getStartTimestamp(), getTimeFormat()), TimeUtils.formatTime(epg.getStopTimestamp(), getTimeFormat()));
            Intrinsics.checkNotNullExpressionValue(prog, "format(this, *args)");
            textView.setText(prog);
            // Progress comes from the Epg itself, replacing any value set earlier through
            // setProgress.
            binding.progress.setProgress(epg.getProgress());
        } else {
            binding = getBinding();
            binding.txtCurrentProgram.setText("Program Information not available");
            textView = binding.txtCurrentTime;
            curProgramText = "";
            textView.setText(curProgramText);
            binding.progress.setProgress(0);
        }
    }

    /**
     * Same layout as setCurrentProgram with a "Next: " prefix, but it never touches the progress
     * bar. Null blanks both next-programme texts instead of showing a placeholder.
     */
    public final void setNextProgram(@Nullable Epg epg) {
        TextView textView;
        LiveMediaControllerBinding binding;
        String nextProgText;
        if (epg != null) {
            binding = getBinding();
            nextProgText = String.format("Next: %s", epg.getTitle());
            Intrinsics.checkNotNullExpressionValue(nextProgText, "format(this, *args)");
            binding.txtNextProgram.setText(nextProgText);
            textView = binding.txtNextTime;
            String prog = String.format("%s - %s", TimeUtils.formatTime(epg.getStartTimestamp(), getTimeFormat()), TimeUtils.formatTime(epg.getStopTimestamp(), getTimeFormat()));
            Intrinsics.checkNotNullExpressionValue(prog, "format(this, *args)");
            textView.setText(prog);
        } else {
            binding = getBinding();
            binding.txtNextProgram.setText("");
            textView = binding.txtNextTime;
            nextProgText = "";
            textView.setText(nextProgText);
        }
    }

    /**
     * Loads img into the logo view with Glide, passing the launcher icon to both option calls; img
     * is handed to Glide as given, even when null.
     */
    public final void setImage(@Nullable String img) {
        Glide.with(this).load(img).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)).into(getBinding().imgLogo);
    }

    @Override
    public void setSubTitles(@NotNull String info) {
        Intrinsics.checkNotNullParameter(info, "info");
        getBinding().txtSubtitles.setText(info);
    }

    /**
     * Sets only the progress bar; the next setCurrentProgram call overwrites it with the
     * programme's own value.
     */
    public final void setProgress(int progress) {
        getBinding().progress.setProgress(progress);
    }

    /**
     * Shows info in txtInfo, then ends any handle left by an earlier call so two never overlap,
     * and stores a new one. The new chain starts from Observable.timer with 500 ms. Each value it emits goes to
     * an InfoSubscriber built from this binding and view, and each error goes to ErrorHandler.
     */
    @Override
    public void showInfo(String info) {
        Intrinsics.checkNotNullParameter(info, "info");
        LiveMediaControllerBinding binding = getBinding();
        binding.txtInfo.setText(info);
        TextView txtInfo = binding.txtInfo;
        Intrinsics.checkNotNullExpressionValue(txtInfo, "txtInfo");
        ViewUtils.show(txtInfo);
        Disposable disposable = this.disposable;
        if (disposable != null)
            disposable.dispose();

        Observable observable = Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        Function1 block = new InfoSubscriber(binding, this);
        Consumer consumer = value -> invokeOnNext(block, value);
        Function1 onError = ErrorHandler.INSTANCE;
        this.disposable = observable.subscribe(consumer, value -> invokeOnError(onError, value));
    }

    /**
     * Stores the callback and puts a listener on btnAspect that forwards the clicked view to it.
     * Null removes the listener, so the button then does nothing on click. The other click setters
     * follow the same pattern for their own buttons.
     */
    public final void setAspectClick(@Nullable Function1<? super View, Unit> aspect) {
        View.OnClickListener onClickListener;
        this.aspectClick = aspect;
        LiveMediaControllerBinding liveMediaControllerBinding = getBinding();
        if (aspect != null) {
            onClickListener = view -> invokeAspectClick(aspect, view);
        } else {
            onClickListener = null;
        }

        liveMediaControllerBinding.btnAspect.setOnClickListener(onClickListener);
    }

    public final void setNextClick(@Nullable Function1<? super View, Unit> next) {
        View.OnClickListener onClickListener;
        this.nextClick = next;
        LiveMediaControllerBinding liveMediaControllerBinding = getBinding();
        if (next != null) {
            onClickListener = view -> invokeNextClick(next, view);
        } else {
            onClickListener = null;
        }

        liveMediaControllerBinding.btnNext.setOnClickListener(onClickListener);
    }

    public final void setPlayClick(@Nullable Function1<? super View, Unit> play) {
        View.OnClickListener onClickListener;
        this.playClick = play;
        LiveMediaControllerBinding liveMediaControllerBinding = getBinding();
        if (play != null) {
            onClickListener = view -> invokePlayClick(play, view);
        } else {
            onClickListener = null;
        }

        liveMediaControllerBinding.btnPlay.setOnClickListener(onClickListener);
    }

    public final void setPlaylistClick(@Nullable Function1<? super View, Unit> playlist) {
        View.OnClickListener onClickListener;
        this.playlistClick = playlist;
        LiveMediaControllerBinding liveMediaControllerBinding = getBinding();
        if (playlist != null) {
            onClickListener = view -> invokePlaylistClick(playlist, view);
        } else {
            onClickListener = null;
        }

        liveMediaControllerBinding.btnPlaylist.setOnClickListener(onClickListener);
    }

    public final void setPrevClick(@Nullable Function1<? super View, Unit> prev) {
        View.OnClickListener onClickListener;
        this.prevClick = prev;
        LiveMediaControllerBinding liveMediaControllerBinding = getBinding();
        if (prev != null) {
            onClickListener = view -> invokePrevClick(prev, view);
        } else {
            onClickListener = null;
        }

        liveMediaControllerBinding.btnPrev.setOnClickListener(onClickListener);
    }

    /**
     * Wires btnSubtitles like the other click setters; getSubtitleList reads the stored value
     * back.
     */
    public final void setSubtitleList(@Nullable Function1<? super View, Unit> subtitles) {
        View.OnClickListener onClickListener;
        this.subtitleListClick = subtitles;
        LiveMediaControllerBinding liveMediaControllerBinding = getBinding();
        if (subtitles != null) {
            onClickListener = view -> invokeSubtitleClick(subtitles, view);
        } else {
            onClickListener = null;
        }

        liveMediaControllerBinding.btnSubtitles.setOnClickListener(onClickListener);
    }

    private final LiveMediaControllerBinding getBinding() {
        return (LiveMediaControllerBinding) this.binding.getValue();
    }

    private final Prefs getPrefs() {
        return (Prefs) this.prefs.getValue();
    }

    private final String getTimeFormat() {
        return (String) this.timeFormat.getValue();
    }

    /**
     * Switches only on current. Each icon change is posted to btnPlay so it runs on the UI thread.
     * Example: BUFFERING shows the spinner and leaves the icon as it is; a following PLAYING hides
     * the spinner and shows the pause icon. States outside the listed ones change nothing.
     */
    public void onStateChanged(VideoPlayer.PlayerState current, VideoPlayer.PlayerState target) {
        Intrinsics.checkNotNullParameter(current, "current");
        Intrinsics.checkNotNullParameter(target, "target");
        LiveMediaControllerBinding binding = getBinding();
        switch (current) {
            case PLAYING:
                hideLoader();
                binding.btnPlay.post(() -> showPauseIcon(binding));
                break;
            case BUFFERING:
                showLoader();
                break;
            case STOPPED:
            case RELEASED:
            case PAUSED:
            case COMPLETED:
                hideLoader();
                binding.btnPlay.post(() -> showPlayIcon(binding));
                break;
            default:
                return;
        }
    }

    /**
     * Both loader methods post the change to this view's queue, so the spinner updates on the UI
     * thread whatever thread calls them.
     */
    public void hideLoader() {
        this.post(() -> hideLoaderView(LiveMediaController.this));
    }

    public void showLoader() {
        this.post(() -> showLoaderView(LiveMediaController.this));
    }

    /**
     * Hides the controls panel and the title together; revealControls shows the same two views.
     */
    @Override
    public void hideControlsDelayed() {
        LiveMediaControllerBinding binding = getBinding();
        this.post(() -> hideControlsView(binding));
    }

    /**
     * Posts revealControls, which acts only when the controls are hidden; false hides them as
     * hideControlsDelayed does.
     */
    @Override
    public void setControlsVisible(boolean visible) {
        if (visible) {
            this.post(() -> revealControls(LiveMediaController.this));
        } else {
            hideControlsDelayed();
        }
    }

    /**
     * Reports the visibility of layoutControls alone; the title is hidden and shown together with
     * it.
     */
    @Override
    public boolean isControlsShowing() {
        ConstraintLayout layoutControls = getBinding().layoutControls;
        Intrinsics.checkNotNullExpressionValue(layoutControls, "binding.layoutControls");
        return ViewUtils.isVisible(layoutControls);
    }

    /**
     * Static forwarders used by the button listeners. Each passes the clicked view to the callback
     * captured when its listener was made, so a listener keeps that callback until its setter runs
     * again.
     */
    private static final void invokeAspectClick(Function1 function, View view) {
        function.invoke(view);
    }

    private static final void invokeNextClick(Function1 function, View view) {
        function.invoke(view);
    }

    private static final void invokePlayClick(Function1 function, View view) {
        function.invoke(view);
    }

    private static final void invokePlaylistClick(Function1 function, View view) {
        function.invoke(view);
    }

    private static final void invokePrevClick(Function1 function, View view) {
        function.invoke(view);
    }

    private static final void invokeSubtitleClick(Function1 function, View view) {
        function.invoke(view);
    }

    /**
     * Forwarders for the showInfo chain: invokeOnNext passes each value to the InfoSubscriber, and
     * invokeOnError passes each error to ErrorHandler.
     */
    private static final void invokeOnNext(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void invokeOnError(Function1 function, Object error) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(error);
    }

    @Nullable
    public final Function1<? super View, Unit> getAspectClick() {
        return this.aspectClick;
    }

    @Nullable
    public final Function1<? super View, Unit> getNextClick() {
        return this.nextClick;
    }

    @Nullable
    public final Function1<? super View, Unit> getPlayClick() {
        return this.playClick;
    }

    @Nullable
    public final Function1<? super View, Unit> getPlaylistClick() {
        return this.playlistClick;
    }

    @Nullable
    public final Function1<? super View, Unit> getPrevClick() {
        return this.prevClick;
    }

    @Nullable
    public final Function1<? super View, Unit> getSubtitleList() {
        return this.subtitleListClick;
    }

    /**
     * Static accessors that expose the private handle and prefs to other classes.
     */
    public static final Disposable getDisposableOf(LiveMediaController controller) {
        return controller.disposable;
    }

    public static final Prefs getControllerPrefs(LiveMediaController controller) {
        return controller.getPrefs();
    }

    private static final void hideControlsView(LiveMediaControllerBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "$this_apply");
        ConstraintLayout layoutControls = binding.layoutControls;
        Intrinsics.checkNotNullExpressionValue(layoutControls, "layoutControls");
        ViewUtils.hide(layoutControls);
        TextView txtTitle = binding.txtTitle;
        Intrinsics.checkNotNullExpressionValue(txtTitle, "txtTitle");
        ViewUtils.hide(txtTitle);
    }

    /**
     * Runs on the UI thread through the post in hideLoader; showLoaderView is the matching step
     * for showLoader.
     */
    private static final void hideLoaderView(LiveMediaController controller) {
        Intrinsics.checkNotNullParameter(controller, "this$0");
        ProgressBar progressBar = controller.getBinding().loader;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.loader");
        ViewUtils.hide(progressBar);
    }

    private static final void showLoaderView(LiveMediaController controller) {
        Intrinsics.checkNotNullParameter(controller, "this$0");
        ProgressBar progressBar = controller.getBinding().loader;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.loader");
        ViewUtils.show(progressBar);
    }

    /**
     * Both icon helpers only swap btnPlay's image; onStateChanged picks which one runs.
     */
    private static final void showPlayIcon(LiveMediaControllerBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "$this_apply");
        binding.btnPlay.setImageResource(R.drawable.ic_play);
    }

    private static final void showPauseIcon(LiveMediaControllerBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "$this_apply");
        binding.btnPlay.setImageResource(R.drawable.ic_pause);
    }

    /**
     * Acts only when layoutControls is hidden: it shows the panel and the title and moves focus to
     * btnPlaylist. When the panel is already visible it returns at once, so repeated calls do not
     * pull focus back to the playlist button.
     */
    private static final void revealControls(LiveMediaController controller) {
        Intrinsics.checkNotNullParameter(controller, "this$0");
        LiveMediaControllerBinding binding = controller.getBinding();
        ConstraintLayout layoutControls = binding.layoutControls;
        Intrinsics.checkNotNullExpressionValue(layoutControls, "layoutControls");
        if (!ViewUtils.isVisible(layoutControls)) {
            ConstraintLayout constraintLayout = binding.layoutControls;
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "layoutControls");
            ViewUtils.show(constraintLayout);
            TextView txtTitle = binding.txtTitle;
            Intrinsics.checkNotNullExpressionValue(txtTitle, "txtTitle");
            ViewUtils.show(txtTitle);
            binding.btnPlaylist.requestFocus();
        }
    }
}
