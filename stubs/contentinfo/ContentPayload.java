// Stand-in for androidx's ContentInfoCompat.
package contentinfo;

public class ContentPayload {
    public final ContentPayloadData data;

    public ContentPayload(ContentPayloadData data) {
        this.data = data;
    }
}
