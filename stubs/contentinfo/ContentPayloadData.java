// Stand-in for androidx's ContentInfoCompat compat data: clip, source, flags, link and extras.
package contentinfo;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public class ContentPayloadData {
    public final ClipData clip;
    public final int source;
    public int flags;
    public Uri linkUri;
    public Bundle extras;

    /**
     * Any clip and source are taken as given, whereas androidx rejects a null clip and a source
     * outside its defined range.
     */
    public ContentPayloadData(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public ClipData getClip() {
        return clip;
    }

    public int getFlags() {
        return flags;
    }
}
