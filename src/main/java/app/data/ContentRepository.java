/*
 * The one store of the portal's content: categories, live channels, movies, series and the TV
 * guide, loaded through XApi, and the watch progress of each played URL. Queries come back as
 * RealmResults that tell their listeners again whenever a load changes the store. The Default
 * helpers take a mask whose set bits give the matching arguments their default values.
 */
package app.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.brabetor.api.XApi;
import com.brabetor.core.common.AppSettings;
import com.brabetor.core.data.Category;
import com.brabetor.core.data.Episode;
import com.brabetor.core.data.Epg;
import com.brabetor.core.data.Series;
import com.brabetor.core.data.Stream;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.ContentType;
import app.util.Prefs;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.realm.RealmResults;

/**
 * All state is static. INSTANCE is the lock for loadData, loadEpg and findContent, and the Default
 * helpers take a repository argument they never read.
 */
public final class ContentRepository {
    public static final ContentRepository INSTANCE = new ContentRepository();

    /**
     * Must be set through setApi before loadData or getSeriesInfo run, since both call it without
     * a null check.
     */
    private static XApi api;
    /**
     * The shown code never adds to or removes from these lists after a load stores them; it only
     * replaces them whole, so a reference taken earlier stays consistent.
     */
    private static List<Category> categories = new ArrayList<>();
    private static List<Stream> streams = new ArrayList<>();
    private static List<Series> series = new ArrayList<>();
    private static List<Epg> programs = new ArrayList<>();

    private ContentRepository() {
    }

    public static void setApi(XApi xApi) {
        api = xApi;
    }

    /** Fetches everything from the portal and replaces the store with it. */
    public static Single<Boolean> loadData() {
        // fromCallable runs the work on subscription, on whatever scheduler the caller picks. Any
        // failing API call aborts before the store is touched.
        return Single.fromCallable(() -> {
            // Categories of all three kinds share one list; categoriesOf tells them apart later by
            // the type string passed here.
            List<Category> newCategories = new ArrayList<>(api.getCategories("get_live_categories", "live"));
            newCategories.addAll(api.getCategories("get_vod_categories", "movie"));
            newCategories.addAll(api.getCategories("get_series_categories", "series"));
            // Live and VOD streams share one list and are split again by getStreamType in
            // liveStreams and findContent.
            List<Stream> newStreams = new ArrayList<>(api.getStreams("get_live_streams"));
            newStreams.addAll(api.getStreams("get_vod_streams"));
            List<Series> newSeries = api.getSeries();
            // The three lists are swapped in one block, so code holding the INSTANCE lock never
            // sees new categories next to old streams.
            synchronized (INSTANCE) {
                categories = newCategories;
                streams = newStreams;
                series = newSeries;
            }
            // Runs after the lock is released.
            changed();
            return true;
        });
    }

