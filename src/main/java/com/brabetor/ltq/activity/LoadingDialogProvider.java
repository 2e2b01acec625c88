/*
 * Kotlin Function0 behind HomeActivity's lazy loading dialog.
 */
package com.brabetor.ltq.activity;

import dialog.LoadingDialogFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the single INSTANCE can serve every caller that needs a loading dialog.
 */
final class LoadingDialogProvider extends Lambda<LoadingDialogFragment> implements Function0<LoadingDialogFragment> {
    static final LoadingDialogProvider INSTANCE = new LoadingDialogProvider();

    LoadingDialogProvider() {
        super(0);
    }

    @Override
    public LoadingDialogFragment invoke() {
        // Each call returns a new dialog that has not been shown; keeping one instance is up to
        // whoever calls invoke.
        return new LoadingDialogFragment();
    }
}
