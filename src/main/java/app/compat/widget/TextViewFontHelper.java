/*
 * Static pass-throughs reading a TextView's include-font-padding flag and its maximum and minimum
 * line counts.
 */
package app.compat.widget;

import android.widget.TextView;

public abstract class TextViewFontHelper {
    public static boolean getIncludeFontPadding(TextView textView) {
        return textView.getIncludeFontPadding();
    }

    /**
     * Gives -1 when the height limit was set in pixels rather than lines.
     */
    public static int getMaxLines(TextView textView) {
        return textView.getMaxLines();
    }

    public static int getMinLines(TextView textView) {
        return textView.getMinLines();
    }
}
