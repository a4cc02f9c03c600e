/*
 * Draws the same ellipse outline four times in a 2×2 grid under a non-uniform 10×20 scale, to show
 * how stroke width behaves. The left column uses plain strokes. In the right column the G2D path
 * turns on KEY_FIXED_LINE_WIDTH, while the AWT path calls the inherited draw(g, path) helper
 * instead. The top row uses a dashed 1-unit stroke. The bottom row uses 2- and 5-unit strokes with
 * a cyclic red-to-blue gradient.
 */
package com.rallemex.test;

import com.rallemex.g2d.G2DRenderingHints;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * 固定线宽. see {@link G2DRenderingHints#KEY_FIXED_LINE_WIDTH}
 */
public class FixedLineWidthPart extends Part {
	private static final float[] dashs = {2, 1, 3};

	protected Renderer createRenderer() {
		return new FixedLineWidth();
	}

	private static class FixedLineWidth extends Renderer{

		public void render(Graphics2D g, boolean awt, int width, int height) {
			float scaleX = 10f;
			float scaleY = 20f;
			// Half the canvas in scaled units: on an 800×600 canvas this gives cx = 40 and cy =
			// 15.
			float cx = width / 2f / scaleX;
			float cy = height / 2f / scaleY;
			g.scale(scaleX, scaleY);

			g.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
					10f, dashs, 0));
			draw(g, cx, cy, false);

			g.translate(cx, 0);
			if (!awt) {
				g.setRenderingHint(G2DRenderingHints.KEY_FIXED_LINE_WIDTH, G2DRenderingHints.VALUE_FIXED_LINE_WIDTH_ON);
			}
			draw(g, cx, cy, awt);
			if (!awt) {
				g.setRenderingHint(G2DRenderingHints.KEY_FIXED_LINE_WIDTH, G2DRenderingHints.VALUE_FIXED_LINE_WIDTH_OFF);
			}

			g.setStroke(new BasicStroke(2f));
			g.setPaint(new GradientPaint(0, 0, Color.red, cx, cy, Color.blue, true));
			// Moves from the top-right cell back to the left column and down one row.
			g.translate(-cx, cy);
			draw(g, cx, cy, false);

			g.translate(cx, 0);
			g.setStroke(new BasicStroke(5f));
			if (!awt) {
				g.setRenderingHint(G2DRenderingHints.KEY_FIXED_LINE_WIDTH, G2DRenderingHints.VALUE_FIXED_LINE_WIDTH_ON);
			}
			draw(g, cx, cy, awt);
		}

		protected void draw(Graphics2D g, float cx, float cy, boolean awt) {
			// Stops before the ellipse size cx − 3 or cy − 5 would become negative; the origin (1,
			// 2) leaves a margin inside each cell.
			if (cx < 3 || cy < 5)
				return;
			Ellipse2D.Float path = new Ellipse2D.Float(1f, 2f, cx - 3, cy - 5);
			if (awt) {
				draw(g, path);
			} else {
				g.draw(path);
			}
		}
	}
}
