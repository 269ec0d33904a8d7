/*
 * Static pass-throughs to View and TextView for layout direction, text direction, text locale and
 * relative compound drawables. Relative means start and end follow the layout direction instead of
 * fixed left and right. Each method forwards to the same-named platform method unchanged.
 */
package app.compat.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public abstract class TextViewDirectionHelper {
    /**
     * Returns four drawables in start, top, end, bottom order; any side without a drawable is
     * null.
     */
    public static Drawable[] getCompoundDrawablesRelative(TextView textView) {
        return textView.getCompoundDrawablesRelative();
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static int getTextDirection(View view) {
        return view.getTextDirection();
    }

    public static Locale getTextLocale(TextView textView) {
        return textView.getTextLocale();
    }

    public static void setCompoundDrawablesRelative(TextView textView, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        textView.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    /**
     * This overload takes drawable resource ids, where 0 leaves that side empty.
     */
    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView textView, int start, int top, int end, int bottom) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    /**
     * Sizes each drawable to its intrinsic bounds before setting it, whereas
     * setCompoundDrawablesRelative keeps whatever bounds were already set.
     */
    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView textView, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    public static void setTextDirection(View view, int textDirection) {
        view.setTextDirection(textDirection);
    }
}
