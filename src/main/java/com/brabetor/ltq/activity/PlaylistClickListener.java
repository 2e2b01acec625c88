/*
 * Playlist button of LivePlayerActivity's controller: opens the channel list.
 */
package com.brabetor.ltq.activity;

import android.view.View;

import app.databinding.LivePlayerBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Both helpers it calls are static methods of LivePlayerActivity that take the activity as an
 * argument.
 */
final class PlaylistClickListener extends Lambda<Unit> implements Function1<View, Unit> {
    private final LivePlayerBinding binding;
    private final LivePlayerActivity activity;

    PlaylistClickListener(LivePlayerBinding binding, LivePlayerActivity activity) {
        // The 1 passed to Lambda is the arity of this function: one parameter, the clicked View.
        super(1);
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public Unit invoke(View view) {
        // The list is shown before the hide is scheduled, so the scheduling starts from this
        // click.
        LivePlayerActivity.showChannelListOf(activity);
        LivePlayerActivity.scheduleHideChannelsOf(activity);
        // A Function1 returning Unit must still hand back Unit.INSTANCE, Kotlin's void value.
        return Unit.INSTANCE;
    }
}
