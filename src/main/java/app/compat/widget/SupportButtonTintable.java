/*
 * Interface for widgets whose button drawable takes a tint list and a tint mode.
 */
package app.compat.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface SupportButtonTintable {
    void setSupportButtonTintList(ColorStateList colorStateList);

    void setSupportButtonTintMode(PorterDuff.Mode mode);
}
