// Stand-in for Play Services' Preconditions.
package apicommon;

public final class Checks {
    public static Object checkNotNull(Object value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
