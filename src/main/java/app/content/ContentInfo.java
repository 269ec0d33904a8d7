/*
 * Abstracts one committed content item: its description, URIs, permission request and platform
 * object.
 */
package app.content;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfo {
    public ClipDescription getDescription();
    public Object getInfo();
    public Uri getContentUri();
    public void requestPermission();
    public Uri getLinkUri();
}
