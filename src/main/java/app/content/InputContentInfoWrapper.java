/*
 * Adapts the platform InputContentInfo to the ContentInfo interface by delegating every accessor
 * to one wrapped instance.
 */
package app.content;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements ContentInfo {

    public final InputContentInfo info;
    public InputContentInfoWrapper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        info = new InputContentInfo(uri, clipDescription, uri2);
    }
    @Override
    public final ClipDescription getDescription() {
        return info.getDescription();
    }
    @Override
    public final Object getInfo() {
        // Returns the wrapped platform object itself, which ContentCommitHandler stores in the
        // extras bundle.
        return info;
    }
    @Override
    public final Uri getContentUri() {
        return info.getContentUri();
    }
    @Override
    public final void requestPermission() {
        info.requestPermission();
    }
    @Override
    public final Uri getLinkUri() {
        return info.getLinkUri();
    }

    /**
     * The argument must be an InputContentInfo, or the cast throws ClassCastException.
     */
    public InputContentInfoWrapper(Object object) {
        info = (InputContentInfo) object;
    }
}
