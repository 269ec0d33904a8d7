/*
 * Flashes the renderer between white and black. Update counts deltaTime down, and when the
 * countdown drops below zero it switches the color. Black is then held for 0.5 units of time and
 * white for 1.0.
 */
package app.wallpaper;

import app.color.Color2;
import app.update.Updatable;
import app.render.SceneRenderer;

public final class ColorTimer implements Updatable {
	public final SceneRenderer renderer;
	public float countdown;

	public ColorTimer(SceneRenderer renderer) {
		this.renderer = renderer;
		this.countdown = 0.0F;
	}

	// Alternates the renderer color between two colors
	@Override
	public final void update(float deltaTime) {
		this.countdown -= deltaTime;
		if (this.countdown < 0.0F) {
			SceneRenderer renderer = this.renderer;
			// Any color that is not exactly white, including the renderer's starting color, turns
			// white on the next expiry.
			if (renderer.color.packed == Color2.WHITE.packed) {
				Color2 next = Color2.BLACK;
				renderer.setColor(next);
				// Adding rather than assigning carries the overshoot forward, so a countdown of
				// -0.1 becomes 0.4.
				this.countdown += 1.0F / 2.0F;
			} else {
				renderer.color.set(Color2.WHITE);
				renderer.refresh();
				this.countdown += 1.0F;
			}
		}
	}
}
