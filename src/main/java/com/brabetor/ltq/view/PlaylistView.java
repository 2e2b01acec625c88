/*
 * Channel list of the multi-screen playlist popup: every live channel, a click hands it to the
 * listener.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AppsAdapter;
import app.data.ContentRepository;

import com.brabetor.core.data.Stream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The channel list is fetched and submitted only in this constructor.
 */
public final class PlaylistView extends FRecyclerView {
    /**
     * Null until setOnChannelClickListener is called; clicks before then are dropped.
     */
    private Function1<? super Stream, Unit> onChannelClick;

    public PlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // Rows show each stream's name; the click lambda reads onChannelClick at click time, so a
        // listener set after construction still gets the clicks.
        AppsAdapter adapter = AppsAdapter.textRows(item -> ((Stream) item).getName(), item -> {
            if (onChannelClick != null) {
                onChannelClick.invoke((Stream) item);
            }
            return Unit.INSTANCE;
        });
        // The streams are fetched synchronously on the constructing thread, and the result becomes
        // the adapter's whole list before it is attached.
        adapter.submitList(ContentRepository.getStreamsByCategory(-1, false, null));
        setAdapter(adapter);
    }

    public void setOnChannelClickListener(Function1<? super Stream, Unit> listener) {
        // Replaces any earlier listener; passing null turns clicks off again.
        onChannelClick = listener;
    }
}
