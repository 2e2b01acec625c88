package com.brabetor.ltq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.widget.TextView;

import app.StubTest;
import app.data.ContentRepository;
import app.util.Prefs;

import com.Qltq2.ltq.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import kotlin.Pair;

import media.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import player.PlayerController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VodPlayerTest extends StubTest {
    private final TestScheduler clock = new TestScheduler();
    private String movie;
    private String episode;

    @Before
    public void useTestClock() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        movie = servers.getUrl() + "/movie/demo/demo123/201.mp4";
        episode = servers.getUrl() + "/series/demo/demo123/3012.mp4";
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    private ActivityController<VodPlayerActivity> launch() {
        ArrayList<Pair<String, String>> paths = new ArrayList<>();
        paths.add(new Pair<>("Fast Road", movie));
        paths.add(new Pair<>("Harbour Town S01E02", episode));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodPlayerActivity.class).putExtra("paths", paths).putExtra("currentIndex", 0);
        ActivityController<VodPlayerActivity> controller = Robolectric.buildActivity(VodPlayerActivity.class, intent).setup();
        idle();
        return controller;
    }

    private VodPlayerActivity start() {
        return launch().get();
    }

    /** The activity's own player, which it keeps private. */
    private static PlayerController player(VodPlayerActivity activity) {
        try {
            java.lang.reflect.Method getter = VodPlayerActivity.class.getDeclaredMethod("getPlayerController");
            getter.setAccessible(true);
            return (PlayerController) getter.invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void tick(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    @Test
    public void playsTheGivenPathAndSavesItsProgress() {
        ContentRepository.saveProgress(movie, 0, 0);
        VodPlayerActivity activity = start();
        assertEquals(movie, player(activity).getUrl());
        assertEquals(VideoPlayer.PlayerState.PLAYING, player(activity).getState());
        assertEquals("Fast Road", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        player(activity).seekTo(15000);
        idle();
        tick(30);
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.txtTotalTime)).getText().toString());
        assertTrue(ContentRepository.getSavedPosition(movie) >= 15000);
        assertTrue(ContentRepository.getWatchProgress(movie) >= 25);
    }

    @Test
    public void offersToResumeWherePlaybackStoodBeforeARestart() {
        ContentRepository.saveProgress(movie, 0, 0);
        ActivityController<VodPlayerActivity> first = launch();
        player(first.get()).seekTo(30000);
        idle();
        tick(30);
        first.destroy();
        // Kept on the device, where a new start of the app reads it.
        assertTrue(new Prefs(RuntimeEnvironment.getApplication()).getSavedPosition(movie) >= 30000);
        VodPlayerActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(VideoPlayer.PlayerState.IDLE, player(activity).getState());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(player(activity).getCurrentPosition() >= 30000);
    }

    @Test
    public void startOverForgetsTheSavedPosition() {
        ContentRepository.saveProgress(movie, 30000, 50);
        VodPlayerActivity activity = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0L, ContentRepository.getSavedPosition(movie));
        assertTrue(player(activity).getCurrentPosition() < 30000);
    }

    @Test
    public void theStreamsTimedTextShowsAsSubtitle() {
        ContentRepository.saveProgress(movie, 0, 0);
        VodPlayerActivity activity = start();
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player(activity), "mediaPlayer");
        MediaPlayer.OnTimedTextListener listener = ReflectionHelpers.getField(mediaPlayer, "mOnTimedTextListener");
        listener.onTimedText(mediaPlayer, ReflectionHelpers.callConstructor(TimedText.class,
                ReflectionHelpers.ClassParameter.from(String.class, "Where to?"), ReflectionHelpers.ClassParameter.from(Rect.class, null)));
        idle();
        assertEquals("Where to?", ((TextView) activity.findViewById(R.id.txtSubtitle)).getText().toString());
    }

    @Test
    public void fastForwardPressesAddUpIntoOneSeek() {
        ContentRepository.saveProgress(movie, 0, 0);
        VodPlayerActivity activity = start();
        activity.findViewById(R.id.btnFastForward).performClick();
        activity.findViewById(R.id.btnFastForward).performClick();
        assertEquals("+40s", ((TextView) activity.findViewById(R.id.txtInfo)).getText().toString());
        tick(1);
        assertTrue(player(activity).getCurrentPosition() >= 40000);
    }
}
