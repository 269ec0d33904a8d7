// Stand-in for androidx's ViewCompat.performReceiveContent (compile-level: no view receives here,
// so the payload comes back unconsumed).
package app.view;

import app.compat.widget.ContentReceiver;
import contentinfo.ContentPayload;

public final class ContentCompat {
    public static ContentPayload receiveContent(ContentReceiver receiver, ContentPayload payload) {
        return payload;
    }
}
