/*
 * Stand-in for Realm (stubs/): the base of stored classes.
 */
package io.realm;

public abstract class RealmObject {
}
