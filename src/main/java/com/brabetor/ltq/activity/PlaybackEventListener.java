/*
 * Player events of LivePlayerActivity: says so on the controller while the stream buffers.
 */
package com.brabetor.ltq.activity;

import app.databinding.LivePlayerBinding;

import media.VideoPlayer;

final class PlaybackEventListener implements VideoPlayer.EventListener {
    private final LivePlayerBinding binding;

    PlaybackEventListener(LivePlayerBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onEvent(int event, int extra) {
        if (event == VideoPlayer.EVENT_BUFFERING_START) {
            binding.mediaController.showInfo("Buffering...");
        }
    }
}
