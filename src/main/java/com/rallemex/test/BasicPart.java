/*
 * Draws a 2x2 grid of Java2D stroke and fill demos. render splits the area into four quadrants
 * with dividing lines and gives each quadrant its own child Graphics2D, offset and clipped to that
 * quadrant. Each child is passed to one helper and then disposed. The helpers can change
 * transform, stroke, composite and color freely, because that state stays in their child context
 * and never reaches the caller or the other quadrants.
 */
package com.rallemex.test;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

public class BasicPart extends Part {
	/**
	 * Arc closure kinds drawn by drawArcs, one arc per index along the quadrant's diagonal.
	 */
	private static final int[] types = { Arc2D.OPEN,
			Arc2D.CHORD, Arc2D.PIE };

	/**
	 * Cap styles for drawStroke; each index gives one horizontal line.
	 */
	private static int[] caps = { BasicStroke.CAP_BUTT,
			BasicStroke.CAP_ROUND, BasicStroke.CAP_SQUARE };
	/**
	 * Join styles for drawStroke; each index redraws the same bent path one row lower.
	 */
	private static int[] joins = { BasicStroke.JOIN_MITER,
			BasicStroke.JOIN_ROUND, BasicStroke.JOIN_BEVEL };

	protected Renderer createRenderer() {
		return new BasicRender();
	}

	private static final class BasicRender extends Renderer {
		/**
		 * Cell size is w/3.2 so three cells plus the 10% shift fit: with w=320, x=100, and arc 2
		 * spans 210..310 after the translate.
		 */
		private void drawArcs(Graphics2D g, int w, int h) {
			double x = w / 3.2;
			double y = h / 3.2;
			g.translate(x * 0.1, y * 0.1);
			// The original composite is restored after each outline, so only the blue outlines are
			// half transparent and the next red fill is opaque.
			Composite comps = g.getComposite();
			AlphaComposite cp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f);
			g.setStroke(new BasicStroke(8));
			for (int i = 0; i < types.length; i++) {
				Arc2D arc = new Arc2D.Float(types[i]);
				arc.setFrame(i * x, i * y, x, y);
				// Starting at 45 degrees and sweeping 270 leaves a gap on the right side, where
				// the OPEN, CHORD and PIE closures differ.
				arc.setAngleStart(45);
				arc.setAngleExtent(270);
				g.setColor(Color.red);
				g.fill(arc);
				g.setColor(Color.blue);
				g.setComposite(cp);
				g.draw(arc);
				g.setComposite(comps);
				g.setColor(Color.black);
			}
		}

		/**
		 * Two ellipses are appended as separate subpaths (connect false) with the same
		 * orientation. Under GeneralPath's default non-zero rule their overlap is filled. The copy
		 * drawn in the lower half uses even-odd, so the overlap becomes a hole. With w=300 and
		 * h=400, both ellipses are 200x100, at (10,10) and (60,60).
		 */
		private void fillWindingRule(Graphics2D g, int w, int h) {
			GeneralPath gp = new GeneralPath();
			int ch = h / 2;
			int ow = w / 3;
			int oh = ch / 2;
			gp.append(new Ellipse2D.Float(10, 10, w - ow, ch - oh), false);
			gp.append(new Ellipse2D.Float(10 + ow / 2, 10 + oh / 2, w - ow, ch
					- oh), false);
			g.setColor(Color.gray);
			g.fill(gp);
			g.setColor(Color.black);
			g.draw(gp);
			// The same path object is reused; only the translate moves the second copy into the
			// lower half.
			g.translate(0, ch);
			gp.setWindingRule(GeneralPath.WIND_EVEN_ODD);
			g.setColor(Color.gray);
			g.fill(gp);
			g.setColor(Color.black);
			g.draw(gp);
		}

		/**
		 * Concentric rectangles, each inset 6 more pixels, try several stroke widths with round
		 * caps. The first pattern uses zero-length dashes, which round caps turn into dots. The
		 * inner shapes then try butt-capped mitered dashes on a rounded rectangle, a pie arc and
		 * an oval.
		 */
		private void drawDashs(Graphics2D g, int w, int h) {
			int off = 3;
			BasicStroke dashs = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0.0f, new float[] { 0.0f, 6.0f,
							0.0f, 6.0f }, 0.0f);
			g.setStroke(dashs);
			g.drawRect(off, off, w - off * 2, h - off * 2);
			off += 6;
			dashs = new BasicStroke(0.0f, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0.0f, new float[] { 1.0f, 6.0f,
							1.0f, 6.0f }, 0.0f);
			g.setStroke(dashs);
			g.drawRect(off, off, w - off * 2, h - off * 2);

