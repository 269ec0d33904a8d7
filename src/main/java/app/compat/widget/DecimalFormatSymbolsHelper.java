/*
 * Static pass-through that returns the ICU decimal format symbols for a given locale.
 */
package app.compat.widget;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public abstract class DecimalFormatSymbolsHelper {
    public static DecimalFormatSymbols getInstance(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
