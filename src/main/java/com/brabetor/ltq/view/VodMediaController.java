/*
 * A playback control overlay that shows the title, current and total time, a seek bar, a loading
 * indicator, the play/pause icon, subtitle text and a short info line, all through one lazily
 * built view binding. Player code drives it with setDuration, setPosition, onStateChanged and the
 * show/hide calls. User actions go out as onNext calls on four swappable listener fields:
 * play/pause, fast-forward, rewind and seek, with the seek value in whole seconds. Most visual
 * changes are posted to a view's message queue rather than applied at once.
 */
package com.brabetor.ltq.view;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import android.view.LayoutInflater;
import kotlin.Lazy;
import io.reactivex.subjects.PublishSubject;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.Qltq2.ltq.R;

import app.databinding.VodControllerBinding;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import media.PlayerControls;
import media.VideoPlayer;

import io.reactivex.Observable;

import app.util.ViewUtils;

import kotlin.LazyKt;
import kotlin.Unit;

public final class VodMediaController extends FrameLayout implements PlayerControls {

    /**
     * Holds the binding until first use; every view access goes through getBinding, so nothing
     * here touches child views before that call.
     */
    private final Lazy binding;
    private PublishSubject fforwardListener;
    private PublishSubject frewindListener;
    private PublishSubject playPauseListener;
    private PublishSubject seekListener;
    private Function1 aspectClick;
    /**
     * Keeps the value returned by the latest showInfo subscription, so the next showInfo call can
     * act on it before replacing it.
     */
    private Disposable disposable;
    private Function1 subtitleList;

    public VodMediaController(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);

