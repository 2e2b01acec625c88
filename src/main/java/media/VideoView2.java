/*
 * The picture of a player: a SurfaceView sized by the aspect ratio inside this frame, with the
 * media controller over it. Key presses and taps show or hide the controller, and the player's
 * states are handed on to it.
 */
package media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The surface is the only child this class adds; the controller is held only as a reference that
 * states, subtitles and toggles are forwarded to.
 */
public class VideoView2 extends FrameLayout {
    private final SurfaceView surfaceView;
    private PlayerControls controller;
    private AspectRatio aspectRatio = AspectRatio.AR_ASPECT_FIT_PARENT;
    /**
     * True by default, so the view takes every touch; false lets touches pass to the views behind
     * it.
     */
    private boolean consumeTouchEvent = true;
    /**
     * The video size the player reports, 0 until it is known; only AR_ASPECT_FIT_PARENT uses it.
     */
    private int videoWidth;
    private int videoHeight;

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // The surface is centred, so when onMeasure shrinks one side, the bars split evenly
        // between both edges.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setVideoController(PlayerControls controller) {
        this.controller = controller;
    }

    public void setConsumeTouchEvent(boolean consumeTouchEvent) {
        this.consumeTouchEvent = consumeTouchEvent;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Asking for a layout makes onMeasure resize the surface to the new ratio.
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void onStateChanged(VideoPlayer.PlayerState state) {
        if (controller != null) {
            // The same state is passed as both current and target, because the player reports only
            // one.
            controller.onStateChanged(state, state);
        }
    }

    /** The stream's timed text for the controller; empty clears it. */
    public void setSubTitles(String text) {
        if (controller != null) {
            controller.setSubTitles(text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float ratio;
        switch (aspectRatio) {
            case AR_16_9_FIT_PARENT:
                ratio = 16F / 9F;
                break;
            case AR_4_3_FIT_PARENT:
                ratio = 4F / 3F;
                break;
            case AR_ASPECT_FIT_PARENT:
                // The video's own ratio, for example 1280x720 gives 1.78; until the size is known
                // the ratio is 0 and the surface fills the frame.
                ratio = videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : 0F;
                break;
            default:
                // AR_MATCH_PARENT sets no ratio, so the surface stretches over the whole frame.
                ratio = 0F;
        }
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        // Reset to fill on each pass, so a side cut by an earlier ratio does not stay cut under a
        // new one.
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        if (ratio > 0 && width > 0 && height > 0) {
            // With 16:9 in a 2400x1080 frame, 2400 > 1080*1.78 (1920), so the width becomes 1920;
            // in a 1920x1200 frame the check fails, so the height becomes 1920/1.78 = 1080.
            if (width > height * ratio) {
                params.width = (int) (height * ratio);
            } else {
                params.height = (int) (width / ratio);
            }
        }
        // Called after the params change, so super measures the surface at its new size in this
        // same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void toggleController() {
        if (controller != null) {
            // Controls that are showing are hidden after a delay rather than at once, while hidden
            // ones appear immediately.
            if (controller.isControlsShowing()) {
                controller.hideControlsDelayed();
            } else {
                controller.setControlsVisible(true);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only centre and Enter toggle the controller and are consumed; every other key goes on to
        // FrameLayout.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            toggleController();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!consumeTouchEvent) {
            return false;
        }
        // Only the finger lifting toggles, so one tap toggles once; down and move events are still
        // consumed, which is what lets the up event arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            toggleController();
        }
        return true;
    }

    public void release() {
        // Drops the controller, so later state, subtitle and toggle calls do nothing; the surface
        // stays.
        controller = null;
    }
}
