/*
 * Child of TimelineFragment: the live channels of a category (-1 for all) with the programme now
 * and next, filtered by the "keyword" argument. With the show-all setting off, only channels with
 * EPG are listed. A click plays the channel in LivePlayerActivity.
 */
package app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AppsAdapter;
import app.data.ContentRepository;
import app.util.Prefs;

import com.brabetor.core.data.Epg;
import com.brabetor.core.data.Stream;
import com.brabetor.ltq.activity.LivePlayerActivity;
import com.brabetor.ltq.view.FRecyclerView;

import content.ContentFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class GuideFragment extends ContentFragment {
    public static final Companion Companion = new Companion();

    /**
     * Created in onCreateView and filled in onViewCreated, which the fragment runs afterwards, so
     * the field is set before submitList.
     */
    private AppsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FRecyclerView list = new FRecyclerView(inflater.getContext(), null);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Both the row text and the click read the item as a Stream, matching the list that
        // onViewCreated submits.
        adapter = AppsAdapter.textRows(item -> {
            Stream stream = (Stream) item;
            Epg now = ContentRepository.getCurrentProgram(stream.getEpgChannelId());
            Epg next = ContentRepository.getNextProgram(stream.getEpgChannelId());
            // Each bind asks the repository again for the current and next programme, and a
            // missing one shows "-". For example, a stream named News with only a current
            // programme Weather gives "News\nNow: Weather\nNext: -".
            return stream.getName() + "\nNow: " + (now != null ? now.getTitle() : "-") + "\nNext: " + (next != null ? next.getTitle() : "-");
        }, item -> {
            startActivity(new Intent(requireContext(), LivePlayerActivity.class).putExtra("stream", ((Stream) item).getStreamId()));
            return Unit.INSTANCE;
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when the fragment has none; newInstance always sets them.
        Bundle args = requireArguments();
        // Read each time the view is created, so a changed setting applies to the next view. Prefs
        // defaults it to true.
        boolean showAll = new Prefs(requireContext()).isTimelineShowAll();
        List<Stream> channels = new ArrayList<>();
        // The "keyword" argument is null unless a caller adds it to the bundle, because
        // newInstance sets only "category".
        for (Stream stream : ContentRepository.getStreamsByCategory(args.getInt("category", -1), false, args.getString("keyword"))) {
            // With showAll off, a channel stays only if it has a current programme. For example,
            // three channels of which one has EPG now give a one-row list.
            if (showAll || ContentRepository.getCurrentProgram(stream.getEpgChannelId()) != null) {
                channels.add(stream);
            }
        }
        // Replaces the whole list in one call, after the filter has run over every stream.
        adapter.submitList(channels);
    }

    public static final class Companion {
        /**
         * Stores the category as an int argument, so it survives fragment recreation and is read
         * back in onViewCreated.
         */
        public final GuideFragment newInstance(int categoryId) {
            GuideFragment fragment = new GuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", categoryId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
