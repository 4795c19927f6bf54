/*
 * Contract for drawing one outline node on a canvas.
 */
package com.cynedor.render;

import com.cynedor.radial.Canvas;
import com.cynedor.radial.OutlineNode;

public interface Painter {
    public void render(Canvas canvas, OutlineNode node, RadialTreePanel radialTreePanel);
}
