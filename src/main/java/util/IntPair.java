/*
 * Immutable month and day pair, stored without range checks.
 */
package util;

/**
 * A date as a 1-based month and a day.
 */
public final class IntPair {
    public final int month;
    public final int day;

    public IntPair(int month, int day) {
        this.month = month;
        this.day = day;
    }
}
