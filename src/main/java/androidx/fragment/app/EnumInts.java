/*
 * Treats enum constants as ints 1 to n, with 0 meaning null; ordinals and comparisons come from
 * subtracting one, so values(3) gives {1, 2, 3} and compare(3, 1) gives 2.
 */
package androidx.fragment.app;

/**
 * Helpers for enum values held as ints: constants are numbered from 1, and 0 stands for null.
 */
public final class EnumInts {
    private EnumInts() {
    }

    /** The values of an enum with n constants. */
    public static int[] values(int n) {
        int[] values = new int[n];
        for (int k = 0; k < n; k++) {
            values[k] = k + 1;
        }
        return values;
    }

    /** The ordinal of a value. */
    public static int ordinal(int value) {
        // A 0 throws NullPointerException through throw null, as calling ordinal on a null enum
        // would.
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    /** compareTo of two values. */
    public static int compare(int a, int b) {
        return ordinal(a) - ordinal(b);
    }
}
