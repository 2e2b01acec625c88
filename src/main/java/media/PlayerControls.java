/*
 * The media controller a VideoView2 shows over the picture: it gets the player's states, and the
 * view toggles it on key presses and taps.
 */
package media;

public interface PlayerControls {
    void onStateChanged(VideoPlayer.PlayerState current, VideoPlayer.PlayerState target);

    void setSubTitles(String text);

    void showInfo(String info);

    void setControlsVisible(boolean visible);

    boolean isControlsShowing();

    void hideControlsDelayed();
}
