/*
 * Item binder of the app store grid: shows the app's name; a click opens its store page.
 */
package app.store;

import android.content.Intent;
import android.net.Uri;

import app.databinding.ItemTextBinding;
import app.model.ExternalApp;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Binds each cell: sets the app's label and a click listener. It holds the fragment so the
 * listener can start the activity from it.
 */
final class AppsClickHandler extends Lambda<Unit> implements Function3<Object, Object, Object, Unit> {
    private final AppStoreFragment fragment;

    AppsClickHandler(AppStoreFragment fragment) {
        super(3);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Object binding, Object position, Object item) {
        // The casts assume the grid's cells come from AppsBinder and its items are ExternalApp
        // values; position is not used.
        ItemTextBinding cell = (ItemTextBinding) binding;
        ExternalApp app = (ExternalApp) item;
        cell.text.setText(app.getLabel());
        // The listener is set again on every bind, which replaces the one a recycled cell had for
        // another app. A click opens a market: URI with the package name, and startActivity throws
        // if no activity handles it.
        cell.getRoot().setOnClickListener(view -> fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()))));
        return Unit.INSTANCE;
    }
}
