// Stand-in for androidx's typeface delivery runnable (compile-level).
package androidx.fragment.app;

import android.graphics.Typeface;
import callbacks.PendingCallback;

public class TypefaceDeliveryRunnable implements Runnable {
    public TypefaceDeliveryRunnable(PendingCallback callback, Typeface typeface, int kind, boolean flag) {
    }

    /**
     * run does nothing here, whereas the androidx runnable delivers the typeface to the callback.
     */
    @Override
    public void run() {
    }
}
