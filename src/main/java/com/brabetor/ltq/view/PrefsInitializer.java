/*
 * Lazy settings of LiveMediaController.
 */
package com.brabetor.ltq.view;

import app.util.Prefs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Each invoke builds a new Prefs; keeping the one it returns is up to the caller.
 */
final class PrefsInitializer extends Lambda<Prefs> implements Function0<Prefs> {
    private final LiveMediaController controller;

    PrefsInitializer(LiveMediaController controller) {
        super(0);
        this.controller = controller;
    }

    @Override
    public Prefs invoke() {
        // Reads the controller's context, so the controller must already exist when this runs.
        return new Prefs(controller.getContext());
    }
}
