/*
 * The exit dialog's Cancel button: closes the dialog.
 */
package com.brabetor.ltq.activity;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the single INSTANCE serves every dialog. The button index is ignored.
 */
final class CancelListener extends Lambda<Unit> implements Function2<DialogInterface, Integer, Unit> {
    static final CancelListener INSTANCE = new CancelListener();

    CancelListener() {
        super(2);
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