    /** Reads the XMLTV guide at url; emits the number of programmes read so far. */
    public static Observable<Integer> loadEpg(String url) {
        return Observable.create(emitter -> {
            // Guide times are read as year, month, day, hour, minute and second digits, a space
            // and a numeric zone offset, and turned into epoch milliseconds. Locale.US keeps the
            // parsing independent of the device locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
            List<Epg> read = new ArrayList<>();
            try (InputStream in = XApi.open(url)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // These hold the attributes of the last programme tag; a non-null channel also
                // means a title is still wanted for it.
                String channel = null;
                String start = null;
                String stop = null;
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    // Tags other than programme and title are skipped, and so is a title that
                    // comes while no programme is waiting.
                    if ("programme".equals(parser.getName())) {
                        channel = parser.getAttributeValue(null, "channel");
                        start = parser.getAttributeValue(null, "start");
                        stop = parser.getAttributeValue(null, "stop");
                    } else if ("title".equals(parser.getName()) && channel != null) {
                        // Only the first title after a programme tag makes an entry; clearing
                        // channel makes later titles in it ignored. A missing or malformed start
                        // or stop makes parse throw, which ends the stream with an error.
                        read.add(new Epg(channel, parser.nextText(), format.parse(start).getTime(), format.parse(stop).getTime()));
                        channel = null;
                        // Emits the running count, 1, 2, 3 and so on, one per programme read.
                        emitter.onNext(read.size());
                    }
                }
            }
            // Reached only when the whole document was read. On an error the old programmes stay
            // and the last-update time is not set.
            synchronized (INSTANCE) {
                programs = read;
            }
            AppSettings.INSTANCE.setLastEpgUpdate(System.currentTimeMillis());
            changed();
            emitter.onComplete();
        });
    }

    private static void changed() {
        // Posting to the main looper makes refreshAll run on the UI thread, whatever thread the
        // load ran on.
        new Handler(Looper.getMainLooper()).post(RealmResults::refreshAll);
    }

    /**
     * Synchronized on the class and builds a fresh list: it keeps the categories of the type,
     * sorts them by name ignoring case when asked, then reverses. descending without sortByName
     * reverses the store order.
     */
    private static synchronized List<Category> categoriesOf(String type, boolean sortByName, boolean descending) {
        List<Category> rows = new ArrayList<>();
        for (Category category : categories) {
            if (category.getType().equals(type)) {
                rows.add(category);
            }
        }
        if (sortByName) {
            rows.sort(Comparator.comparing(Category::getCategoryName, String.CASE_INSENSITIVE_ORDER));
        }
        if (descending) {
            java.util.Collections.reverse(rows);
        }
        return rows;
    }

    /** Live categories, or movie or series ones; limit 0 keeps them all. */
    public static RealmResults<Category> getCategories(boolean movies, boolean series, boolean sortByName, boolean descending, int limit) {
        // The lambda is the query. It reads the store each time it runs, so its rows follow later
        // loads.
        return new RealmResults<>(() -> {
            // movies wins over series; with both false the live categories are used.
            List<Category> rows = categoriesOf(movies ? "movie" : series ? "series" : "live", sortByName, descending);
            // Example: 5 rows with limit 3 give the first 3. A limit of 0 or below, or fewer rows
            // than the limit, keeps them all.
            return limit > 0 && rows.size() > limit ? rows.subList(0, limit) : rows;
        });
    }

    /**
     * Mask bit 1 clears movies, 2 clears series, 4 clears sortByName, 8 clears descending and 16
     * resets limit to 0. Example: mask 20 (16 + 4) gives unsorted rows with no limit, keeping
     * movies, series and descending as passed.
     */
    public static RealmResults<Category> getCategoriesDefault(ContentRepository repository, boolean movies, boolean series, boolean sortByName, boolean descending, int limit, int mask, Object unused) {
        return getCategories((mask & 1) == 0 && movies, (mask & 2) == 0 && series, (mask & 4) == 0 && sortByName,
                (mask & 8) == 0 && descending, (mask & 16) != 0 ? 0 : limit);
    }

    /** Movie categories (series ones when series is set); nonEmpty drops those with nothing in them. */
    public static RealmResults<Category> findMovies(boolean sortByName, boolean descending, boolean nonEmpty, boolean series) {
        return new RealmResults<>(() -> {
            List<Category> rows = categoriesOf(series ? "series" : "movie", sortByName, descending);
            if (nonEmpty) {
                // Runs a full findContent pass for each category, with no keyword and store order,
                // and drops the categories whose result is empty.
                rows.removeIf(category -> findContent(series ? ContentType.SERIES : ContentType.MOVIE, category.getCategoryId(), null, SortOrder.DEFAULT).isEmpty());
            }
            return rows;
        });
    }

    public static RealmResults<Category> findMoviesDefault(ContentRepository repository, boolean sortByName, boolean descending, boolean nonEmpty, boolean series, int mask, Object unused) {
        // Bits 1, 2, 4 and 8 clear sortByName, descending, nonEmpty and series in turn; for
        // example, mask 8 always asks for movie categories.
        return findMovies((mask & 1) == 0 && sortByName, (mask & 2) == 0 && descending, (mask & 4) == 0 && nonEmpty, (mask & 8) == 0 && series);
    }

    public static RealmResults<Category> findSeries(boolean sortByName, boolean descending, boolean nonEmpty) {
        // findMovies with series set.
        return findMovies(sortByName, descending, nonEmpty, true);
    }

    public static RealmResults<Category> findSeriesDefault(ContentRepository repository, boolean sortByName, boolean descending, boolean nonEmpty, int mask, Object unused) {
        // Bits 1, 2 and 4 clear sortByName, descending and nonEmpty.
        return findSeries((mask & 1) == 0 && sortByName, (mask & 2) == 0 && descending, (mask & 4) == 0 && nonEmpty);
    }

    /** Live channels of a category (-1 for all) by number, or by name; keyword filters names. */
    public static RealmResults<Stream> getStreamsByCategory(int categoryId, boolean sortByName, String keyword) {
        return new RealmResults<>(() -> {
            List<Stream> rows = new ArrayList<>();
            // liveStreams already orders by channel number, so without sortByName the rows come
            // back in number order.
            for (Stream stream : liveStreams()) {
                if ((categoryId == -1 || stream.getCategoryId() == categoryId) && matches(stream.getName(), keyword)) {
                    rows.add(stream);
                }
            }
            if (sortByName) {
                rows.sort(Comparator.comparing(Stream::getName, String.CASE_INSENSITIVE_ORDER));
            }
            return rows;
        });
    }

    public static RealmResults<Stream> getStreamsByCategoryDefault(ContentRepository repository, int categoryId, boolean sortByName, String keyword, int mask, Object unused) {
        // Bit 2 clears sortByName, and bit 4 drops the keyword so every name matches; categoryId
        // is always passed through.
        return getStreamsByCategory(categoryId, (mask & 2) == 0 && sortByName, (mask & 4) != 0 ? null : keyword);
    }

    /** Movies or series of a category (-1 for all), filtered by keyword and in the given order. */
    public static RealmResults<Object> findContent(ContentType type, int categoryId, String keyword, SortOrder order) {
        return new RealmResults<>(() -> {
            List<Object> rows = new ArrayList<>();
            // Only the scan runs under the lock; the sorting below works on the local list.
            synchronized (INSTANCE) {
                // Any type other than MOVIE reads the series list.
                if (type == ContentType.MOVIE) {
                    for (Stream stream : streams) {
                        if ("movie".equals(stream.getStreamType()) && (categoryId == -1 || stream.getCategoryId() == categoryId) && matches(stream.getName(), keyword)) {
                            rows.add(stream);
                        }
                    }
                } else {
                    for (Series item : series) {
                        if ((categoryId == -1 || item.getCategoryId() == categoryId) && matches(item.getName(), keyword)) {
                            rows.add(item);
                        }
                    }
                }
            }
            Comparator<Object> byName = Comparator.comparing(ContentRepository::nameOf, String.CASE_INSENSITIVE_ORDER);
            // DEFAULT keeps the order the load stored them in.
            if (order == SortOrder.A_TO_Z) {
                rows.sort(byName);
            } else if (order == SortOrder.Z_TO_A) {
                rows.sort(byName.reversed());
            } else if (order == SortOrder.NEW_ON_TOP) {
                // Newest first, by added time for movies and by last-modified time for series.
                rows.sort(Comparator.comparingLong(ContentRepository::addedOf).reversed());
            }
            return rows;
        });
    }

    private static String nameOf(Object item) {
        // Anything that is not a Stream is cast to Series.
        return item instanceof Stream ? ((Stream) item).getName() : ((Series) item).getName();
    }

    private static long addedOf(Object item) {
        return item instanceof Stream ? ((Stream) item).getAdded() : ((Series) item).getLastModified();
    }

    /** Episodes of a series by season, fetched from the portal. */
    public static Single<Map<Integer, List<Episode>>> getSeriesInfo(int seriesId) {
        // A portal call, not a store read; it runs on subscription and leaves the store unchanged.
        return Single.fromCallable(() -> api.getSeriesInfo(seriesId));
    }

    private static boolean matches(String name, String keyword) {
        // A null keyword matches every name. Otherwise this is a substring test that ignores case
        // in the root locale; for example, "new" matches "Newsroom".
        return keyword == null || name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /**
     * Sorted by ascending channel number, which getNextStream and getPreviousStream rely on.
     */
    private static synchronized List<Stream> liveStreams() {
        List<Stream> rows = new ArrayList<>();
        for (Stream stream : streams) {
            if ("live".equals(stream.getStreamType())) {
                rows.add(stream);
            }
        }
        rows.sort(Comparator.comparingInt(Stream::getNum));
        return rows;
    }

    public static synchronized Stream getStream(int streamId) {
        // A linear scan over live and VOD streams alike; it returns null when no stream has that
        // id.
        for (Stream stream : streams) {
            if (stream.getStreamId() == streamId) {
                return stream;
            }
        }
        return null;
    }

    /** The live channel numbered after num, in categoryId when it is not 0; null after the last. */
    public static Stream getNextStream(int num, long categoryId) {
        // Example: with numbers 1, 2 and 5 and num 2, this returns channel 5. categoryId 0 means
        // any category.
        for (Stream stream : liveStreams()) {
            if (stream.getNum() > num && (categoryId == 0 || stream.getCategoryId() == categoryId)) {
                return stream;
            }
        }
        return null;
    }

    public static Stream getNextStreamDefault(ContentRepository repository, int num, long categoryId, int mask, Object unused) {
        // Bit 2 resets categoryId to 0, which searches all categories.
        return getNextStream(num, (mask & 2) != 0 ? 0L : categoryId);
    }

    public static Stream getPreviousStream(int num, long categoryId) {
        Stream previous = null;
        // Keeps overwriting while numbers stay below num, so it ends with the highest one below
        // it. For example, 1, 2 and 5 with num 5 give 2.
        for (Stream stream : liveStreams()) {
            if (stream.getNum() < num && (categoryId == 0 || stream.getCategoryId() == categoryId)) {
                previous = stream;
            }
        }
        return previous;
    }

    public static Stream getPreviousStreamDefault(ContentRepository repository, int num, long categoryId, int mask, Object unused) {
        return getPreviousStream(num, (mask & 2) != 0 ? 0L : categoryId);
    }

    /** The programme on air now on the channel. */
    public static Epg getCurrentProgram(String epgChannelId) {
        // If programmes overlap, the first match in guide order wins; the result is null when none
        // spans now.
        long now = System.currentTimeMillis();
        for (Epg epg : programsOf(epgChannelId)) {
            if (epg.getStartTimestamp() <= now && now < epg.getStopTimestamp()) {
                return epg;
            }
        }
        return null;
    }

    /** The first programme that starts after now on the channel. */
    public static Epg getNextProgram(String epgChannelId) {
        long now = System.currentTimeMillis();
        Epg next = null;
        for (Epg epg : programsOf(epgChannelId)) {
            // Picks the smallest start after now, so the guide's order doesn't matter.
            if (epg.getStartTimestamp() > now && (next == null || epg.getStartTimestamp() < next.getStartTimestamp())) {
                next = epg;
            }
        }
        return next;
    }

    /**
     * Builds a fresh list of the channel's programmes in the order they were read. It compares
     * with equals on each programme's channel id.
     */
    private static synchronized List<Epg> programsOf(String epgChannelId) {
        List<Epg> rows = new ArrayList<>();
        for (Epg epg : programs) {
            if (epg.getChannelId().equals(epgChannelId)) {
                rows.add(epg);
            }
        }
        return rows;
    }

    /** Keeps where playback of url stands, in ms, and how much of it was watched, in percent. */
    public static void saveProgress(String url, long position, int percent) {
        // Delegates to Prefs.current(); nothing here checks the range of position or percent.
        Prefs.current().setProgress(url, position, percent);
    }

    public static long getSavedPosition(String url) {
        return Prefs.current().getSavedPosition(url);
    }

    public static int getWatchProgress(String url) {
        return Prefs.current().getWatchProgress(url);
    }
}
