// Stand-in for kotlin.jvm.internal.Intrinsics: null-safe equals.
package o4;

public final class b {
    private b() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
