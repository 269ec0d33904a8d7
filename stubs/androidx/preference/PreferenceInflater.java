// Stand-in for androidx PreferenceInflater: builds the preference tree from an XML resource
// (unqualified tag names, android: attributes).
package androidx.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.view.InflateException;


import java.util.ArrayDeque;

import org.xmlpull.v1.XmlPullParser;

public final class PreferenceInflater {
    private static final String NS = "http://schemas.android.com/apk/res/android";
    private final Context context;
    private final PreferenceManager manager;

    public PreferenceInflater(Context context, PreferenceManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public PreferenceGroup inflate(XmlResourceParser parser) {
        ArrayDeque<Preference> open = new ArrayDeque<>();
        Preference root = null;
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    Preference preference = create(parser.getName());
                    read(preference, parser);
                    if (open.isEmpty()) {
                        root = preference;
                    } else if (open.peek() instanceof PreferenceGroup) {
                        ((PreferenceGroup) open.peek()).children.add(preference);
                    } else {
                        throw new InflateException("Parent is not a PreferenceGroup: " + parser.getPositionDescription());
                    }
                    open.push(preference);
                } else if (event == XmlPullParser.END_TAG) {
                    open.pop();
                }
            }
        } catch (InflateException e) {
            throw e;
        } catch (Exception e) {
            throw new InflateException(parser.getPositionDescription() + ": " + e.getMessage(), e);
        }
        if (!(root instanceof PreferenceGroup)) {
            throw new InflateException("No PreferenceScreen at the root");
        }
        return (PreferenceGroup) root;
    }

    private Preference create(String tag) {
        // Only the part after the last dot is kept, and only seven names are known, so a custom
        // preference class makes this throw, or maps to the built-in class with the same simple
        // name; the library instead loads the named class by reflection.
        switch (tag.substring(tag.lastIndexOf('.') + 1)) {
            case "PreferenceScreen": return new PreferenceScreen(context);
            case "PreferenceCategory": return new PreferenceCategory(context);
            case "Preference": return new Preference(context);
            case "CheckBoxPreference": return new CheckBoxPreference(context);
            case "ListPreference": return new ListPreference(context);
            case "MultiSelectListPreference": return new MultiSelectListPreference(context);
            case "SeekBarPreference": return new SeekBarPreference(context);
            default: throw new InflateException("Unknown preference tag " + tag);
        }
    }

    /**
     * Only attributes in the android namespace are read, so app: attributes that the library also
     * accepts are ignored here.
     */
    private void read(Preference p, XmlResourceParser parser) {
        p.key = string(parser, "key");
        p.title = text(parser, "title");
        p.summary = text(parser, "summary");
        p.defaultValue = string(parser, "defaultValue");
        p.enabled = parser.getAttributeBooleanValue(NS, "enabled", true);
        p.persistent = parser.getAttributeBooleanValue(NS, "persistent", true);
        if (p instanceof ListPreference) {
            ((ListPreference) p).entries = array(parser, "entries");
            ((ListPreference) p).entryValues = array(parser, "entryValues");
        } else if (p instanceof MultiSelectListPreference) {
            ((MultiSelectListPreference) p).entries = array(parser, "entries");
            ((MultiSelectListPreference) p).entryValues = array(parser, "entryValues");
        } else if (p instanceof SeekBarPreference) {
            ((SeekBarPreference) p).max = parser.getAttributeIntValue(NS, "max", 100);
        }
    }

    private CharSequence text(XmlResourceParser parser, String name) {
        int id = parser.getAttributeResourceValue(NS, name, 0);
        return id != 0 ? context.getResources().getText(id) : parser.getAttributeValue(NS, name);
    }

    private String string(XmlResourceParser parser, String name) {
        int id = parser.getAttributeResourceValue(NS, name, 0);
        if (id != 0) {
            TypedValue value = new TypedValue();
            context.getResources().getValue(id, value, true);
            CharSequence s = value.coerceToString();
            return s == null ? null : s.toString();
        }
        return parser.getAttributeValue(NS, name);
    }

    private CharSequence[] array(XmlResourceParser parser, String name) {
        int id = parser.getAttributeResourceValue(NS, name, 0);
        return id != 0 ? context.getResources().getTextArray(id) : null;
    }
}
