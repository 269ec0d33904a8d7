/*
 * Cycles the scene renderer's color through an eight-entry palette, blending linearly from one
 * entry to the next. The constructor sets the cycle length from BaseWallpaperService.scrollSpeed
 * and picks the starting direction from scrollDirectionPref. Each update adds the elapsed time and
 * moves the palette indices when a cycle completes. It then writes the blended color into the
 * renderer and refreshes it. The shared ObjectPool.instance is created here if no other code has
 * made it yet.
 */
package app.wallpaper;

import com.pritera.android.ebsw.full.WallpaperMain;
import app.color.Color2;
import app.update.Updatable;
import util.ObjectPool;
import app.render.SceneRenderer;

public final class ColorCycler implements Updatable {
	public final SceneRenderer renderer;
	public final ObjectPool pool;
	public final Color2[] palette;
	public final float cycleLength;
	public int fromIndex;
	public int toIndex;
	public float elapsed;

	public ColorCycler(final WallpaperMain main, SceneRenderer renderer) {
		this.renderer = renderer;
		Color2 white = Color2.WHITE;
		Color2 red = Color2.RED;
		Color2 orange = new Color2(1.0F, 0.5F, 0.0F);
		Color2 yellow = Color2.YELLOW;
		Color2 green = Color2.GREEN;
		Color2 cyan = Color2.CYAN;
		Color2 blue = Color2.BLUE;
		Color2 magenta = Color2.MAGENTA;
		this.palette = new Color2[]{white, red, orange, yellow, green, cyan, blue, magenta};
		// Cycle length shrinks as scrollSpeed grows: 0.1 gives 0.564, 0.3 gives 0.189, 0.5 gives
		// 0.064.
		float factor = 1.0F - (BaseWallpaperService.scrollSpeed - 0.1F) * 2.5F;
		this.cycleLength = factor * factor * 0.5F + 0.064F;
		this.fromIndex = 0;
		// Both directions start from white at index 0. RIGHT heads to index 1, and any other value
		// heads to the last index, 7, and walks backward.
		this.toIndex = BaseWallpaperService.scrollDirectionPref.equals("RIGHT") ? 1 : 7;
		this.elapsed = 0.0F;
		if (ObjectPool.instance == null) {
			ObjectPool.instance = new ObjectPool(12);
		}

		this.pool = ObjectPool.instance;
	}

	@Override
	public final void update(float t) {
		this.elapsed += t;
		float elapsedTime = this.elapsed;
		t = elapsedTime / this.cycleLength;
		Color2[] palette = this.palette;
		if (t >= 1.0F) {
			this.elapsed = 0.0F;
			// Elapsed resets to 0 rather than keeping the remainder. With elapsed 0.6 and a cycle
			// length of 0.5, this frame draws t=0.2, but the next cycle starts from zero.
			t %= 1.0F;
			this.fromIndex = this.toIndex;
			// Direction is read again at each cycle boundary, so a changed preference takes effect
			// at the next step. Going left, index 0 becomes -1 and wraps to 7.
			if (BaseWallpaperService.scrollDirectionPref.equals("RIGHT")) {
				this.toIndex = (this.toIndex + 1) % palette.length;
			} else {
				this.toIndex = (this.toIndex - 1);
				if (this.toIndex < 0) {
					this.toIndex += palette.length;
				}
			}
		}

		// Blend linearly between the current and the next palette color
		Color2 from = palette[this.fromIndex];
		Color2 to = palette[this.toIndex];
		// With t=0.25, each channel is 0.75 of the from color plus 0.25 of the to color.
		float inverse = 1.0F - t;
		float red = from.r * inverse + to.r * t;
		float green = from.g * inverse + to.g * t;
		float blue = from.b * inverse + to.b * t;
		Color2 color = new Color2(red, green, blue);
		SceneRenderer renderer = this.renderer;
		renderer.color.set(color);
		renderer.refresh();
	}
}
