// Stand-in for androidx's typeface delivery runnable (compile-level).
package androidx.fragment.app;

import android.graphics.Typeface;
import callbacks.PendingCallback;

public class c_2 implements Runnable {
    public c_2(PendingCallback callback, Typeface typeface, int kind, boolean flag) {
    }

    @Override
    public void run() {
    }
}
