// Stand-in for the 2D engine's bitmap texture: reads PNG bounds for its size, uploads nothing.
package texture;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import format.TextureFormat;
import options.TextureOptions;

import java.io.IOException;
import java.io.InputStream;

public class BitmapTexture extends Texture {
    public final TextureFormat format;
    public final TextureOptions options;

    public BitmapTexture(TextureManager owner, int width, int height, TextureFormat format, TextureOptions options) {
        super(owner, width, height);
        this.format = format;
        this.options = options;
    }

    public BitmapTexture(TextureManager owner, AssetManager assets, String path, TextureFormat format, TextureOptions options) throws IOException {
        this(owner, 0, 0, format, options);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = assets.open(path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a readable image: " + path);
        }
        width = bounds.outWidth;
        height = bounds.outHeight;
    }
}
