/*
 * Turns content committed through an input connection into a ClipData and hands it to a
 * ContentReceiver. ContentInputConnection calls onCommitContent with a ContentRequest whose items
 * field holds a ContentInfo. The handler requests URI permission when asked, puts the platform
 * info into the extras, builds the clip with a builder chosen by API level, and reports whether
 * the receiver took it. The accept method forwards to CallbackDispatcher.
 */
package app.content;

import common.ContentRequest;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputContentInfo;

import app.compat.widget.ContentReceiver;

import app.view.ClipDataBuilder;
import app.view.ClipDataBuilderApi31;
import app.view.ClipDataBuilderCompat;
import app.view.ContentCompat;

import app.callback.ContentCallback;

import app.engine.CallbackDispatcher;

public final class ContentCommitHandler implements ContentCallback {
    public final int kind;
    public final Object callback;

    public ContentCommitHandler(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }
    public boolean onCommitContent(ContentRequest request, int flags, Bundle bundle) {
        ContentReceiver callback = (ContentReceiver) this.callback;
        int sdkInt = Build.VERSION.SDK_INT;
        // the IME asks for a read grant on the content URI
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((ContentInfo) request.items).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // A failed permission request ends the commit with false, so
                // ContentInputConnection passes the content on to the wrapped connection's
                // commitContent.
                return false;
            }
            InputContentInfo info = (InputContentInfo) ((ContentInfo) request.items).getInfo();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copies the incoming bundle, so the extra added below does not change the
                // caller's Bundle.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        ContentInfo contentInfo;
        ClipData data = new ClipData(
                (contentInfo = (ContentInfo) request.items).getDescription(),
                new ClipData.Item(contentInfo.getContentUri()));
        ClipDataBuilder builder;
        if (sdkInt >= 31) {
            builder = new ClipDataBuilderApi31(data, 2);
        }
        else {
            builder = new ClipDataBuilderCompat(data, 2);
        }
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // True only when receiveContent returns null. True stops ContentInputConnection from also
        // passing the content on.
        return ContentCompat.receiveContent(callback, builder.build()) == null;
    }
    @Override
    public void accept(Object arg) {
        int kind = this.kind;
        CallbackDispatcher.dispatch(this, arg);
    }
}
