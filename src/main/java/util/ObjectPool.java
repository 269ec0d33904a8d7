/*
 * Kind-tagged object with no behaviour; instance is a shared static slot, null until assigned.
 */
package util;

/**
 * An opaque option value that is only handed on: kind 12 and 13 are the ease of timed and fade
 * actions, kind 28 the options of a text.
 */
public final class ObjectPool {
    public static ObjectPool instance;

    public final int kind;

    public ObjectPool(int kind) {
        this.kind = kind;
    }
}
