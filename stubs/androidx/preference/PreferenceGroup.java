// Stand-in for androidx.preference.PreferenceGroup: ordered children, recursive lookup by key.
package androidx.preference;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PreferenceGroup extends Preference {
    public final ArrayList<Preference> children = new ArrayList<>();
    /**
     * This value is stored but never read here, so addRows shows every visible child, where the
     * library hides children past this count behind an expand button.
     */
    public int initialExpandedChildrenCount = Integer.MAX_VALUE;

    public PreferenceGroup(Context context) {
        super(context);
    }

    /** recursive */
    public Preference findPreference(CharSequence key) {
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }
        if (key.toString().equals(this.key)) {
            return this;
        }
        for (Preference child : children) {
            if (key.toString().equals(child.key)) {
                return child;
            }
            if (child instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) child).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void onDetached() {
        row = null;
        summaryView = null;
        for (Preference child : children) {
            child.row = null;
            child.summaryView = null;
            if (child instanceof PreferenceGroup) {
                ((PreferenceGroup) child).onDetached();
            }
        }
    }

    @Override
    void attach(PreferenceManager manager) {
        super.attach(manager);
        for (Preference child : children) {
            child.attach(manager);
        }
    }

    /** Adds a row for each visible child (groups show their children inline). */
    void addRows(LinearLayout list, PreferenceGroupAdapter adapter, Context context) {
        for (Preference child : children) {
            child.adapter = adapter;
            if (!child.visible) {
                continue;
            }
            if (child instanceof PreferenceGroup) {
                if (child.title != null) {
                    list.addView(child.createRow(context));
                }
                ((PreferenceGroup) child).addRows(list, adapter, context);
            } else {
                list.addView(child.createRow(context));
            }
        }
    }

    /** Shows the children of this group in the list (rebuilt on each call). */
    public void show(LinearLayout list, PreferenceGroupAdapter adapter) {
        list.removeAllViews();
        addRows(list, adapter, list.getContext());
    }
}
