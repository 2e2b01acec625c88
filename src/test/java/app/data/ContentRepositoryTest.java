/*
 * Tests ContentRepository against the stub portal: loading data and EPG, category, stream,
 * programme and series queries, sorting and search, Realm change notifications, saved watch
 * progress, and refusals from the server. Most tests call loadAll first; the listener test
 * deliberately asks its query before any data is loaded.
 */
package app.data;

import app.StubTest;
import app.util.ContentType;

import com.brabetor.api.Api;
import com.brabetor.api.XApi;
import com.brabetor.core.data.Category;
import com.brabetor.core.data.Stream;

import io.realm.RealmResults;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ContentRepositoryTest extends StubTest {
    /**
     * Maps each Stream, Category or series object to its display name. Any other type throws
     * ClassCastException at the series cast.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof Stream ? ((Stream) item).getName() : item instanceof Category ? ((Category) item).getCategoryName() : ((com.brabetor.core.data.Series) item).getName());
        }
        return names;
    }

    @Test
    public void loadsThePortalDataAndAnswersQueries() {
        loadAll();
        assertEquals(List.of("News", "Sports"), names(ContentRepository.getCategoriesDefault(ContentRepository.INSTANCE, false, false, false, false, 0, 31, null)));
        assertEquals(List.of("Action", "Comedy"), names(ContentRepository.findMoviesDefault(ContentRepository.INSTANCE, false, false, false, false, 14, null)));
        assertEquals(List.of("World News", "City News"), names(ContentRepository.getStreamsByCategory(1, false, null)));
        // A category id of -1 searches across all categories, as the movie query below with -1
        // returning all three movies also shows.
        assertEquals(List.of("Tennis Live"), names(ContentRepository.getStreamsByCategory(-1, false, "tennis")));
        assertEquals(103, ContentRepository.getNextStream(2, 0).getStreamId());
        // These three assertions pin the next and previous lookups for these argument pairs,
        // including a null when there is no next stream.
        assertNull(ContentRepository.getNextStream(2, 1));
        assertEquals(101, ContentRepository.getPreviousStream(2, 0).getStreamId());
        assertEquals("World Today", ContentRepository.getNextProgram("world.news").getTitle());
        assertNull(ContentRepository.getCurrentProgram("no.such"));
        assertEquals(2, ContentRepository.getSeriesInfo(301).blockingGet().size());
    }

    @Test
    public void sortsAndSearchesMoviesAndSeries() {
        loadAll();
        assertEquals(List.of("Big Escape", "Fast Road", "Happy Days"), names(ContentRepository.findContent(ContentType.MOVIE, -1, null, SortOrder.A_TO_Z)));
        assertEquals(List.of("Happy Days", "Fast Road", "Big Escape"), names(ContentRepository.findContent(ContentType.MOVIE, -1, null, SortOrder.Z_TO_A)));
        // Category 10 sorted newest first holds only the two action titles.
        assertEquals(List.of("Big Escape", "Fast Road"), names(ContentRepository.findContent(ContentType.MOVIE, 10, null, SortOrder.NEW_ON_TOP)));
        assertEquals(List.of("Harbour Town"), names(ContentRepository.findContent(ContentType.SERIES, 20, "harb", SortOrder.DEFAULT)));
    }

    @Test
    public void resultsTellTheirListenersWhenDataArrives() {
        ContentRepository.setApi(new XApi(servers.getUrl(), "demo", "demo123"));
        // The query is built before any load, so the results start out empty and have to grow
        // through Realm notifications.
        RealmResults<Stream> results = ContentRepository.getStreamsByCategory(2, false, null);
        List<Integer> sizes = new ArrayList<>();
        results.addChangeListener((data, changes) -> sizes.add(data.size()));
        ContentRepository.loadData().blockingGet();
        // Realm delivers change notifications on the looper, so they only arrive after idle. If
        // none arrives, sizes is empty and get(-1) throws.
        idle();
        assertEquals(2, (int) sizes.get(sizes.size() - 1));
        // freeze gives a snapshot that cannot change, confirming the live results themselves now
        // hold both Sports channels.
        assertEquals(2, results.freeze().size());
    }

    @Test
    public void savedProgressIsReadBackForItsUrl() {
        ContentRepository.saveProgress("http://a/movie/1.mp4", 90000L, 45);
        assertEquals(90000L, ContentRepository.getSavedPosition("http://a/movie/1.mp4"));
        assertEquals(45, ContentRepository.getWatchProgress("http://a/movie/1.mp4"));
        // A URL with no saved progress reads back as position 0.
        assertEquals(0L, ContentRepository.getSavedPosition("http://a/movie/2.mp4"));
    }

    @Test
    public void refusesAWrongOrExpiredAccountAndAWrongToken() {
        refused(() -> new XApi(servers.getUrl(), "demo", "bad").login().blockingGet(), "Wrong username or password");
        refused(() -> new XApi(servers.getUrl(), "old", "old123").login().blockingGet(), "Account Expired");
        ContentRepository.setApi(new XApi(servers.getUrl(), "demo", "bad"));
        refused(() -> ContentRepository.loadData().blockingGet(), "HTTP 401");
        refused(() -> new Api("other").getApps().blockingGet(), "HTTP 401");
    }

    /**
     * Runs call and fails if it returns. fail throws an AssertionError, which is not a
     * RuntimeException, so it passes through the catch. The caught message must contain reason,
     * and String.valueOf turns a null message into the text "null".
     */
    private static void refused(Runnable call, String reason) {
        try {
            call.run();
            fail("not refused");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).contains(reason));
        }
    }
}
