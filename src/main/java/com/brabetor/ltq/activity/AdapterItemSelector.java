/*
 * Item binder of LivePlayerActivity's channel list: shows "0007 - News" and plays the clicked
 * channel.
 */
package com.brabetor.ltq.activity;

import app.databinding.ItemTextBinding;

import com.brabetor.core.data.Stream;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * All three arguments arrive untyped. binding must be an ItemTextBinding and item a Stream, or the
 * casts throw, and position is not used.
 */
final class AdapterItemSelector extends Lambda<Unit> implements Function3<Object, Object, Object, Unit> {
    private final LivePlayerActivity activity;

    AdapterItemSelector(LivePlayerActivity activity) {
        super(3);
        this.activity = activity;
    }

    @Override
    public Unit invoke(Object binding, Object position, Object item) {
        ItemTextBinding row = (ItemTextBinding) binding;
        Stream stream = (Stream) item;
        // %04d zero-pads to four digits: num 7 with name "News" gives "0007 - News", while numbers
        // over 9999 print in full.
        row.text.setText(String.format("%04d - %s", stream.getNum(), stream.getName()));
        // Listeners are set again on each bind, so a recycled row acts on the stream it now shows.
        // The stream is set before the channel info is updated and the reload is scheduled.
        row.getRoot().setOnClickListener(view -> {
            LivePlayerActivity.setStreamOf(activity, stream);
            LivePlayerActivity.updateChannelInfoOf(activity);
            LivePlayerActivity.scheduleReloadOf(activity);
        });
        // Any focus change, gained or lost, schedules the channel list to hide.
        row.getRoot().setOnFocusChangeListener((view, hasFocus) -> LivePlayerActivity.scheduleHideChannelsOf(activity));
        return Unit.INSTANCE;
    }
}
