// Stand-in for androidx's ContentInfoCompat.Builder.
package app.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import contentinfo.ContentPayload;
import contentinfo.ContentPayloadData;

public class ClipDataBuilder {
    public final ContentPayloadData data;

    public ClipDataBuilder(ClipData clip, int source) {
        data = new ContentPayloadData(clip, source);
    }

    public void setLinkUri(Uri uri) {
        data.linkUri = uri;
    }

    public void setExtras(Bundle extras) {
        data.extras = extras;
    }

    /**
     * Unlike androidx's Builder, this one has no setFlags, so built payloads keep flags at 0.
     */
    public ContentPayload build() {
        return new ContentPayload(data);
    }
}
