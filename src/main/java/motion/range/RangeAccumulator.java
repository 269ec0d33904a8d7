/*
 * Tracks min and max over windows of update values; the value whose addition pushes the running
 * total past 5 starts the next window, and the excess above 5 carries over into that window's
 * total.
 */
package motion.range;

import app.update.Updatable;

public final class RangeAccumulator implements Updatable {

  public float min = Float.MAX_VALUE;
  public float max = -Float.MAX_VALUE;
  public float total = 0;

  @Override
  public final void update(float value) {
    this.total += value;
    // start a new window once the running total passes 5
    if (this.total > 5f) {
      this.min = Float.MAX_VALUE;
      this.max = -Float.MAX_VALUE;
      this.total -= 5f;
    }

    this.min = Math.min(this.min, value);
    this.max = Math.max(this.max, value);
  }
}
