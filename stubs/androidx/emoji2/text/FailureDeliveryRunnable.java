// Stand-in for androidx's font-request failure delivery runnable (compile-level).
package androidx.emoji2.text;

import callbacks.PendingCallback;

public class FailureDeliveryRunnable implements Runnable {
    public FailureDeliveryRunnable(PendingCallback callback, int reason) {
    }

    @Override
    public void run() {
    }
}
