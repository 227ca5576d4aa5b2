/*
 * Drives ShapeOutlineClip through ShapeClipHelper's fields and applyClip on 100x50 bounds, then
 * reads the outline that the view's provider reports. A uniform 16 round rect clips to the bounds,
 * and clipDisabled turns clipping off. A shape square on one side clips only when clipEnabled is
 * set, and cut corners stay unclipped.
 */
package app.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShapeOutlineClipTest {
    private final View view = new View(RuntimeEnvironment.getApplication());
    private final ShapeOutlineClip clip = new ShapeOutlineClip(view);

    /**
     * Every call reuses the same view and clip, so flags set earlier in a test stay set. The call
     * also asserts a radius of 16 for every shape it is given.
     */
    private Rect clipFor(ShapeAppearanceModel shape) {
        clip.shapeAppearance = shape;
        clip.bounds.set(0, 0, 100, 50);
        clip.applyClip(view);
        Outline outline = new Outline();
        view.getOutlineProvider().getOutline(view, outline);
        Rect rect = new Rect();
        outline.getRect(rect);
        assertEquals(16f, outline.getRadius(), 0f);
        return rect;
    }

    @Test
    public void roundRectShapeClipsToItsOutline() {
        assertEquals(new Rect(0, 0, 100, 50), clipFor(ShapeAppearanceModel.builder().setAllCornerSizes(16f).build()));
        assertTrue(view.getClipToOutline());

        // The outline is still built with radius 16, but the view stops clipping to it.
        clip.clipDisabled = true;
        clipFor(ShapeAppearanceModel.builder().setAllCornerSizes(16f).build());
        assertFalse(view.getClipToOutline());
    }

    @Test
    public void squareSideMovesOutOnlyWithTheEdgeOption() {
        ShapeAppearanceModel rightRounded = ShapeAppearanceModel.builder()
            .setTopLeftCornerSize(0f).setBottomLeftCornerSize(0f)
            .setTopRightCornerSize(16f).setBottomRightCornerSize(16f).build();
        // The left corners are 0 and the right ones 16, which is not a uniform round rect, so
        // without clipEnabled the view is not clipped.
        clipFor(rightRounded);
        assertFalse(view.getClipToOutline());

        clip.clipEnabled = true;
        // The square left side moves out by the radius, from 0 to -16. This gives a 116x50 rect
        // with radius 16 whose left rounded corners lie outside the view.
        assertEquals(new Rect(-16, 0, 100, 50), clipFor(rightRounded));
        assertTrue(view.getClipToOutline());
    }

    @Test
    public void cutCornersAreNotClipped() {
        clip.clipEnabled = true;
        // The fields are set directly, not through clipFor, which would also assert a radius of 16
        // on the outline.
        clip.shapeAppearance = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.CUT, 16f).build();
        clip.bounds.set(0, 0, 100, 50);
        clip.applyClip(view);
        assertFalse(view.getClipToOutline());
    }
}
