/*
 * Starts LivePlayerActivity on a stream id from an Intent, with the stub portal's data loaded, and
 * checks the controller's URL and state along with the title, programme and category texts. The
 * tests cover next and previous channel and category, picking from the channel list, an unknown
 * id, and a failed stream that recovers. Media opening is simulated through ShadowMediaPlayer's
 * info provider, which StubTest sets to a one-minute video unless a test replaces it.
 */
package com.brabetor.ltq.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.StubTest;
import app.data.ContentRepository;

import com.brabetor.api.XApi;

import com.Qltq2.ltq.R;

import media.VideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LivePlayerTest extends StubTest {
    /**
     * Builds the activity from an Intent carrying the stream id extra, runs it through setup, and
     * lets posted work finish.
     */
    private LivePlayerActivity start(int streamId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class).putExtra("stream", streamId);
        LivePlayerActivity activity = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(LivePlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheChosenChannelWithItsGuide() {
        loadAll();
        LivePlayerActivity activity = start(101);
        // The live URL is built as server/live/user/password/id.ts.
        assertEquals(servers.getUrl() + "/live/demo/demo123/101.ts", LivePlayerActivity.getPlayerControllerOf(activity).getUrl());
        assertEquals(VideoPlayer.PlayerState.PLAYING, LivePlayerActivity.getPlayerControllerOf(activity).getState());
        // The title puts the channel number, padded to four digits, before the name.
        assertEquals("0001 - World News", text(activity, R.id.txtTitle));
        assertEquals("Now: Morning Report", text(activity, R.id.txtCurrentProgram));
        assertEquals("News", text(activity, R.id.txtCategory));
    }

    @Test
    public void nextAndPreviousChangeChannelAndCategory() throws Exception {
        loadAll();
        LivePlayerActivity activity = start(102);
        activity.findViewById(R.id.btnNext).performClick();
        idle();
        // Next from 102, the last News channel, goes to 103 in Sports.
        assertEquals("0003 - Football One", text(activity, R.id.txtTitle));
        assertTrue(LivePlayerActivity.getPlayerControllerOf(activity).getUrl().endsWith("/103.ts"));
        activity.findViewById(R.id.btnPrev).performClick();
        idle();
        assertEquals("0002 - City News", text(activity, R.id.txtTitle));
        activity.findViewById(R.id.btnNextCategory).performClick();
        idle();
        assertEquals("Sports", text(activity, R.id.txtCategory));
        activity.findViewById(R.id.btnPrevCategory).performClick();
        activity.findViewById(R.id.btnPrevCategory).performClick();
        // With two live categories, two steps back from Sports land on Sports again.
        assertEquals("Sports", text(activity, R.id.txtCategory));
        // A reload with fewer live categories goes back to the first one.
        Path data = Files.createTempFile("data", ".json");
        // Changes the Sports category's type to movie in a copy of the data, which leaves News as
        // the only live category. Port 0 lets the second server take any free port.
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json")).replace("\"Sports\", \"type\": \"live\"", "\"Sports\", \"type\": \"movie\""));
        StubServers fewer = new StubServers(data.toString(), 0);
        ContentRepository.setApi(new XApi(fewer.getUrl(), "demo", "demo123"));
        ContentRepository.loadData().blockingGet();
        // The server is stopped after loading; the category text is checked only after idle.
        fewer.stop();
        idle();
        assertEquals("News", text(activity, R.id.txtCategory));
    }

    @Test
    public void aChannelPickedFromTheListPlays() {
        loadAll();
        LivePlayerActivity activity = start(101);
        activity.findViewById(R.id.btnPlaylist).performClick();
        idle();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.listChannels);
        // Row 1 of the channel list is City News, so clicking it switches both the title and the
        // playing URL to 102.
        clickItem(list, 1);
        idle();
        assertEquals("0002 - City News", text(activity, R.id.txtTitle));
        assertTrue(LivePlayerActivity.getPlayerControllerOf(activity).getUrl().endsWith("/102.ts"));
    }

    @Test
    public void anUnknownChannelClosesThePlayer() {
        loadAll();
        // Id 999 matches no stream in the stub data, so the player closes at once.
        assertTrue(start(999).isFinishing());
    }

    @Test
    public void aFailedStreamSaysSoAndReloads() {
        loadAll();
        // onCreate and onResume each open the stream; both fail, the reload after 4 s plays.
        int[] opened = {0};
        // The provider returns null for its first two calls, so those opens fail, and returns a
        // one-minute video after that.
        ShadowMediaPlayer.setMediaInfoProvider(source -> opened[0]++ < 2 ? null : new ShadowMediaPlayer.MediaInfo(60000, 10));
        LivePlayerActivity activity = start(101);
        assertEquals(VideoPlayer.PlayerState.ERROR, LivePlayerActivity.getPlayerControllerOf(activity).getState());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Stream currently not available"));
        // Moves the looper's clock five seconds forward so the delayed reload runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(VideoPlayer.PlayerState.PLAYING, LivePlayerActivity.getPlayerControllerOf(activity).getState());
    }
}
