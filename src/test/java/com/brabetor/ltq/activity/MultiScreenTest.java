package com.brabetor.ltq.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import app.StubTest;

import com.Qltq2.ltq.R;

import media.VideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MultiScreenTest extends StubTest {
    private MultiScreenPlayerActivity start(int screens) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiScreenPlayerActivity.class).putExtra("numOfScreens", screens);
        return Robolectric.buildActivity(MultiScreenPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void eachScreenPlaysTheChannelPickedForIt() {
        loadAll();
        MultiScreenPlayerActivity activity = start(2);
        activity.findViewById(R.id.videoFrame2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        clickItem(popup.getContentView().findViewById(R.id.playlistView), 2);
        idle();
        assertFalse(popup.isShowing());
        assertEquals(servers.getUrl() + "/live/demo/demo123/103.ts", MultiScreenPlayerActivity.getMediaPlayer2Of(activity).getUrl());
        assertEquals(VideoPlayer.PlayerState.PLAYING, MultiScreenPlayerActivity.getMediaPlayer2Of(activity).getState());
        assertEquals(VideoPlayer.PlayerState.IDLE, MultiScreenPlayerActivity.getMediaPlayer1Of(activity).getState());
    }

    @Test
    public void oneScreenShowsTheFirstFrameAlone() {
        MultiScreenPlayerActivity activity = start(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoFrame1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.videoFrame2).getVisibility());
    }
}
