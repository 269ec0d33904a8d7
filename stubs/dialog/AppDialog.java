// Stand-in for androidx.appcompat AlertDialog: an android.app.AlertDialog that applies its controller on create.
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;

public final class AppDialog extends AlertDialog {
    public final DialogController controller = new DialogController(this);

    public AppDialog(Context context, int theme) {
        super(context, resolveTheme(context, theme));
    }

    /** resolveDialogTheme: an explicit theme id, else the context theme's alertDialogTheme. */
    public static int resolveTheme(Context context, int resId) {
        // Reads the platform android.R.attr.alertDialogTheme, while androidx's resolveDialogTheme
        // reads appcompat's own alertDialogTheme attribute.
        if (((resId >>> 24) & 0xff) >= 1) {
            return resId;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copies the controller's content onto the platform dialog's setters; androidx instead has
        // AlertController install its own layout.
        DialogController c = controller;
        if (c.customTitleView != null) {
            setCustomTitle(c.customTitleView);
        } else {
            setTitle(c.title);
            if (c.icon != null) {
                setIcon(c.icon);
            }
        }
        if (c.message != null) {
            setMessage(c.message);
        }
        for (int i = 0; i < c.buttons.size(); i++) {
            Object[] button = c.buttons.valueAt(i);
            setButton(c.buttons.keyAt(i), (CharSequence) button[0], (DialogInterface.OnClickListener) button[1]);
        }
        if (c.listView != null) {
            c.listView.setAdapter(c.adapter);
            if (c.checkedItem > -1) {
                c.listView.setItemChecked(c.checkedItem, true);
            }
            setView(c.listView);
        } else if (c.view != null) {
            setView(c.view);
        }
        super.onCreate(savedInstanceState);
    }
}
