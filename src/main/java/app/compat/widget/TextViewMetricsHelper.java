/*
 * Static pass-throughs for a locale's digit strings, a TextView's precomputed-text parameters and
 * its first-baseline-to-top height. Each calls the same-named platform method unchanged.
 */
package app.compat.widget;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

public abstract class TextViewMetricsHelper {
    /**
     * Returns ten strings, one for each digit from 0 to 9.
     */
    public static String[] getDigitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }

    public static PrecomputedText.Params getTextMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static void setFirstBaselineToTopHeight(TextView textView, int height) {
        textView.setFirstBaselineToTopHeight(height);
    }
}
