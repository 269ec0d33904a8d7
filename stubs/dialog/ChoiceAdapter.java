// Stand-in for the androidx AlertController item adapter (plain and single-choice lists).
package dialog;

import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

public final class ChoiceAdapter extends ArrayAdapter<CharSequence> {
    public ChoiceAdapter(ContextThemeWrapper context, int layout, CharSequence[] items) {
        super(context, layout, android.R.id.text1, items);
    }
}
