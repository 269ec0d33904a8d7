// Stand-in for Play Services' Api.ClientKey (compile-level).
package common;

public class ApiClientKey {
    public final int kind;

    public ApiClientKey(int kind) {
        this.kind = kind;
    }
}
