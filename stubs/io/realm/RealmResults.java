/*
 * Stand-in for Realm's RealmResults (Realm's native library does not load on the JVM): an
 * in-memory list that re-runs its query when the store changes and tells its change listeners.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends ArrayList<E> {
    /** Held weakly, as Realm does: a result that its screen dropped stops being told. */
    private static final List<WeakReference<RealmResults<?>>> LIVE = new CopyOnWriteArrayList<>();

    private final Callable<List<E>> query;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();

    public RealmResults(Callable<List<E>> query) {
        this.query = query;
        load();
    }

    private void load() {
        clear();
        try {
            addAll(query.call());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Listeners get the current rows once the main looper comes round, as Realm delivers an
     * asynchronous query, and again each time the store changes.
     */
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        LIVE.add(new WeakReference<>(this));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onChange(this, new OrderedCollectionChangeSet());
            }
        });
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        LIVE.removeIf(live -> live.get() == this);
    }

    /** A copy that no later change touches. */
    public RealmResults<E> freeze() {
        List<E> rows = new ArrayList<>(this);
        return new RealmResults<>(() -> rows);
    }

    /** Called by the store after a write: every listened result re-runs its query. */
    public static void refreshAll() {
        LIVE.removeIf(live -> live.get() == null);
        for (WeakReference<RealmResults<?>> live : LIVE) {
            RealmResults<?> results = live.get();
            if (results != null) {
                results.refresh();
            }
        }
    }

    private void refresh() {
        load();
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this, new OrderedCollectionChangeSet());
        }
    }
}
