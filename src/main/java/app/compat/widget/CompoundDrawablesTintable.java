/*
 * Interface for widgets that take a colour tint list and a Porter-Duff tint mode for their
 * compound drawables.
 */
package app.compat.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface CompoundDrawablesTintable {
    void setSupportCompoundDrawablesTintList(ColorStateList colorStateList);

    void setSupportCompoundDrawablesTintMode(PorterDuff.Mode mode);
}
