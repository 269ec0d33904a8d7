// Stand-in for androidx AlertController.AlertParams (the AlertDialog.Builder's parameters).
package dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import keys.DialogKeyListener;

/**
 * This stub only holds values; androidx's AlertParams also has apply, which copies them into the
 * AlertController, and a cancelable flag that defaults to true.
 */
public final class DialogParams {
    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public DialogInterface.OnClickListener negativeButtonListener;
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public Drawable icon;
    public View customTitleView;
    public View view;
    public CharSequence[] items;
    public ListAdapter adapter;
    public boolean multiChoice;
    public boolean singleChoice;
    public int checkedItem = -1;
    public DialogKeyListener keyListener;

    public DialogParams(ContextThemeWrapper context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(ContextThemeWrapper.LAYOUT_INFLATER_SERVICE);
    }
}
