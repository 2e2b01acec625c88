/*
 * Item inflater of the app store grid: one text cell per app.
 */
package app.store;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.databinding.ItemTextBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * A Function3 of inflater, parent and attach flag used as the item inflater; since it holds no
 * state, one INSTANCE is shared.
 */
final class AppsBinder extends Lambda<ItemTextBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, ItemTextBinding> {
    static final AppsBinder INSTANCE = new AppsBinder();

    AppsBinder() {
        super(3);
    }

    @Override
    public ItemTextBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attach) {
        // The Boolean is unboxed here, so a null attach flag would throw NullPointerException.
        return ItemTextBinding.inflate(inflater, parent, attach);
    }
}
