/* Stand-in for Realm's change listener type (Realm's native library does not load on the JVM). */
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T results, OrderedCollectionChangeSet changeSet);
}
