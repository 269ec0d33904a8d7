/*
 * A general-purpose holder whose two fields are reinterpreted by each constructor. pool is an
 * Object[], a float[512] matrix stack, DialogParams or a Serializable, and count is a size, a
 * float offset, a theme resource id or a plain value. Each method casts pool to the type it
 * expects. It must therefore be called only on an instance built for that use: acquire and release
 * for the maxSize constructor, pushMatrix for mode 2, and create for the Context constructor. A
 * wrong pairing throws ClassCastException.
 */
package app.weather;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import dialog.AppDialog;
import dialog.ChoiceAdapter;
import dialog.DialogController;
import dialog.DialogParams;
import dialog.ItemClickListener;
import dialog.MultiChoiceAdapter;
import dialog.MultiChoiceClickListener;

import keys.DialogKeyListener;

import java.io.Serializable;

import ui.fragment.MatrixStackOverflowException;

/*
 * Depending on the constructor this holds an object pool, a stack of 4x4
 * matrices, dialog parameters, or a plain value with a count.
 */
public final class ResourcePool {
    /**
     * Assigned once in each constructor; its runtime type decides which methods can be used.
     */
    public final Object pool;
    /**
     * Number of pooled objects, float offset of the top matrix, resolved theme id, or the value
     * passed in, depending on the constructor.
     */
    public int count;

    public ResourcePool(int mode, boolean flag) {
        switch (mode) {
            case 2:
                {
                    // 512 floats hold 32 matrices of 16 floats each; the first is set to identity
                    // at offset count, which is still 0 here.
                    float[] matrices = new float[512];
                    this.pool = matrices;
                    Matrix.setIdentityM(matrices, this.count);
                    return;
                }
            default:
                // Any mode other than 2 stores count 1 with a String as the pool.
                this.count = 1;
                this.pool = "";
                return;
        }
    }

    /**
     * Pops the most recently released object and nulls its slot so the pool no longer refers to
     * it, returning null when empty; for example, count 3 returns slot 2 and leaves count at 2.
     */
    public Object acquire() {
        int size = this.count;
        Object obj = null;
        if (size > 0) {
            int last = size - 1;
            Object[] objArr = (Object[]) this.pool;
            obj = objArr[last];
            objArr[last] = null;
            this.count = last;
        }
        return obj;
    }

    /**
     * Builds an AppDialog in the themed context from the stored DialogParams, with count as the
     * theme id, copying each field that is set onto the dialog's controller.
     */
    public AppDialog create() {
        DialogParams params = (DialogParams) this.pool;
        ContextThemeWrapper context = params.context;
        int themeResId = this.count;
        AppDialog dialog = new AppDialog(context, themeResId);
        View view = params.customTitleView;
        DialogController controller = dialog.controller;
        // A custom title view replaces the title and icon entirely; those two are copied only when
        // no custom view is set.
        if (view != null) {
            controller.customTitleView = view;
        } else {
            CharSequence title = params.title;
            if (title != null) {
                controller.title = title;
                TextView textView = controller.titleView;
                // The controller fields are set even when their views do not exist yet, so the
                // values are kept for later.
                if (textView != null) {
                    textView.setText(title);
                }
            }
            Drawable drawable = params.icon;
            if (drawable != null) {
                controller.icon = drawable;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence message = params.message;
        if (message != null) {
            controller.message = message;
            TextView messageView = controller.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        CharSequence positiveText = params.positiveButtonText;
        if (positiveText != null) {
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, params.positiveButtonListener);
        }
        CharSequence negativeText = params.negativeButtonText;
        if (negativeText != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, params.negativeButtonListener);
        }
        // A list is built only when items or an adapter is given.
        if (!(params.items == null && params.adapter == null)) {
            AlertController.RecycleListView listView = (AlertController.RecycleListView) params.inflater.inflate(controller.listLayout, null);
            Object adapter;
            // Multi-choice always builds its adapter from items; otherwise a supplied adapter
            // takes precedence over items.
            if (params.multiChoice) {
                adapter = new MultiChoiceAdapter(params, context, controller.multiChoiceItemLayout, params.items, listView);
            } else {
                int itemLayout = params.singleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
                adapter = params.adapter;
                if (adapter == null) {
                    adapter = new ChoiceAdapter(context, itemLayout, params.items);
                }
            }
            controller.adapter = (ListAdapter) adapter;
            controller.checkedItem = params.checkedItem;
            // A plain click listener takes precedence, and the multi-choice listener is attached
            // only when no plain one is set.
            if (params.onClickListener != null) {
                listView.setOnItemClickListener(new ItemClickListener(params, controller));
            } else if (params.multiChoiceListener != null) {
                listView.setOnItemClickListener(new MultiChoiceClickListener(params, listView, controller));
            }
            if (params.singleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (params.multiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            controller.listView = listView;
        }
        View customView = params.view;
        if (customView != null) {
            controller.view = customView;
            controller.customViewSpacing = false;
        }
        // The dialog is always cancelable, including by touching outside it, and any cancel or
        // dismiss listener is cleared.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DialogKeyListener keyListener = params.keyListener;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    // copies the top matrix into the next 16-float slot
    public void pushMatrix() {
        // For example, count 0 copies floats 0 to 15 into 16 to 31 and count becomes 16; at count
        // 496 the next offset is 512 and the push throws, so at most 32 matrices are held.
        int offset = this.count;
        int next = offset + 16;
        if (next >= 512) {
            throw new MatrixStackOverflowException();
        }
        float[] matrices = (float[]) this.pool;
        System.arraycopy(matrices, offset, matrices, next, 16);
        this.count += 16;
    }

    /**
     * Scans the occupied slots by identity first, so an object already in the pool goes to
     * throwIllegalState instead of being stored twice. When the array is full the object is not
     * stored; for example, length 2 with count 2 leaves count at 2.
     */
    public void release(Object obj) {
        int index = 0;
        while (true) {
            int size = this.count;
            if (index >= size) {
                Object[] objArr = (Object[]) this.pool;
                if (size < objArr.length) {
                    objArr[size] = obj;
                    this.count = size + 1;
                    return;
                }
                return;
            } else if (((Object[]) this.pool)[index] == obj) {
                androidx.fragment.app.MergedCallback.throwIllegalState("Already in the pool!");
                return;
            } else {
                index++;
            }
        }
    }

    /**
     * maxSize must be positive; the array starts empty with count 0.
     */
    public ResourcePool(int maxSize) {
        if (maxSize <= 0) {
            androidx.fragment.app.MergedCallback.throwIllegalArgument("The max pool size must be > 0");
            throw null;
        }
        this.pool = new Object[maxSize];
    }

    /**
     * The theme is resolved twice: from 0 to get the id stored in count, then from that id for the
     * wrapper context.
     */
    public ResourcePool(Context context) {
        int themeResId = AppDialog.resolveTheme(context, 0);
        this.pool = new DialogParams(new ContextThemeWrapper(context, AppDialog.resolveTheme(context, themeResId)));
        this.count = themeResId;
    }

    /**
     * Stores the given value and count as they are.
     */
    public ResourcePool(int count, Serializable serializable) {
        this.count = count;
        this.pool = serializable;
    }
}
