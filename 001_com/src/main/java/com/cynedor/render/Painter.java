package com.cynedor.render;

import com.cynedor.render.draw.Canvas;

public interface Painter {
    public void paint(Canvas canvas, PageNode node, RadialTreePanel radialTreePanel);
}
