/*
 * Shows one Java2D drawing in which a large ellipse is filled first and four overlapping ellipses
 * are then painted over it, so the user can compare composite modes, gradient kinds and source and
 * destination alpha. createPane builds the canvas and a control column, and the shared listener
 * stores each choice in the instance fields and calls redraw. The inner Compositing renderer reads
 * those same fields on each render, on either the AWT path or the G2D path. Each radio button
 * carries its value as widget data, and the listener tells the three groups apart by that data's
 * type.
 */
package com.rallemex.test;

import com.rallemex.g2d.G2DComposite;
import com.rallemex.g2d.Gradient;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.RadialGradientPaint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;

/**
 * 测试Composite和Gradient
 */
public class CompositingPart extends Part {
	/**渐变: radial, linear, diamond, conic, xy, sqrt_xy*/
	static final byte[] gradients = new byte[] {1, 2, 3, 4, 5, 6};
	/**
	 * Paired by index with gradients, so g_labels[i] is the text of the button whose value is
	 * gradients[i].
	 */
	static final String[] g_labels = new String[] {"radial", "linear", "diamond", "conic", "xy", "sqrt_xy"};
	/**合成*/
	static final int[] composites = new int[] {1, 2, 9, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
		20, 21, 22, 23, 24, 25, 26};
	/**
	 * Paired by index with composites rather than sorted by value, so labels[i] captions the
	 * button carrying composites[i].
	 */
	static final String[] labels = new String[] {"clear", "src", "dst", "src_over", "dst_over", //
					"src_in", "dst_in", "src_out", "dst_out", "src_atop", "dst_atop", "xor", //
					"plus", "minus", "multiply", //
					"screen", "overlay", "darken", "lighten", "color_dodge", "color_burn", "hard_light", //
					"soft_light", "difference", "exclusion", "contrast"};

	/**
	 * Scale of the integer stops given to Gradient; the float fractions for the Batik paints are
	 * these stops divided by it.
	 */
	private static final int G_SIZE = 255;
	/**
	 * With integer division this is {0, 85, 170, 255}.
	 */
	private static final int[] ratios = new int[] {0, G_SIZE / 3, G_SIZE / 3 * 2, G_SIZE};

	private static final float[] fractions = new float[ratios.length];
	private static final Color[] colors = new Color[ratios.length];

	static {
    	for (int i = 0; i < fractions.length; i++) {
    		// Gives fractions {0, 0.333…, 0.667…, 1}, the same stops as ratios on a 0..1 scale.
    		fractions[i] = ratios[i] / (float)G_SIZE;
    	}
    	colors[0] = Color.black;
    	colors[1] = Color.blue;
    	colors[2] = Color.green;
    	// Red with alpha 0, so every gradient fades to transparent at its outer stop.
    	colors[3] = new Color(255, 0, 0, 0);
    }


	/**
	 * Shared state: the listener writes these fields and Compositing reads them on every render;
	 * the alphas stay in 0..255 because the spinners are limited to that range.
	 */
	int srcAlpha = 255;
	int dstAlpha = 255;
	boolean modeAGG;
    byte gradient = 1;
    /**
     * Starts at 3, so the radio button carrying 3 is the one preselected.
     */
    int composite = 3;

    private Spinner srcField;
    private Spinner dstField;

	private Control canvas;

	@Override
	public Control createPane(Composite parent) {
		Composite p2 = new Composite(parent, SWT.NONE);
		p2.setLayout(createLayout(2, false));

		// canvas
		canvas = new Label(p2, SWT.NO_BACKGROUND);
		canvas.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite cp = new Composite(p2, SWT.NONE);
		cp.setLayout(new GridLayout());
		cp.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		Group gp = new Group(cp, SWT.NONE);
		gp.setText("&Composite");
		gp.setLayout(new GridLayout(2, true));
		gp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// composite
		for (int i = 0; i < composites.length; i++) {
			Button radioButton = new Button(gp, SWT.RADIO);
			radioButton.setText(labels[i]);
			// Integer data marks a composite button; the listener relies on this type to keep it
			// apart from gradient (Byte) and checkbox (Boolean) buttons.
			radioButton.setData(new Integer(composites[i]));
			radioButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if (composite == composites[i]) {
				radioButton.setSelection(true);
			}
			radioButton.addListener(SWT.Selection, listener);
		}

		Group gp1 = new Group(cp, SWT.NONE);
		gp1.setText("&Gradient");
		gp1.setLayout(new GridLayout(2, true));
		gp1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// gradient
		for (int i = 0; i < gradients.length; i++) {
			Button radioButton = new Button(gp1, SWT.RADIO);
			radioButton.setText(g_labels[i]);
			radioButton.setData(new Byte(gradients[i]));
			radioButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if (gradient == gradients[i]) {
				radioButton.setSelection(true);
			}
			radioButton.addListener(SWT.Selection, listener);
		}

		Composite c2 = new Composite(p2, SWT.NONE);
		c2.setLayout(new GridLayout());
		c2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Group g2 = new Group(c2, SWT.NONE);
		g2.setText("&Alpha");
		g2.setLayout(new GridLayout(5, false));
		g2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button aggMode = new Button(g2, SWT.CHECK);
		aggMode.setText("AGG Mode");
		aggMode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The listener tests this with ==, so it must be the Boolean.TRUE instance itself, not an
		// equal Boolean.
		aggMode.setData(Boolean.TRUE);
		aggMode.setSelection(modeAGG);
		aggMode.addListener(SWT.Selection, listener);

		Label l = new Label(g2, SWT.NONE);
		l.setText("Src");
		l.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		srcField = new Spinner(g2, SWT.BORDER);
		srcField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		srcField.setMinimum(0);
		srcField.setMaximum(255);
		srcField.setIncrement(1);
		// Matches the initial srcAlpha of 255, so the first Modify event causes no redraw.
		srcField.setSelection(255);
		srcField.addListener(SWT.Modify, listener);

		Label l2 = new Label(g2, SWT.NONE);
		l2.setText("Dst");
		l2.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		dstField = new Spinner(g2, SWT.BORDER);
		dstField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dstField.setMinimum(0);
		dstField.setMaximum(255);
		dstField.setIncrement(1);
		dstField.setSelection(255);
		dstField.addListener(SWT.Modify, listener);

		return p2;
	}

