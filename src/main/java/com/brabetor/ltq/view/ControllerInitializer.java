/*
 * Lazy binding of LiveMediaController: inflates live_media_controller into the controller.
 */
package com.brabetor.ltq.view;

import android.view.LayoutInflater;

import app.databinding.LiveMediaControllerBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The layout is inflated only when invoke runs, not when this object is built.
 */
final class ControllerInitializer extends Lambda<LiveMediaControllerBinding> implements Function0<LiveMediaControllerBinding> {
    private final LiveMediaController controller;

    ControllerInitializer(LiveMediaController controller) {
        super(0);
        this.controller = controller;
    }

    @Override
    public LiveMediaControllerBinding invoke() {
        // The inflater comes from the controller's own context, so the views take its theme, and
        // the controller is given as the parent of the inflated layout.
        return LiveMediaControllerBinding.inflate(LayoutInflater.from(controller.getContext()), controller);
    }
}