			off += 6;
			dashs = new BasicStroke(0.5f, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0.0f, new float[] { 1.0f, 6.0f,
							1.0f, 6.0f }, 0.0f);
			g.setStroke(dashs);
			g.drawRect(off, off, w - off * 2, h - off * 2);

			off += 6;
			dashs = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0.0f, new float[] { 1.0f, 6.0f,
							1.0f, 6.0f }, 0.0f);
			g.setStroke(dashs);
			g.drawRect(off, off, w - off * 2, h - off * 2);

			off += 6;
			dashs = new BasicStroke(2.0f, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0.0f, new float[] { 1.0f, 6.0f,
							1.0f, 6.0f }, 0.0f);
			g.setStroke(dashs);
			g.drawRect(off, off, w - off * 2, h - off * 2);

			off += 6;
			dashs = new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0.0f, new float[] { 1.0f, 6.0f,
							1.0f, 6.0f }, 0.0f);
			g.setStroke(dashs);
			g.drawRect(off, off, w - off * 2, h - off * 2);

			off += 6;
			// rw and rh are taken at off=39 and are still used to place the oval after off grows
			// to 49.
			int rw = w - off * 2;
			int rh = h - off * 2;

			// JOIN_MITER needs a miter limit of at least 1.
			dashs = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 1.1f }, 0.0f);
			g.setStroke(dashs);
			Shape s = new RoundRectangle2D.Float(off, off, rw, rh, 12.0f, 12.0f);
			g.draw(s);
			off += 10;

			dashs = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 2.1f }, 0.0f);
			g.setStroke(dashs);
			s = new Arc2D.Float(off, off, w - off * 2, h - off * 2, 45, 270,
					Arc2D.PIE);
			g.draw(s);
			dashs = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 3.1f }, 0.0f);
			g.setStroke(dashs);
			g.drawOval(off + rw / 4, off + rh / 4 - rh / 10, rw / 5, rh / 5);
			
		}

		/**
		 * Lines sit at y = px*(1+2i), so 20, 60 and 100. Each runs from x=40 to w-40, so only the
		 * caps extend past those ends. The join path starts 40 below the last line and makes a
		 * sharp turn at (pd, y). Each join style then shifts the context down by 60, and the
		 * shifts add up.
		 */
		private void drawStroke(Graphics2D g, int w, int h) {
			int px = 20;
			int pd = px * 2;
			int y = 0;
			for (int i = 0; i < caps.length; i++) {
				Stroke bs = new BasicStroke(px, caps[i], BasicStroke.JOIN_MITER);
				g.setStroke(bs);
				y = px * (1 + i * 2);
				g.drawLine(pd, y, w - pd, y);
			}
			y += pd;
			GeneralPath gp = new GeneralPath();
			gp.moveTo(w - pd, y);
			gp.lineTo(pd, y);
			gp.lineTo(pd + w / 2, y + h / 4);
			for (int i = 0; i < joins.length; i++) {
				g.setStroke(new BasicStroke(px, BasicStroke.CAP_BUTT, joins[i]));
				g.draw(gp);
				g.translate(0, pd + px);
			}
		}

		/**
		 * Integer halving drops a pixel from the right and bottom quadrants when w or h is odd.
		 */
		public void render(Graphics2D g, boolean awt, int w, int h) {
			int w1 = w / 2;
			int h1 = h / 2;
			g.drawLine(0, h1, w, h1);
			g.drawLine(w1, 0, w1, h);
			Graphics2D g1 = (Graphics2D) g.create(0, 0, w1, h1);
			drawArcs(g1, w1, h1);
			g1.dispose();
			g1 = (Graphics2D) g.create(w1, 0, w1, h1);
			fillWindingRule(g1, w1, h1);
			g1.dispose();
			g1 = (Graphics2D) g.create(0, h1, w1, h1);
			drawStroke(g1, w1, h1);
			g1.dispose();
			g1 = (Graphics2D) g.create(w1, h1, w1, h1);
			drawDashs(g1, w1, h1);
			g1.dispose();
		}
	}
}
