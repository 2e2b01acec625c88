/* Stand-in for Realm's OrderedCollectionChangeSet: the listeners here always get a full reload. */
package io.realm;

public class OrderedCollectionChangeSet {
}
