/*
 * Stand-in for Realm (stubs/): the store keeps plain objects, so no class implements this.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
