/*
 * Timer consumer of the controllers' showInfo: hides the info line when the timer fires.
 */
package com.brabetor.ltq.view;

import android.view.View;

import app.databinding.ViewBinding;
import app.util.ViewUtils;

import com.Qltq2.ltq.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class InfoSubscriber extends Lambda<Unit> implements Function1<Object, Unit> {
    private final ViewBinding binding;

    InfoSubscriber(ViewBinding binding, View controller) {
        super(1);
        this.binding = binding;
    }

    @Override
    public Unit invoke(Object value) {
        ViewUtils.hide(binding.getRoot().findViewById(R.id.txtInfo));
        return Unit.INSTANCE;
    }
}
