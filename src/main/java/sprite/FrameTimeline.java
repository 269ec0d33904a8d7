/*
 * Builds cumulative frame end times for an animation in which every frame lasts the same number of
 * milliseconds. The times are stored in nanoseconds, the animation loops forever (loopCount -1),
 * and the frameEnds array is reused when it is large enough.
 */
package sprite;

import androidx.fragment.app.MergedCallback;

import java.util.Arrays;
import java.util.Random;

import rng.Rng;

public final class FrameTimeline {
    public int frameCount;
    public int loopCount;
    public long[] frameEnds;
    public long totalDuration;

    public final void setFrameDurations(int frames, long delta) {
        long[] times = new long[frames];
        Arrays.fill(times, delta);

        int lastFrame = frames - 1;
        int frameCount = frames;
        this.frameCount = frameCount;
        loopCount = -1;

        if (frameEnds == null || frameCount > frameEnds.length) {
            frameEnds = new long[frameCount];
        }

        long[] ends = frameEnds;
        Random random = Rng.random;
        frameCount = this.frameCount;
        long[] frameDurations = times;

        // For example, 4 frames of 50 ms give ends of 50e6, 100e6, 150e6 and 200e6 ns, and a
        // totalDuration of 200e6.
        ends[0] = frameDurations[0] * 1000000L;

        for (int i = 1; i < frameCount; i++) {
            ends[i] = frameDurations[i] * 1000000L + ends[i - 1];
        }

        frameCount = this.frameCount;
        totalDuration = ends[frameCount - 1];

        if (1 > lastFrame) {
            MergedCallback.throwIllegalArgument("An animation needs at least two tiles to animate between.");
            return;
        }
    }
}
