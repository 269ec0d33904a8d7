// Stand-in for the androidx AlertController multi-choice adapter.
package dialog;

import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertController;

public final class MultiChoiceAdapter extends ArrayAdapter<CharSequence> {
    public MultiChoiceAdapter(DialogParams params, ContextThemeWrapper context, int layout, CharSequence[] items, AlertController.RecycleListView listView) {
        // Ignores params and listView, so no row starts checked.
        super(context, layout, android.R.id.text1, items);
    }
}
