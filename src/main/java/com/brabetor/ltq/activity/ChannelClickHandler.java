/*
 * Channel picked in a multi-screen playlist popup: the screen plays it and the popup closes.
 */
package com.brabetor.ltq.activity;

import android.widget.PopupWindow;

import com.brabetor.core.data.Stream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Each instance is bound to one screen, its activity and the popup that lists the channels.
 */
final class ChannelClickHandler extends Lambda<Unit> implements Function1<Stream, Unit> {
    private final MultiScreenPlayerActivity.VideoScreen screen;
    private final MultiScreenPlayerActivity activity;
    private final PopupWindow popupWindow;

    ChannelClickHandler(MultiScreenPlayerActivity.VideoScreen screen, MultiScreenPlayerActivity activity, PopupWindow popupWindow) {
        super(1);
        this.screen = screen;
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public Unit invoke(Stream stream) {
        // The URL is a live path built from the activity's account, server and preferred stream
        // format. It is set before playback starts, and the popup closes only afterwards.
        screen.setUrlToPlay(stream.channelUrl(MultiScreenPlayerActivity.getUserInfoOf(activity), MultiScreenPlayerActivity.getServerInfoOf(activity), MultiScreenPlayerActivity.getPrefsOf(activity).getStreamFormat()));
        MultiScreenPlayerActivity.startPlaybackOf(activity, screen);
        popupWindow.dismiss();
        return Unit.INSTANCE;
    }
}
