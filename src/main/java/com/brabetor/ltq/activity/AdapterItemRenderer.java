/*
 * Item inflater of LivePlayerActivity's channel list: one text row per channel.
 */
package com.brabetor.ltq.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.databinding.ItemTextBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the single INSTANCE is shared. Each call inflates one text row binding,
 * attached to parent only when attach is true.
 */
final class AdapterItemRenderer extends Lambda<ItemTextBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, ItemTextBinding> {
    static final AdapterItemRenderer INSTANCE = new AdapterItemRenderer();

    AdapterItemRenderer() {
        // 3 is the arity reported by the Lambda base, matching invoke's three parameters.
        super(3);
    }

    @Override
    public ItemTextBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attach) {
        return ItemTextBinding.inflate(inflater, parent, attach);
    }
}
