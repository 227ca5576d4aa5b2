package E1;

import android.animation.TimeInterpolator;

/**
 * Rises to the animation's end value and falls back to the start, so an animated view returns to
 * its size.
 */
public class AnimationInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        // sin(pi * t) is 0 at t = 0 and t = 1 and peaks at 1 when t = 0.5.
        return (float) Math.sin(Math.PI * input);
    }
}
