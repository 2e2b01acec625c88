package app;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Qltq2.ltq.R;

import app.data.ContentRepository;
import app.util.Prefs;


import com.brabetor.api.XApi;
import com.brabetor.core.common.ApiEndpoints;
import com.brabetor.core.common.AppSettings;
import com.brabetor.core.data.ServerInfo;
import com.brabetor.core.data.UserInfo;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StubServers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stub portal and store for each test; helpers sign in and load their data. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StubTest {
    protected StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = new StubServers("stubs/server/data.json", 0);
        System.setProperty("ltq.store.url", servers.getUrl());
        AppSettings.INSTANCE.setLastDataUpdate(0);
        AppSettings.INSTANCE.setLastEpgUpdate(0);
        // Readers with no context of their own (the watch progress) use this test's application.
        new Prefs(RuntimeEnvironment.getApplication());
        // Robolectric's MediaPlayer plays any address as a one-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
    }

    @After
    public void stopServers() {
        servers.stop();
        // Ends the clocks and timers of this test's activities before the next test.
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** Stores the demo account as SplashActivity does after a good sign-in. */
    protected void signIn() {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        prefs.setUserInfo(new UserInfo(servers.getUrl(), "demo", "demo123"));
        prefs.setServerInfo(new ServerInfo("http", "127.0.0.1", Integer.parseInt(servers.getUrl().replaceAll(".*:", ""))));
    }

    /** Signs in and loads the portal's data and EPG into the repository. */
    protected void loadAll() {
        signIn();
        ContentRepository.setApi(new XApi(servers.getUrl(), "demo", "demo123"));
        ContentRepository.loadData().blockingGet();
        ContentRepository.loadEpg(String.format(ApiEndpoints.INSTANCE.getEpgFormat(), servers.getUrl(), "demo", "demo123")).blockingSubscribe();
        idle();
    }

    /** Runs the main looper until background work has come back, for at most about five seconds. */
    protected static void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds the list's item at position into a new row. */
    protected static View bindItem(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Clicks the row at position, or its text where the click is set. */
    protected static void clickItem(RecyclerView list, int position) {
        View row = bindItem(list, position);
        (row.hasOnClickListeners() ? row : row.findViewById(R.id.text)).performClick();
        idle();
    }

    /** Moves the focus onto the row's text, as the remote's arrows do. */
    protected static void focusItem(RecyclerView list, int position) {
        View text = bindItem(list, position).findViewById(R.id.text);
        text.getOnFocusChangeListener().onFocusChange(text, true);
        idle();
    }

    /** The text of each row of the list. */
    protected static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) bindItem(list, i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }
}
