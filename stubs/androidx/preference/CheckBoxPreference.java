// Stand-in for androidx.preference.CheckBoxPreference: a Boolean value toggled by a click.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxPreference extends Preference {
    public boolean checked;
    private CheckBox box;

    public CheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    void load(SharedPreferences prefs) {
        checked = prefs.getBoolean(key, checked);
    }

    @Override
    void setDefault(String value) {
        checked = Boolean.parseBoolean(value);
    }

    @Override
    void save(SharedPreferences.Editor editor) {
        editor.putBoolean(key, checked);
    }

    @Override
    View createWidget(Context context) {
        box = new CheckBox(context);
        box.setChecked(checked);
        box.setClickable(false);
        box.setFocusable(false);
        return box;
    }

    /**
     * Unlike androidx, a click here notifies no dependent preferences and sends no change
     * notification. It only stores the new value, updates the box and persists.
     */
    @Override
    void onClick() {
        boolean newValue = !checked;
        if (callChangeListener(newValue)) {
            checked = newValue;
            if (box != null) {
                box.setChecked(checked);
            }
            persist();
        }
    }
}
