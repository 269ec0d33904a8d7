// Stand-in for a library defaults holder (compile-level).
package util;

public class Defaults {
    public static final Defaults DEFAULT = new Defaults();
}
