/*
 * Inserts clip content into a TextView's editable text. Each clip item becomes text, plain or
 * styled depending on flag bit 1. The first non-null item replaces the current selection, and each
 * later one is inserted after a newline at the selection end. Payloads whose source is 2 are
 * returned as they came in; all others yield null, even when no item produced any text.
 */
package app.compat.widget;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import contentinfo.ContentPayload;
import contentinfo.ContentPayloadData;
import contentinfo.ReceiveContentListener;

public final class ContentReceiver implements ReceiveContentListener {
    @Override
    public final ContentPayload onReceive(View view, ContentPayload payload) {
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        ContentPayloadData data = payload.data;
        // payloads from source 2 are handed back unhandled
        if (data.getSource() == 2) {
            return payload;
        }
        ClipData clipData = data.getClip();
        int flags = data.getFlags();
        // The view must be a TextView whose text is Editable, or these casts throw
        // ClassCastException.
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean inserted = false;
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item itemAt = clipData.getItemAt(i);
            CharSequence coerceToText;
            // flag 1 asks for plain text without spans
            if ((flags & 1) != 0) {
                coerceToText = itemAt.coerceToText(context);
                if (coerceToText instanceof Spanned) {
                    coerceToText = coerceToText.toString();
                }
            } else {
                coerceToText = itemAt.coerceToStyledText(context);
            }
            if (coerceToText != null) {
                if (!inserted) {
                    int selectionStart = Selection.getSelectionStart(editable);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    // Ordering and clamping at 0 handles a reversed or missing selection: start 5
                    // and end 2 give the range 2 to 5, and -1 for both gives 0 to 0.
                    int max = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int max2 = Math.max(0, Math.max(selectionStart, selectionEnd));
                    // The cursor is placed at the end of the range before the replace, so later
                    // items start from where this one lands.
                    Selection.setSelection(editable, max2);
                    editable.replace(max, max2, coerceToText);
                    inserted = true;
                } else {
                    // Each later item goes at the current selection end, separated from the
                    // previous item by a newline.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), coerceToText);
                }
            }
        }
        return null;
    }
}
