/*
 * Builds an SWT pane whose controls drive a renderer that fills an oval with a tiled image. The
 * pane holds two reflect check boxes, rotation and scale spinners, and a filter combo. One shared
 * listener writes the fields rotation, scale, xReflect, yReflect and filter, then calls redraw.
 * Reflection and rotation changes also drop the cached tile. The renderer takes its image from
 * getTexture, rotates about the centre and draws a light grey oval. It then fills the oval again,
 * either with an AWT TexturePaint over a mirrored tile built lazily and cached (oldstyle) or with
 * the g2d Texture paint, which is handed the reflect flags directly.
 */
package com.rallemex.test;

import com.rallemex.g2d.Texture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;

public class TexturePart extends Part {
	private int rotation = 0;
	private double scale = 1.0;
	// 1 = not reflected, 2 = reflected
	private byte xReflect = 1;
	private byte yReflect = 1;
	private BufferedImage texture;
	private Label client;
	private int filter = 0;
	/**
	 * Serves every control: Selection events come from the buttons or the combo, and Modify events
	 * come from the spinners.
	 */
	private Listener listener = new Listener() {
		public void handleEvent(Event event) {
			if(SWT.Selection == event.type) {
				if(event.widget instanceof Button) {
					// The cached tile is cleared before the flag flips, so the next oldstyle
					// render rebuilds it at the new size.
					texture = null;
					onButtonClick(event);
				} else {
					Combo combo = (Combo)event.widget;
					int index = combo.getSelectionIndex();
					if(index != filter) {
						filter = index;
						redraw();
					}
				}
			} else {
				Spinner spinner = (Spinner)event.widget;
				int v = spinner.getSelection();
				// Only the scale spinner carries Boolean.TRUE. It shows one digit, so a raw 15
				// gives 1.5, and its range of 5..40 gives 0.5..4.0.
				if(spinner.getData() == Boolean.TRUE) {
					double s = v / 10.0;
					if(s != scale) {
						scale = s;
						redraw();
					}
				} else if(v != rotation) {
					rotation	= v;
					texture		= null;
					redraw();
				}
			}
		}
	};

	protected Renderer createRenderer() {
		return new TextureRenderer();
	}

	protected Control getClient() {
		return this.client;
	}

	protected Control createPane(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(createLayout());
		Composite panel = new Composite(composite, SWT.NONE);
		panel.setLayout(new GridLayout(8, false));
		panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button button = new Button(panel, SWT.CHECK);
		button.setText("reflect(&X)");
		button.setSelection(xReflect == 2);
		// The data value tells onButtonClick which axis to toggle: TRUE for X, FALSE for Y.
		button.setData(Boolean.TRUE);
		button.addListener(SWT.Selection, listener);

		button = new Button(panel, SWT.CHECK);
		button.setText("reflect(&Y)");
		button.setSelection(yReflect == 2);
		button.setData(Boolean.FALSE);
		button.addListener(SWT.Selection, listener);

		Label label = new Label(panel, SWT.NONE);
		label.setText("&Rotation:");
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		Spinner spinner = new Spinner(panel, SWT.BORDER);
		spinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		spinner.setMinimum(0);
		spinner.setMaximum(360);
		spinner.setIncrement(10);
		spinner.setSelection(0);
		spinner.addListener(SWT.Modify, listener);

		label = new Label(panel, SWT.NONE);
		label.setText("&Scale:");
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		spinner = new Spinner(panel, SWT.BORDER);
		spinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		spinner.setDigits(1);
		spinner.setMinimum(5);
		spinner.setMaximum(40);
		spinner.setIncrement(5);
		spinner.setSelection(10);
		spinner.setData(Boolean.TRUE);
		spinner.addListener(SWT.Modify, listener);

		label = new Label(panel, SWT.NONE);
		label.setText("F&ilter:");
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		Combo combo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Item order matches the indices getFilter maps: 0 nearest, 1 bilinear, 2 bicubic.
		combo.add("nearest neighbor");
		combo.add("bilinear");
		combo.add("bicubic");
		combo.select(0);
		combo.addListener(SWT.Selection, listener);

		this.client = new Label(composite, SWT.NONE);
		this.client.setLayoutData(new GridData(GridData.FILL_BOTH));

		return composite;

	}

