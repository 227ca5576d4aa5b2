/*
 * Clips a view to its Material shape by describing that shape as a single rounded-rectangle
 * outline. The constructor installs an outline provider that draws from the shared bounds and from
 * cornerRadius. applyClip recomputes both: either the shape is already one round rect, or
 * adjustRectForEdges stretches the bounds past the square side so that one fits. Clipping is
 * enabled only when one of these succeeds. applyClip must run before the outline is useful, since
 * the provider draws nothing without a shape and radius.
 */
package app.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

class ShapeOutlineClip extends ShapeClipHelper {

    /**
     * Radius the provider draws with; applyClip sets it, and adjustRectForEdges overwrites it when
     * it stretches the bounds.
     */
    private float cornerRadius = 0;
    /**
     * Whether the last applyClip found a round-rect outline for the shape; isClipDisabled reads
     * it.
     */
    private boolean applied = false;

    ShapeOutlineClip(View view) {
        setupOutlineProvider(view);
    }

    private float computeCornerRadius() {
        if (shapeAppearance == null || bounds == null) return 0;
        // For a true round rect all corners share one size, so the top-right size stands for all
        // of them.
        return shapeAppearance.getTopRightCornerSize().getCornerSize(bounds);
    }

    private void setupOutlineProvider(View view) {
        view.setOutlineProvider(
            new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Returns with the outline untouched when there is no shape or the bounds are
                    // empty; float bounds are truncated to ints below.
                    if (shapeAppearance == null || bounds.isEmpty()) return;
                    outline.setRoundRect(
                        (int) bounds.left,
                        (int) bounds.top,
                        (int) bounds.right,
                        (int) bounds.bottom,
                        cornerRadius
                    );
                }
            }
        );
    }

    private boolean canClipAsRoundRect() {
        return !bounds.isEmpty() && shapeAppearance != null && shapeAppearance.isRoundRect(bounds);
    }

    // when one side has square corners and the other side has equal round ones,
    // pushes the square side out of the bounds so a single round rect outline fits
    private boolean adjustRectForEdges() {
        // Runs only when the direct round-rect check failed, clipping is enabled and the bounds
        // are non-empty.
        if (bounds.isEmpty() || shapeAppearance == null || !clipEnabled || shapeAppearance.isRoundRect(bounds)) {
            return false;
        }
        if (!hasRoundedCorners(shapeAppearance)) {
            return false;
        } else {
            float topLeftCornerSize = shapeAppearance.getTopLeftCornerSize().getCornerSize(bounds);
            float topRightCornerSize = shapeAppearance.getTopRightCornerSize().getCornerSize(bounds);
            float bottomLeftCornerSize = shapeAppearance.getBottomLeftCornerSize().getCornerSize(bounds);
            float bottomRightCornerSize = shapeAppearance.getBottomRightCornerSize().getCornerSize(bounds);
            // Example: bounds 0,0,100,50 with both left corners 0 and both right corners 10 become
            // -10,0,100,50 with radius 10. The rounded left corners then fall outside the view,
            // and the visible left edge stays square.
            if (topLeftCornerSize == 0 && bottomLeftCornerSize == 0 && topRightCornerSize == bottomRightCornerSize) {
                bounds.set(
                    bounds.left - topRightCornerSize,
                    bounds.top,
                    bounds.right,
                    bounds.bottom
                );
                cornerRadius = topRightCornerSize;
                return true;
            } else if (topLeftCornerSize == 0 && topRightCornerSize == 0 && bottomLeftCornerSize == bottomRightCornerSize) {
                bounds.set(
                    bounds.left,
                    bounds.top - bottomLeftCornerSize,
                    bounds.right,
                    bounds.bottom
                );
                cornerRadius = bottomLeftCornerSize;
                return true;
            } else if (topRightCornerSize == 0 && bottomRightCornerSize == 0 && topLeftCornerSize == bottomLeftCornerSize) {
                bounds.set(
                    bounds.left,
                    bounds.top,
                    bounds.right + topLeftCornerSize,
                    bounds.bottom
                );
                cornerRadius = topLeftCornerSize;
                return true;
            } else {
                // Last case: bottom corners square and top ones equal, so the bottom moves down.
                // Any other mix of sizes cannot be drawn as one round rect.
                if (bottomLeftCornerSize != 0 || bottomRightCornerSize != 0 || topLeftCornerSize != topRightCornerSize) {
                    return false;
                } else {
                    bounds.set(
                        bounds.left,
                        bounds.top,
                        bounds.right,
                        bounds.bottom + topLeftCornerSize
                    );
                    cornerRadius = topLeftCornerSize;
                    return true;
                }
            }
        }
    }

    /**
     * Cut or other corner treatments cannot be drawn by a round-rect outline, so all four corners
     * must be rounded.
     */
    private static boolean hasRoundedCorners(ShapeAppearanceModel model) {
        return model.getTopLeftCorner() instanceof RoundedCornerTreatment &&
               model.getTopRightCorner() instanceof RoundedCornerTreatment &&
               model.getBottomLeftCorner() instanceof RoundedCornerTreatment &&
               model.getBottomRightCorner() instanceof RoundedCornerTreatment;
    }

    @Override
    void applyClip(View view) {
        cornerRadius = computeCornerRadius();
        // The direct check runs first; adjustRectForEdges runs, and changes the bounds, only when
        // that check fails.
        applied = canClipAsRoundRect() || adjustRectForEdges();
        view.setClipToOutline(!isClipDisabled());
        // A disabled clip takes a plain redraw, while an enabled one only needs the provider to
        // build a fresh outline.
        if (isClipDisabled()) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    @Override
    boolean isClipDisabled() {
        // The base-class clipDisabled flag turns clipping off even after a successful fit.
        return !applied || clipDisabled;
    }
}
