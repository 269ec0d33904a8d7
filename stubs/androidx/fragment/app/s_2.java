// Stand-in for androidx Fragment.InstantiationException merged with the GL matrix-stack overflow error (kind 1).
package androidx.fragment.app;

public class s_2 extends RuntimeException {
    public s_2(int kind) {
        super("Matrix stack overflow");
    }

    public s_2(String message) {
        super(message);
    }

    public s_2(String message, Throwable cause) {
        super(message, cause);
    }
}
