/*
 * Provides a part whose renderer fills the canvas with a gradient. Gradient type, cycle method,
 * rotation and radius come from radio buttons, a spinner and a scale built in createPane. The one
 * listener updates these fields and calls redraw only when a value changes, and GradientRenderer
 * reads them on every paint. The AWT path uses Batik paints, which cover only the radial and
 * linear types; the G2D path passes the same settings to Gradient.
 */
package com.rallemex.test;

import com.rallemex.g2d.Gradient;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.MultipleGradientPaint;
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
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;

/**
 * A simple Gradient Part Demo.
 */
public class GradientPart extends Part {
	// cycles
	private static final byte[] cycles = { 0, 1, 2 };
	// gradients
	private static final byte[] gradients = { 1, 2, 3, 4, 5, 6 };
	// labels
	private static final String[] c_labels = { "none", "repeat", "reflect" };
	/**
	 * Index-aligned with gradients: id 1 is radial, 2 is linear, and so on.
	 */
	private static final String[] g_labels = { "radial", "linear", "diamond",
			"conic", "xy", "sqrt_xy" };
	/**
	 * Indexed by cycle, 0 to 2, in the same order as c_labels.
	 */
	private static final MultipleGradientPaint.CycleMethodEnum[] CMS = {
			MultipleGradientPaint.NO_CYCLE, MultipleGradientPaint.REPEAT,
			MultipleGradientPaint.REFLECT };
	// radius factor
	private static final int MIN_RADIUS = 20;
	private static final int G_SIZE = 255;
	// members for AWT
	static final int[] RATIOS = new int[] { 0, 50, 90, 128, 200, 255 };
	/**
	 * AWT counterparts of RATIOS on a 0 to 1 scale, e.g. 50/255 ≈ 0.196; both arrays pair with
	 * COLORS by index and must stay six long.
	 */
	static final float[] FRACTIONS = new float[] { 0.0F, 0.19607843F,
			0.3529412F, 0.5F, 0.78431374F, 1.0F };
	/**
	 * Color stops shared by both paths, paired by index with RATIOS and FRACTIONS.
	 */
	static final Color[] COLORS = new Color[] { Color.black, Color.blue,
			Color.green, Color.yellow, Color.red, Color.white };
	
	/**
	 * Each part gets its own renderer, bound to this instance's settings.
	 */
	protected Renderer createRenderer() {
		return new GradientRenderer();
	}
	
	// window attributes
	private Control client;
	/**
	 * Degrees from the spinner, from 0 to 360.
	 */
	private int rotation = 0;
	/**
	 * Scale selection plus MIN_RADIUS, so it ranges from 20 to 520.
	 */
	private int radius = MIN_RADIUS;
	private int[] ratios = RATIOS;
	private float[] fractions = FRACTIONS;
	private Color[] colors = COLORS;
	/**
	 * Index into CMS and c_labels.
	 */
	private byte cycle = 0;
	/**
	 * Starts as linear, so the matching radio button is preselected.
	 */
	private byte gradient = 2;
	private Listener listener = new Listener() {
		public void handleEvent(Event e) {
			if (SWT.Selection == e.type) {
				Object data = e.widget.getData();
				// Gradient buttons carry Byte data and cycle buttons carry Integer data; that type
				// difference is the only thing that tells the two apart here.
				if (data instanceof Byte) { // gradient label
					byte g = ((Byte) data).byteValue();
					if (gradient != g) {
						gradient = g;
						redraw();
					}
				} else {
					if (data instanceof Integer) {
						byte c = ((Integer) data).byteValue();
						if (cycle != c) {
							cycle = c;
							redraw();
						}
					} else {
						// Any other selection source is taken to be the radius scale; a selection
						// of 100 gives a radius of 120.
						int r = MIN_RADIUS + ((Scale) e.widget).getSelection();
						if (radius != r) {
							radius = r;
							redraw();
						}
					}
				}
			} else if (SWT.Modify == e.type) {
				// Rotation comes from the spinner's Modify event, not from a selection.
				int r = ((Spinner) e.widget).getSelection();
				if (rotation != r) {
					rotation = r;
					redraw();
				}
			}
		}
	};
	
