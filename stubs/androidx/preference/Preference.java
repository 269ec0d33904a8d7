// Stand-in for androidx.preference.Preference: keeps key, title, summary, enabled and visible state,
// persists its value in the manager's SharedPreferences and shows itself as one row.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Preference {
    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    /** true lets the new value be stored. */
    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public final Context context;
    public String key;
    public CharSequence title;
    public CharSequence summary;
    public boolean enabled = true;
    public boolean persistent = true;
    /** default value as read from the XML */
    public String defaultValue;
    public PreferenceManager manager;
    public OnPreferenceClickListener onClickListener;
    public OnPreferenceChangeListener onChangeListener;
    public boolean visible = true;
    /** the adapter showing this preference */
    public PreferenceGroupAdapter adapter;
    View row;
    TextView summaryView;

    public Preference(Context context) {
        this.context = context;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        if (summaryView != null) {
            summaryView.setText(summary);
            summaryView.setVisibility(summary == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (row != null) {
            setEnabled(row, enabled);
        }
    }

    /** Attaches to the manager and loads the persisted value, writing the default when none is stored. */
    void attach(PreferenceManager manager) {
        this.manager = manager;
        // A preference that is not persisted gets no default here; androidx still applies the
        // default value.
        if (!shouldPersist()) {
            return;
        }
        SharedPreferences prefs = manager.getSharedPreferences();
        if (prefs.contains(key)) {
            // A stored value of the wrong type falls back to the default here; androidx lets the
            // ClassCastException through.
            try {
                load(prefs);
                return;
            } catch (ClassCastException e) {
                // stored under another type: fall back to the default
            }
        }
        if (defaultValue != null) {
            setDefault(defaultValue);
            SharedPreferences.Editor editor = manager.getEditor();
            save(editor);
            manager.commit(editor);
        }
    }

    boolean shouldPersist() {
        return manager != null && persistent && key != null;
    }

    void load(SharedPreferences prefs) {
    }

    void setDefault(String value) {
    }

    void save(SharedPreferences.Editor editor) {
    }

    /** Asks the change listener, then stores the value the subclass has taken. */
    boolean callChangeListener(Object newValue) {
        return onChangeListener == null || onChangeListener.onPreferenceChange(this, newValue);
    }

    void persist() {
        if (shouldPersist()) {
            SharedPreferences.Editor editor = manager.getEditor();
            save(editor);
            manager.commit(editor);
        }
    }

    public void performClick() {
        if (!enabled || !visible) {
            return;
        }
        // The listener runs first here, and returning true skips onClick. androidx calls onClick
        // first; there the listener's true only stops the intent or fragment launch.
        if (onClickListener != null && onClickListener.onPreferenceClick(this)) {
            return;
        }
        onClick();
    }

    void onClick() {
    }

    /** Builds the row shown in the list. */
    View createRow(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        layout.addView(titleView);
        summaryView = new TextView(context);
        layout.addView(summaryView);
        setSummary(summary);
        View widget = createWidget(context);
        if (widget != null) {
            layout.addView(widget);
        }
        layout.setOnClickListener(v -> performClick());
        row = layout;
        setEnabled(layout, enabled);
        return layout;
    }

    View createWidget(Context context) {
        return null;
    }

    static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    @Override
    public String toString() {
        return key + ": " + title + " / " + summary + (enabled ? "" : " (disabled)");
    }
}
