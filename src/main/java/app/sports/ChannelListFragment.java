/*
 * Child of SportsGuideFragment: the live channels of the chosen sports category; a click plays
 * the channel in LivePlayerActivity.
 */
package app.sports;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AppsAdapter;
import app.data.ContentRepository;

import com.brabetor.core.data.Stream;
import com.brabetor.ltq.activity.LivePlayerActivity;
import com.brabetor.ltq.view.FRecyclerView;

import content.ContentFragment;

import kotlin.Unit;

public final class ChannelListFragment extends ContentFragment {
    public static final Companion Companion = new Companion();

    /**
     * Stays -1 until newInstance or the "category" argument sets it, and is passed to the
     * repository as is; GuideFragment's docs treat -1 as all categories.
     */
    private long categoryId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FRecyclerView list = new FRecyclerView(inflater.getContext(), null);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Rows show the stream name. A click starts LivePlayerActivity with the stream id in the
        // "stream" extra, the same extra MenuFragment and GuideFragment send.
        AppsAdapter adapter = AppsAdapter.textRows(item -> ((Stream) item).getName(), item -> {
            startActivity(new Intent(requireContext(), LivePlayerActivity.class).putExtra("stream", ((Stream) item).getStreamId()));
            return Unit.INSTANCE;
        });
        // A "category" long in the arguments overrides the field; without one, the value set by
        // newInstance stays.
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getLong("category", categoryId);
        }
        // Loaded once, synchronously, while the view is created. The long is narrowed to int, so
        // an id beyond int range wraps: 4294967297 becomes 1.
        adapter.submitList(ContentRepository.getStreamsByCategory((int) categoryId, false, null));
        list.setAdapter(adapter);
        return list;
    }

    public static final class Companion {
        public final ChannelListFragment newInstance(long categoryId) {
            ChannelListFragment fragment = new ChannelListFragment();
            fragment.categoryId = categoryId;
            return fragment;
        }
    }
}
