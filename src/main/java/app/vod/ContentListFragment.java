/*
 * Child of VodListFragment: the movies or series of one category, filtered by the "keyword" and
 * ordered by the "order" arguments. A movie plays in VodPlayerActivity; a series opens its
 * seasons in SeriesDetailDialog.
 */
package app.vod;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AppsAdapter;
import app.data.ContentRepository;
import app.data.SortOrder;
import app.model.ExternalApp;
import app.util.ContentType;

import com.brabetor.core.data.Episode;
import com.brabetor.core.data.Series;
import com.brabetor.core.data.Stream;
import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.activity.ServerInfoProvider;
import com.brabetor.ltq.activity.UserInfoProvider;
import com.brabetor.ltq.activity.VodPlayerActivity;
import com.brabetor.ltq.view.FRecyclerView;

import content.ContentFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

/**
 * Lists the movies or series of one category as text rows. newInstance sets type, categoryId and
 * order directly on the fields. The argument bundle read in onViewCreated can then replace
 * categoryId and order, but never type.
 */
public final class ContentListFragment extends ContentFragment {
    public static final Companion Companion = new Companion();

    /**
     * These are the defaults when the fragment is made without newInstance and the bundle lacks
     * the keys. A categoryId of -1 is passed to findContent unchanged.
     */
    private ContentType type = ContentType.MOVIE;
    private int categoryId = -1;
    private SortOrder order = SortOrder.DEFAULT;
    /**
     * Created in onCreateView and filled in onViewCreated, so it must not be used before the view
     * exists.
     */
    private AppsAdapter adapter;
    /**
     * Holds the series-info subscription so onDestroy can dispose it, which stops the dialog from
     * being shown for a fragment that is gone.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FRecyclerView list = new FRecyclerView(inflater.getContext(), null);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Each item is either a Stream (a movie) or a Series: anything that is not a Stream is
        // cast to Series for its label. Every click goes to open.
        adapter = AppsAdapter.textRows(item -> item instanceof Stream ? ((Stream) item).getName() : ((Series) item).getName(), item -> {
            open(item);
            return Unit.INSTANCE;
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments an empty bundle is used, so the getInt default keeps the categoryId
        // set by newInstance.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        categoryId = args.getInt("category", categoryId);
        // The string must be the exact name of a SortOrder constant, such as "DEFAULT". valueOf
        // throws IllegalArgumentException for any other name.
        if (args.getString("order") != null) {
            order = SortOrder.valueOf(args.getString("order"));
        }
        // The keyword may be null when the bundle has none, and it is passed on as is.
        adapter.submitList(ContentRepository.findContent(type, categoryId, args.getString("keyword"), order));
    }

    /**
     * A movie plays at once as a one-item playlist. A series first needs its seasons from the
     * network.
     */
    private void open(Object item) {
        if (item instanceof Stream) {
            Stream movie = (Stream) item;
            ArrayList<Pair<String, String>> paths = new ArrayList<>();
            // Each playlist entry pairs the title shown with the movie URL, built from the current
            // account and streaming server.
            paths.add(new Pair<>(movie.getName(), movie.channelUrl(UserInfoProvider.INSTANCE.invoke(), ServerInfoProvider.INSTANCE.invoke())));
            play(paths, 0);
            return;
        }
        Series series = (Series) item;
        // The request runs on the io scheduler and the dialog is shown on the main thread. A
        // failure is only printed.
        disposable = ContentRepository.getSeriesInfo(series.getSeriesId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(seasons -> SeriesDetailDialog.Companion.newInstance(series, seasons, new SeriesDetailDialog.EpisodeListener() {
                    @Override
                    public void onCast(Episode episode) {
                        ((HomeActivity) requireActivity()).showCastDialog();
                    }

                    // The whole episode list becomes the playlist, so the player can move between
                    // episodes, starting at index.
                    @Override
                    public void onPlay(List episodes, int index) {
                        ArrayList<Pair<String, String>> paths = new ArrayList<>();
                        for (Object episode : episodes) {
                            paths.add(new Pair<>(((Episode) episode).getTitle(), ((Episode) episode).channelUrl(UserInfoProvider.INSTANCE.invoke(), ServerInfoProvider.INSTANCE.invoke())));
                        }
                        play(paths, index);
                    }

                    @Override
                    public void onOpenWith(Episode episode, ExternalApp app) {
                        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse(episode.channelUrl(UserInfoProvider.INSTANCE.invoke(), ServerInfoProvider.INSTANCE.invoke())), "video/*").setPackage(app != null ? app.getPackageName() : null));
                    }
                }).show(getChildFragmentManager(), null), Throwable::printStackTrace);
    }

    /**
     * The ArrayList of kotlin Pair goes as a Serializable extra under "paths", with the start
     * position under "currentIndex".
     */
    private void play(ArrayList<Pair<String, String>> paths, int index) {
        startActivity(new Intent(requireContext(), VodPlayerActivity.class).putExtra("paths", paths).putExtra("currentIndex", index));
    }

    @Override
    public void onDestroy() {
        // Null when no series was opened.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    public static final class Companion {
        /**
         * The values are kept in fields, not in the arguments. A bundle that holds "category" or
         * "order" overrides them in onViewCreated.
         */
        public final ContentListFragment newInstance(ContentType type, int categoryId, SortOrder order) {
            ContentListFragment fragment = new ContentListFragment();
            fragment.type = type;
            fragment.categoryId = categoryId;
            fragment.order = order;
            return fragment;
        }
    }
}