	private class GradientRenderer extends Renderer {
		public void render(Graphics2D g, boolean awt, int w, int h) {
			// Integer division puts the center on whole pixels; a width of 301 gives x = 150.0.
			float x = w / 2, y = h / 2, r = radius;
			// AWT only handles radial (1) and linear (2)
			if (awt && 1 != gradient
					&& 2 != gradient) {
				drawString(g, "Not Support", w, h);
				return;
			}
			if (rotation != 0)
				g.rotate(Math.toRadians(rotation), x, y);
			if (awt) { // pure 
				Point2D.Double center = new Point2D.Double(x, y);
				if (2 == gradient) {
					// The linear axis runs r pixels to the right of the center, so one gradient
					// cycle spans the radius.
					Point2D.Double end = new Point2D.Double(x + r, y);
					g.setPaint(new LinearGradientPaint(center, end, fractions,
							colors, CMS[cycle],
							LinearGradientPaint.SRGB));
				} else {
					// The center doubles as the focus, which gives a symmetric radial gradient.
					g.setPaint(new RadialGradientPaint(center, r, center,
							fractions, colors, CMS[cycle],
							LinearGradientPaint.SRGB));
				}
			} else { // G2D compatible
				// The G2D path takes the 0 to 255 ratios, the raw gradient id and the cycle index
				// instead of AWT fractions and the enum.
				g.setPaint(new Gradient(x, y, x + r, y, ratios, colors,
						gradient, cycle, null));
			}
			// fill ellipse
			double wh = Math.sqrt(w * w + h * h);
			g.fill(new Ellipse2D.Double(x - wh / 2, y - wh / 2, wh, wh));
		}
	}
	
	/**
	 * The label that fills the left column of the pane; it is null until createPane runs.
	 */
	protected Control getClient() {
		return client;
	}
	
	/**
	 * Lays out a two-column pane: a label that fills the left column, and a right column of option
	 * groups whose controls start out matching the current field values.
	 */
	protected Control createPane(Composite parent) {
		// create the client
		Composite client = new Composite(parent, SWT.NONE);
		client.setLayout(createLayout(2, false));
		this.client = new Label(client, SWT.NONE);
		this.client.setLayoutData(new GridData(GridData.FILL_BOTH));
		// setup client side
		Composite cs = new Composite(client, SWT.NONE);
		cs.setLayout(new GridLayout());
		cs.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		// create gradient choices
		Group gradientGroup = new Group(cs, SWT.NONE);
		gradientGroup.setText("&Gradient");
		gradientGroup.setLayout(new GridLayout(2, true));
		gradientGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		for (int i = 0; i < gradients.length; i++) {
			Button btn = new Button(gradientGroup, SWT.RADIO);
			btn.setText(g_labels[i]);
			// Byte data routes this button's events to the gradient branch of the listener.
			btn.setData(new Byte(gradients[i]));
			btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if (gradient == gradients[i])
				btn.setSelection(true);
			btn.addListener(SWT.Selection, listener);
		}
		// cycle method
		Group cycleGroup = new Group(cs, SWT.NONE);
		cycleGroup.setText("&Circle");
		cycleGroup.setLayout(new GridLayout(1, true));
		cycleGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		for (int i = 0; i < cycles.length; i++) {
			Button btn = new Button(cycleGroup, SWT.RADIO);
			btn.setText(c_labels[i]);
			// Integer data routes this button's events to the cycle branch of the listener.
			btn.setData(new Integer(cycles[i]));
			btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if (cycle == cycles[i])
				btn.setSelection(true);
			btn.addListener(SWT.Selection, listener);
		}
		Group ctrlGroup = new Group(cs, SWT.NONE);
		ctrlGroup.setText("Control");
		ctrlGroup.setLayout(new GridLayout(2, false));
		ctrlGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// rotation
		Label label = new Label(ctrlGroup, SWT.NONE);
		label.setText("Rotation:");
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		Spinner spinner = new Spinner(ctrlGroup, SWT.BORDER);
		spinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		spinner.setMinimum(0);
		spinner.setMaximum(360);
		spinner.setIncrement(10);
		spinner.setSelection(0);
		spinner.addListener(SWT.Modify, listener);
		// radius
		label = new Label(ctrlGroup, SWT.NONE);
		label.setText("radius:");
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// Selections from 0 to 500 map to radii from 20 to 520, stepping by 20.
		Scale scale = new Scale(ctrlGroup, SWT.VERTICAL);
		scale.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		scale.setMinimum(0);
		scale.setMaximum(500);
		scale.setIncrement(MIN_RADIUS);
		scale.addListener(SWT.Selection, listener);
		// return the client side
		return client;
	}
}
