/*
 * Wraps an InputConnection so that committed content goes to a ContentCommitHandler first. The
 * wrapped connection's commitContent runs only when the handler returns false.
 */
package app.content;

import common.ContentRequest;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final ContentCommitHandler handler;

    public ContentInputConnection(
            InputConnection connection, ContentCommitHandler handler) {
        super(connection, false);
        this.handler = handler;
    }
    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        ContentRequest callback;
        if (inputContentInfo != null) {
            if (Build.VERSION.SDK_INT >= 25) {
                // On API 25 and up the platform info is wrapped as a ContentInfo and tagged with
                // kind 9 before the handler sees it.
                callback = new ContentRequest(9, new InputContentInfoWrapper(
                        inputContentInfo));
                return this.handler.onCommitContent(callback, flags, bundle)
                        ? true : super.commitContent(inputContentInfo, flags, bundle);

            }
        }
        // Below API 25, or when no info is given, the handler receives a null request.
        callback = null;
        return this.handler.onCommitContent(callback, flags, bundle)
                ? true : super.commitContent(inputContentInfo, flags, bundle);
    }
}
