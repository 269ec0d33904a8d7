// Stand-in for androidx's font request result (compile-level).
package fonts;

import android.graphics.Typeface;

public class FontRequestResult {
    public int resultCode;
    public Typeface typeface;
}
