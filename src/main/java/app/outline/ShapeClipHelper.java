package app.outline;

import android.graphics.RectF;
import android.view.View;

import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Shape and bounds that a view is clipped to; clipEnabled lets one side's square corners move out
 * of the bounds, clipDisabled forces clipping off.
 */
abstract class ShapeClipHelper {
    ShapeAppearanceModel shapeAppearance;
    final RectF bounds = new RectF();
    boolean clipEnabled;
    boolean clipDisabled;

    /**
     * Applies shapeAppearance and bounds to the view. clipDisabled turns clipping off whatever the
     * shape is.
     */
    abstract void applyClip(View view);

    abstract boolean isClipDisabled();
}