        // All four listener fields start non-null, so the click and seek handlers can call onNext
        // before any setter has run.
        this.fforwardListener = PublishSubject.create();
        this.frewindListener = PublishSubject.create();
        this.playPauseListener = PublishSubject.create();
        this.seekListener = PublishSubject.create();
        // the binding is created lazily on first access
        this.binding = LazyKt.lazy(() -> VodControllerBinding.inflate(LayoutInflater.from(context), this));
    }

    /**
     * The first call builds the binding from the delegate; later calls return that same instance.
     */
    private final VodControllerBinding getBinding() {
        return (VodControllerBinding) this.binding.getValue();
    }

    public final PublishSubject getFforwardListener() {
        return this.fforwardListener;
    }

    /**
     * The click handlers read the field when the click happens, so a replacement set after
     * inflation is still used.
     */
    public final void setFforwardListener(@NotNull PublishSubject publishSubject) {
        this.fforwardListener = publishSubject;
    }

    public final PublishSubject getFrewindListener() {
        return this.frewindListener;
    }

    public final void setFrewindListener(@NotNull PublishSubject publishSubject) {
        this.frewindListener = publishSubject;
    }

    public final PublishSubject getPlayPauseListener() {
        return this.playPauseListener;
    }

    public final void setPlayPauseListener(@NotNull PublishSubject publishSubject) {
        this.playPauseListener = publishSubject;
    }

    public final PublishSubject getSeekListener() {
        return this.seekListener;
    }

    public final void setSeekListener(@NotNull PublishSubject publishSubject) {
        this.seekListener = publishSubject;
    }

    public final Function1 getAspectClick() {
        return this.aspectClick;
    }

    /**
     * Passing null removes the aspect button's click listener instead of installing a handler that
     * would call a null listener.
     */
    public final void setAspectClick(@Nullable Function1 listener) {
        this.aspectClick = listener;
        this.getBinding().btnAspect.setOnClickListener(
                listener != null ? (view) -> notifyAspectClick(listener, view) : null);
    }

    public final Disposable getDisposable() {
        return this.disposable;
    }

    public final void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public final void setTitle(@Nullable String title) {
        VodControllerBinding controllerBinding = getBinding();
        controllerBinding.txtTitle.setText(title);
    }

    /**
     * The seek bar counts whole seconds, not milliseconds; for example 5,400,000 ms gives a max of
     * 5400.
     */
    public final void setDuration(long duration) {
        final VodControllerBinding controllerBinding = getBinding();
        TextView txtTotalTime = controllerBinding.txtTotalTime;
        // A zero or negative duration hides the total-time label but still sets its text.
        txtTotalTime.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);

        controllerBinding.txtTotalTime.setText(ViewUtils.formatTime(duration));

        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        final AppCompatSeekBar seekBar = controllerBinding.seekBar;
        // With a seconds scale, each key press moves the thumb 20 seconds.
        seekBar.setKeyProgressIncrement(20);
        seekBar.setMax((int) seconds);

        if (duration > 0) Log.d("SeekProgress", "setDuration:duration: " + duration + " - seconds: " + seconds);

    }

    /**
     * Acts only when the layout is hidden, so repeated calls don't move focus back to play/pause
     * while the user is navigating the controls.
     */
    private static void showControls(VodMediaController controller) {
        VodControllerBinding controllerBinding = controller.getBinding();
        ConstraintLayout layoutControls = controllerBinding.layoutControls;
        if (!ViewUtils.isVisible(layoutControls)) {
            ViewUtils.show(layoutControls);
            TextView txtTitle = controllerBinding.txtTitle;
            ViewUtils.show(txtTitle);
            controllerBinding.btnPlayPause.requestFocus();
        }
    }

    @Override
    public boolean isControlsShowing() {
        ConstraintLayout layoutControls = this.getBinding().layoutControls;
        return ViewUtils.isVisible(layoutControls);
    }

    private static void hideControls(VodMediaController controller) {
        VodControllerBinding controllerBinding = controller.getBinding();
        ConstraintLayout layoutControls = controllerBinding.layoutControls;
        ViewUtils.hide(layoutControls);
        TextView txtTitle = controllerBinding.txtTitle;
        ViewUtils.hide(txtTitle);
    }

    /**
     * Only the current state picks the icon and loader; in BUFFERING the loader shows and the
     * button shows the play icon, and any state not listed changes nothing.
     */
    public void onStateChanged(@NotNull VideoPlayer.PlayerState current,
                               @NotNull VideoPlayer.PlayerState target) {
        VodControllerBinding controllerBinding = this.getBinding();
        switch (current) {
            case PLAYING:
                this.hideLoading();
                // Icon changes are posted to the button's queue, so they run on its thread after
                // any work already queued there.
                controllerBinding.btnPlayPause.post(() -> showPauseIcon(controllerBinding));
                break;
            case BUFFERING:
                this.showLoading();
                controllerBinding.btnPlayPause.post(() -> showPlayIcon(controllerBinding));
                break;
            case STOPPED:
            case RELEASED:
            case COMPLETED:
            case PAUSED:
                this.hideLoading();
                controllerBinding.btnPlayPause.post(() -> showPlayIconIdle(controllerBinding));
        }
    }

    /**
     * Posted like the icon changes, so loader visibility follows the same queue order as the state
     * updates.
     */
    public void showLoading() {
        VodControllerBinding controllerBinding = this.getBinding();
        controllerBinding.loader.post(() -> showLoader(controllerBinding));
    }

    public void hideLoading() {
        VodControllerBinding controllerBinding = this.getBinding();
        controllerBinding.loader.post(() -> hideLoader(controllerBinding));
    }

    @Override
    public void setSubTitles(@NotNull String text) {
        getBinding().txtSubtitle.setText(text);
    }

    public final Function1 getSubtitleList() {
        return this.subtitleList;
    }

    /**
     * Passing null removes the subtitle button's click listener; otherwise a click passes the view
     * to the listener's invoke.
     */
    public final void setSubtitleList(@Nullable Function1 listener) {
        this.subtitleList = listener;
        VodControllerBinding controllerBinding = getBinding();
        controllerBinding.btnSubtitle.setOnClickListener(
                listener != null ? (view) -> notifySubtitleClick(listener, view) : null);

    }

    /**
     * Shows the text at once, then replaces the stored disposable with a new subscription whose
     * next and error callbacks are built below.
     */
    @Override
    public void showInfo(@NotNull String info) {
        VodControllerBinding vodControllerBinding = getBinding();
        vodControllerBinding.txtInfo.setText(info);
        TextView txtInfo = vodControllerBinding.txtInfo;
        ViewUtils.show(txtInfo);
        // The previous value is disposed first, so only the subscription from the latest call stays
        // in the field.
        Disposable prev = disposable;
        if (prev != null) {
            prev.dispose();
        }

        Observable observable = Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        Function1 consumer = new InfoSubscriber(vodControllerBinding, this);
        Consumer onNext = (value) -> invokeOnNext(consumer, value);
        Function1 onError = ErrorHandler.INSTANCE;
        // The two lambdas adapt the stored Function1 callbacks to the Consumer form that subscribe takes.
        disposable = observable.subscribe(onNext, (value) -> invokeOnError(onError, value));
    }

    public final void hideInfo() {
        TextView txtInfo = getBinding().txtInfo;
        ViewUtils.hide(txtInfo);
    }


    private static void notifyAspectClick(Function1 aspectClick, View view) {
        aspectClick.invoke(view);
    }

    private static void notifySubtitleClick(Function1 subtitleListener, View view) {
        subtitleListener.invoke(view);
    }

    private static void showLoader(VodControllerBinding this_apply) {
        ProgressBar loader = this_apply.loader;
        ViewUtils.show(loader);
    }

    private static void hideLoader(VodControllerBinding this_apply) {
        ProgressBar loader = this_apply.loader;
        ViewUtils.hide(loader);
    }

    private static void showPauseIcon(VodControllerBinding this_apply) {
        this_apply.btnPlayPause.setImageResource(R.drawable.ic_pause);
    }

    private static void showPlayIcon(VodControllerBinding this_apply) {
        this_apply.btnPlayPause.setImageResource(R.drawable.ic_play);
    }

    private static void showPlayIconIdle(VodControllerBinding this_apply) {
        this_apply.btnPlayPause.setImageResource(R.drawable.ic_play);
    }

    /**
     * Forwards the received value unchanged to the wrapped function's invoke.
     */
    private static void invokeOnNext(Function1 function, Object value) {
        function.invoke(value);
    }

    private static void invokeOnError(Function1 function, Object value) {
        function.invoke(value);
    }

    /**
     * The text uses the full millisecond value, but the seek bar gets whole seconds; 90,999 ms
     * truncates to progress 90.
     */
    public final void setPosition(long position) {
        VodControllerBinding controllerBinding = this.getBinding();
        controllerBinding.txtCurrentTime.setText(ViewUtils.formatTime(position));
        // This programmatic change reaches onProgressChanged with fromUser false, so it is never
        // sent back out as a seek.
        controllerBinding.seekBar.setProgress((int) (position / 1000));
    }


    /**
     * Posts showControls to this view's queue; false hides the controls as hideControlsDelayed
     * does.
     */
    @Override
    public void setControlsVisible(boolean visible) {
        if (visible) {
            this.post(() -> showControls(this));
        } else {
            hideControlsDelayed();
        }
    }

    /**
     * Posts hideControls to this view's queue, so it runs after work already queued there.
     */
    @Override
    public void hideControlsDelayed() {
        this.post(() -> hideControls(this));
    }


    /**
     * Listeners are wired once the layout is inflated, when the binding's child views exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        VodControllerBinding binding = getBinding();
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags or key presses are forwarded; the progress value is in seconds
                // because of the seekBar max set in setDuration.
                if (fromUser) {
                    VodMediaController.this.getSeekListener().onNext(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Each lambda passes this controller, so the static handler reads its current listener
        // field at click time.
        binding.btnFastForward.setOnClickListener((view) -> onFastForwardClicked(this, view));
        binding.btnRewind.setOnClickListener((view) -> onRewindClicked(this, view));
        binding.btnPlayPause.setOnClickListener((view) -> onPlayPauseClicked(this, view));
    }

    /**
     * Sends the fixed value Unit.INSTANCE to the fast-forward field's onNext; the clicked view is not
     * used.
     */
    private static void onFastForwardClicked(VodMediaController controller, View v) {
        controller.fforwardListener.onNext(Unit.INSTANCE);
    }

    private static void onRewindClicked(VodMediaController controller, View v) {
        controller.frewindListener.onNext(Unit.INSTANCE);
    }

    private static void onPlayPauseClicked(VodMediaController controller, View v) {
        controller.playPauseListener.onNext(Unit.INSTANCE);
    }


}
