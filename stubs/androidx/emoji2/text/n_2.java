// Stand-in for androidx's font-request failure delivery runnable (compile-level).
package androidx.emoji2.text;

import callbacks.PendingCallback;

public class n_2 implements Runnable {
    public n_2(PendingCallback callback, int reason) {
    }

    @Override
    public void run() {
    }
}
