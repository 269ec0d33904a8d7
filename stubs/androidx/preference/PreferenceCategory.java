// Stand-in for androidx.preference.PreferenceCategory: a titled group shown as a header row.
package androidx.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Builds its header row in code as a bold TextView, where the library inflates it from a layout
 * resource.
 */
public final class PreferenceCategory extends PreferenceGroup {
    public PreferenceCategory(Context context) {
        super(context);
    }

    @Override
    View createRow(Context context) {
        TextView header = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad / 4);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setText(title);
        row = header;
        return header;
    }
}
