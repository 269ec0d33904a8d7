// Stand-in for androidx AlertController: what the dialog shows (title, icon, message, buttons, list, view).
package dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

public final class DialogController {
    public final DialogInterface dialog;
    public View customTitleView;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;
    /** no list layout resource in this stand-in: list dialogs are not built */
    public int listLayout;
    public int multiChoiceItemLayout = android.R.layout.select_dialog_multichoice;
    public int singleChoiceItemLayout = android.R.layout.select_dialog_singlechoice;
    public int listItemLayout = android.R.layout.select_dialog_item;
    public ListAdapter adapter;
    public int checkedItem = -1;
    public AlertController.RecycleListView listView;
    public View view;
    public boolean customViewSpacing;
    /** which (BUTTON_POSITIVE...) to {text, listener} */
    final SparseArray<Object[]> buttons = new SparseArray<>();

    public DialogController(DialogInterface dialog) {
        this.dialog = dialog;
    }

    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        buttons.put(which, new Object[] {text, listener});
    }
}