	private Listener listener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			// Selection comes from buttons; any other event type comes from the spinners' Modify
			// listeners.
			if (SWT.Selection == event.type) {
				Object data = event.widget.getData();
				if (data instanceof Integer) {
					int c = ((Integer)data).intValue();
					if (c == composite)
						return;
					composite = c;
					redraw();
				} else if (data instanceof Byte) {
					byte g = ((Byte)data).byteValue();
					if (g == gradient)
						return;
					gradient = g;
					redraw();
				} else if (data == Boolean.TRUE) {
					// Flips the flag instead of reading the checkbox, so it stays in step only
					// because each selection event means one toggle.
					modeAGG = !modeAGG;
					redraw();
				}
			} else {
				if (event.widget == srcField) {
					int alpha = srcField.getSelection();
					if (alpha != srcAlpha) {
						srcAlpha = alpha;
						redraw();
					}
				} else {
					int alpha = dstField.getSelection();
					if (alpha != dstAlpha) {
						dstAlpha = alpha;
						redraw();
					}
				}
			}
		}
	};

	protected Control getClient() {
		// Null until createPane has run.
		return canvas;
	}

	protected Renderer createRenderer() {
		return new Compositing();
	}

	private class Compositing extends Renderer {
		/**
		 * Fills one ellipse with the current gradient; (x1, y1) is the gradient start and y2 sets
		 * its extent. For a 140×140 box the radial radius is 70, while xy and sqrt_xy use a
		 * quarter of the diagonal, about 49.5.
		 */
		protected void render(Graphics2D g, boolean awt, double x, double y, double width, double height) {
			double x1 = x + width / 2;//center
			double y1 = y + height / 2;
			// For the linear case y1 is reset to the top edge afterward, so the gradient runs down
			// the left edge from y to y + height.
			double y2 = y1 + height / 2;
			// xy and sqrt_xy gradients
			if (5 == gradient
					|| 6 == gradient) {
				y2 = y1 + Math.sqrt(width * width + height * height) / 4;
			} else if (2 == gradient) {
				// linear gradient starts at the corner
				x1 = x;
				y1 = y;
			}
			if (awt) {
				Point2D.Double c = new Point2D.Double(x1, y1);
				Point2D.Double f = new Point2D.Double(x1, y2);
				if (gradient == 2) {
					g.setPaint(new LinearGradientPaint(c, f, fractions, colors,
							LinearGradientPaint.NO_CYCLE, LinearGradientPaint.SRGB));
				} else {
					// Centre and focus are the same point, so the gradient is symmetric around the
					// centre.
					g.setPaint(new RadialGradientPaint(c, (float)(y2 - y1), c, fractions,
							colors, LinearGradientPaint.NO_CYCLE, LinearGradientPaint.SRGB));
				}
			} else {
				// The G2D path takes the integer ratios rather than fractions and passes the
				// gradient kind directly, so it can draw all six kinds.
				g.setPaint(new Gradient(x1, y1, x1, y2, ratios, colors, gradient, (byte)0, null));
			}
			g.fill(new Ellipse2D.Double(x, y, width, height));
		}

		/**
		 * Draws into a fixed 340×340 logical space scaled to the canvas: at 680×340 the scale is
		 * (2, 1). A 320-unit background ellipse is drawn with the destination alpha, then four
		 * 140-unit ellipses offset 80 units apart, so they overlap it and each other.
		 */
		public void render(Graphics2D g, boolean awt, int width, int height) {
			if (width < 20 || height < 20)
				return;
			if (!check(awt)) {
				drawString(g, "Not Support", width, height);
				return;
			}
			final double x = 10;
			final double y = 10;
			final double size = 340;
			g.scale(width / size, height / size);
			// dst
			float alpha = Math.max(0, Math.min(dstAlpha, 255)) / 255f;
			// On AWT, or with AGG mode off, the destination is drawn with plain SRC_OVER at
			// dstAlpha.
			if (awt || !modeAGG) {
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			} else {
				g.setComposite(G2DComposite.getInstance(24, alpha));
			}
			// the background is a very big ellipse.
			render(g, awt, x, y, size - 20, size - 20);
			// src
			g.setComposite(getComposite(awt, composite, srcAlpha));
			render(g, awt, x + 50, y + 130, 140, 140);//bottom left
			render(g, awt, x + 130, y + 130, 140, 140);//bottom right
			render(g, awt, x + 50, y + 50, 140, 140);//top left
			render(g, awt, x + 130, y + 50, 140, 140);//top right
		}

		protected boolean check(boolean awt) {
			if (awt) {
				// only radial and linear gradients
				if (1 != gradient
						&& 2 != gradient) {
					return false;
				}
				// On the AWT path only radial and linear gradients and the composites accepted
				// by supportComposite can be shown.
				return supportComposite(awt, composite, srcAlpha);
			}
			// The G2D path is accepted for every gradient and composite choice.
			return true;
		}
	}
}