	protected void onButtonClick(Event event) {
		if(event.widget.getData() == Boolean.TRUE) {
			// Flips between 1 (plain) and 2 (reflected).
			xReflect = xReflect == 2 ? (byte)1 : (byte)2;
			redraw();
		} else {
			yReflect = yReflect == 2 ? (byte)1 : (byte)2;
			redraw();
		}
	}

	private final class TextureRenderer extends Renderer {
		public void render(Graphics2D g2d, boolean oldstyle, int width, int height) {
			BufferedImage image = getTexture();
			if(image == null) return;

			// Integer halves of width and height set the pivot, so an odd width puts it half a
			// pixel left of the true centre.
			if(rotation != 0) g2d.rotate(Math.toRadians(rotation), width / 2, height / 2);
			g2d.setPaint(Color.lightGray);
			g2d.fillOval(0, 0, width, height);

			// The cached tile serves the TexturePaint path alone; the G2D path takes Texture.
			if(oldstyle) {
				if(texture == null) {
					int w = image.getWidth();
					int h = image.getHeight();
					// The tile doubles along each reflected axis: a 32×16 image reflected in X
					// gives 64×16.
					int nw = w, nh = h;
					if(xReflect == 2) nw *= 2;
					if(yReflect == 2) nh *= 2;

					if(xReflect == 1 && yReflect == 1) {
						// With no reflection, the source image itself becomes the cached tile.
						texture	= image;
					} else {
						BufferedImage texture = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
						Graphics2D g = texture.createGraphics();
						g.setPaint(new Color(0, 0, 0, 0));
						// Clears the new ARGB tile to fully transparent before the copies are
						// drawn.
						g.fillRect(0, 0, nw, nh);
						g.drawImage(image, 0, 0, null);
						if(xReflect == 2) {
							// Maps x to nw − x, so the image's 0..w span lands mirrored in the
							// right half, w..nw.
							g.translate(nw, 0);
							g.scale(-1.0, 1.0);
							g.drawImage(image, 0, 0, null);
							if(yReflect == 2) {
								// The transform is reset before each further quadrant so the
								// translations do not add up.
								g.setTransform(new AffineTransform());
								g.translate(0, nh);
								g.scale(1.0, -1);
								g.drawImage(image, 0, 0, null);
								g.setTransform(new AffineTransform());
								g.translate(nw, nh);
								g.scale(-1.0, -1);
								g.drawImage(image, 0, 0, null);
							}
						} else if(yReflect == 2) {
							g.translate(0, nh);
							g.scale(1.0, -1);
							g.drawImage(image, 0, 0, null);
						}
						g.dispose();
						// The local variable shadows the field, so the qualified assignment is
						// what stores the tile in the cache.
						TexturePart.this.texture = texture;
					}
				}

				// The anchor rectangle scales the tile: at scale 2 each tile pixel covers 2×2
				// units, repeating from the origin of the rotated space.
				g2d.setPaint(new TexturePaint(texture,
						new Rectangle2D.Double(0, 0, texture.getWidth() * scale, texture.getHeight() * scale)));
			} else g2d.setPaint(new Texture(image, new Rectangle2D.Double(0, 0,
					image.getWidth() * scale, image.getHeight() * scale), xReflect, yReflect));

			// The hint always uses the AWT mapping of the combo index, whichever paint was chosen.
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, getFilter(true, filter));
			// This second fill lays the paint over the grey oval, so any transparent tile pixels
			// leave grey showing.
			g2d.fillOval(0, 0, width, height);
		}
	}
}
