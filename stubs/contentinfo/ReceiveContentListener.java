// Stand-in for androidx's OnReceiveContentListener.
package contentinfo;

import android.view.View;

public interface ReceiveContentListener {
    ContentPayload onReceive(View view, ContentPayload payload);
}
