/*
 * Wraps a single Bitmap in an immutable holder object.
 */
package app.wallpaper;

import android.graphics.Bitmap;

public final class BitmapHolder {
    public final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
