// Stand-in for Play Services' Api.AbstractClientBuilder (compile-level).
package location.api;

public class ClientBuilder {
    public final int kind;

    public ClientBuilder(int kind) {
        this.kind = kind;
    }
}
