/*
 * Drives the home screen's browsing screens (movies, series, guide, sports and app store) in
 * Robolectric against the portal data that StubTest serves. Each test first calls open, which
 * loads that data, builds HomeActivity, clicks one menu button and returns the screen placed in
 * R.id.content. The test then reads, focuses and clicks list rows through StubTest's
 * bindItem-based helpers, types into the search fragment and picks popup menu items. Finally it
 * checks the rows shown and the Intent that a chosen item starts.
 */
package app;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.data.ContentRepository;
import app.dialog.SearchFragment;
import app.store.MenuFragment;
import app.vod.SeriesDetailDialog;

import com.Qltq2.ltq.R;
import com.brabetor.core.common.AppSettings;
import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.activity.LivePlayerActivity;
import com.brabetor.ltq.activity.VodPlayerActivity;

import kotlin.Pair;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends StubTest {
    /**
     * Set by open and read afterwards for its fragment manager and started activities, so every
     * test must call open before using it.
     */
    private HomeActivity home;

    /** Starts home with the portal's data loaded and opens the screen behind a menu button. */
    private BaseFragment open(int button) {
        loadAll();
        // Both update times are set to now so home treats the loaded data and guide as current;
        // StubTest leaves them at 0, and HomeTest shows that an old guide time makes home start an
        // update.
        AppSettings.INSTANCE.setLastDataUpdate(System.currentTimeMillis());
        AppSettings.INSTANCE.setLastEpgUpdate(System.currentTimeMillis());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the work that setup posted finish before the button is looked up and clicked.
        idle();
        home.findViewById(button).performClick();
        idle();
        // The cast throws if the screen in R.id.content is not a BaseFragment; the store test only
        // keeps the result as a Fragment.
        return (BaseFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static RecyclerView menu(BaseFragment screen) {
        return screen.requireView().findViewById(R.id.menuList);
    }

    /** The list shown by the screen's child content. */
    private static RecyclerView content(BaseFragment screen) {
        // The child fragment's root view is itself the list, so this cast fails for a child whose
        // layout wraps the list in another view.
        return (RecyclerView) screen.getCurrentFragment().requireView();
    }

    /**
     * Takes the last SearchFragment in the given manager and relies on its root layout holding the
     * text field at index 0 and the button at index 1. With no such fragment, view stays null and
     * the setText call throws. The movies test passes the activity's manager and the guide test
     * passes the guide's child manager.
     */
    private static void search(FragmentManager fragments, String keyword) {
        LinearLayout view = null;
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof SearchFragment) {
                view = (LinearLayout) fragment.requireView();
            }
        }
        ((EditText) view.getChildAt(0)).setText(keyword);
        ((Button) view.getChildAt(1)).performClick();
        idle();
    }

    private static void pick(int item) {
        // For a framework PopupMenu, the shadow's listener is called directly with the found item
        // instead of clicking a menu view.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /** Clicks the item of the AppCompat popup menu now open. */
    private static void pickInPopup(int item) {
        // The AppCompat menu shows as a popup window, so its ListView is found inside the window's
        // content. Every row with a matching id is clicked. If no row matches, nothing happens and
        // no error is raised.
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null. A view that is not a
     * ViewGroup stops the loop at once because of the instanceof check.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void moviesListByCategorySortSearchAndPlay() {
        BaseFragment movies = open(R.id.btnMovies);
        assertEquals("MOVIES", ((TextView) movies.requireView().findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("Action", "Comedy"), texts(menu(movies)));
        // Focusing the first category (Action) fills the content with its two movies, and picking
        // Z to A reverses them.
        focusItem(menu(movies), 0);
        assertEquals(List.of("Big Escape", "Fast Road"), texts(content(movies)));
        movies.requireView().findViewById(R.id.btnOption).performClick();
        pickInPopup(R.id.mnuSortZA);
        assertEquals(List.of("Fast Road", "Big Escape"), texts(content(movies)));
        focusItem(menu(movies), 1);
        assertEquals(List.of("Happy Days"), texts(content(movies)));
        // The search is opened again before the second search below.
        movies.requireView().findViewById(R.id.btnAction).performClick();
        idle();
        search(home.getSupportFragmentManager(), "nothing");
        assertEquals(List.of(), texts(content(movies)));
        movies.requireView().findViewById(R.id.btnAction).performClick();
        idle();
        // An empty keyword brings back the Comedy list, so row 0 is Happy Days. Its path pairs the
        // title with the URL servers.getUrl()/movie/demo/demo123/203.mp4.
        search(home.getSupportFragmentManager(), "");
        clickItem(content(movies), 0);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<Pair<String, String>> paths = (ArrayList<Pair<String, String>>) play.getSerializableExtra("paths");
        assertEquals(new Pair<>("Happy Days", servers.getUrl() + "/movie/demo/demo123/203.mp4"), paths.get(0));
    }

    @Test
    public void seriesOpenTheirSeasonsAndPlayAnEpisode() {
        BaseFragment series = open(R.id.btnSeries);
        focusItem(menu(series), 0);
        assertEquals(List.of("Harbour Town", "Cold Case Files"), texts(content(series)));
        String second = servers.getUrl() + "/series/demo/demo123/3012.mp4";
        // Progress is saved for the second episode's URL before the dialog binds its rows, so the
        // episode row at index 1 below shows its watched mark.
        ContentRepository.saveProgress(second, 50000, 99);
        clickItem(content(series), 0);
        // The series dialog lives in the child manager of the screen's current fragment, as its
        // first fragment.
        SeriesDetailDialog dialog = (SeriesDetailDialog) series.getCurrentFragment().getChildFragmentManager().getFragments().get(0);
        RecyclerView seasons = dialog.requireView().findViewById(R.id.seasonList);
        assertEquals(2, seasons.getAdapter().getItemCount());
        // The episode list sits inside the bound season row, so it only exists after that row is
        // bound.
        RecyclerView episodes = bindItem(seasons, 0).findViewById(R.id.episodeList);
        assertEquals(2, episodes.getAdapter().getItemCount());
        View watched = bindItem(episodes, 1);
        assertEquals(View.VISIBLE, watched.findViewById(R.id.watchedMark).getVisibility());
        // The episode menu's "Open With" only opens its submenu.
        watched.findViewById(R.id.card).performLongClick();
        pickInPopup(5);
        assertNull(shadowOf(home).getNextStartedActivity());
        watched.findViewById(R.id.card).performClick();
        idle();
        Intent play = shadowOf(home).getNextStartedActivity();
        // Playing from the second episode starts the player at index 1 of the season's paths, and
        // that entry carries the URL whose progress was saved.
        assertEquals(1, play.getIntExtra("currentIndex", -1));
        ArrayList<Pair<String, String>> paths = (ArrayList<Pair<String, String>>) play.getSerializableExtra("paths");
        assertEquals(second, paths.get(1).getSecond());
    }

    @Test
    public void guideListsChannelsWithTheirProgrammes() {
        BaseFragment guide = open(R.id.btnGuide);
        assertEquals(List.of("News", "Sports"), texts(menu(guide)));
        // Each guide row joins the channel name with Now and Next lines taken from the loaded EPG.
        assertEquals(List.of("World News\nNow: Morning Report\nNext: World Today", "City News\nNow: City Desk\nNext: Weather"), texts(content(guide)));
        clickItem(menu(guide), 1);
        assertEquals(2, texts(content(guide)).size());
        guide.requireView().findViewById(R.id.btnOption).performClick();
        pick(R.id.mnuTLOnlyWithEPG);
        // With the EPG-only filter, Sports keeps only Football One. Its Next line shows "-", which
        // here stands for a missing next programme.
        assertEquals(List.of("Football One\nNow: Match Day\nNext: -"), texts(content(guide)));
        guide.requireView().findViewById(R.id.btnAction).performClick();
        idle();
        // On this screen the search fragment is found in the guide's own child manager.
        search(guide.getChildFragmentManager(), "foot");
        clickItem(content(guide), 0);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(103, play.getIntExtra("stream", -1));
        // A closed guide hears no later load.
        home.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Drops the test's reference to the closed screen and asks for a garbage collection before
        // the forced refresh. System.gc is only a request.
        guide = null;
        System.gc();
        home.refreshData(true);
        idle();
        // Passes when the refresh raises nothing and home has gone back to the menu screen.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MenuFragment);
    }

    @Test
    public void sportsGuideOpensACategoryOfTheStore() {
        BaseFragment sports = open(R.id.btnSports);
        assertEquals(List.of("Football and Tennis", "Sports News"), texts(menu(sports)));
        // The first sports entry lists channels from two different store categories.
        clickItem(menu(sports), 0);
        assertEquals(List.of("Football One", "Tennis Live"), texts(content(sports)));
        clickItem(menu(sports), 1);
        assertEquals(List.of("World News", "City News"), texts(content(sports)));
    }

    @Test
    public void appStoreShowsTheAppsInAGrid() {
        Fragment store = open(R.id.btnStore);
        RecyclerView grid = store.requireView().findViewById(R.id.recyclerView);
        assertEquals(List.of("Video Player", "File Manager", "Speed Test"), texts(grid));
        clickItem(grid, 1);
        // Clicking the second app starts an Intent with a market URI built from that app's package
        // id.
        assertEquals("market://details?id=org.example.files", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
