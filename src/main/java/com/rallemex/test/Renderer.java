/*
 * Base class for the demo renderers: each subclass implements render, and static helpers turn a
 * rule or filter index into either AWT composites and interpolation hints (awt true) or the g2d
 * library's objects. The support methods report which of those combinations the AWT path can draw.
 * A host given through setHost receives redraw requests, and with no host set, redraw does
 * nothing.
 */
package com.rallemex.test;

import com.rallemex.g2d.G2DComposite;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.apache.batik.ext.awt.image.SVGComposite;

public abstract class Renderer {
	private G2Demo host;

	public static void draw(Graphics2D g, Shape shape) {
		// The shape is transformed by the current matrix and stroked under identity, so the stroke
		// width is not scaled or rotated; the saved transform is put back afterwards.
		AffineTransform at = g.getTransform();
		g.setTransform(new AffineTransform());
		g.draw(at.createTransformedShape(shape));
		g.setTransform(at);
	}

	protected static void drawString(Graphics2D g, String s, double width, double height) {
		if (s == null) return;
		TextLayout text = new TextLayout(s, g.getFont(), g.getFontRenderContext());
		Rectangle2D box = text.getBounds();
		// Each offset is half the leftover space: a width of 200 and a 50-wide box give x = 75.
		// The y value is used as the baseline.
		text.draw(g, (float)(width - box.getWidth()) / 2, (float)(height - box.getHeight()) / 2);
	}

	/**
	 * alpha runs 0..255 and is scaled to 0..1. Rules up to 12 go to AlphaComposite, and 15, 16, 18
	 * and 19 map to Batik blends. Any other rule gives null when awt is true.
	 */
	protected static Composite getComposite(boolean awt, int rule, int alpha) {
		float a = alpha / 255.0f;
		if (awt) {
			if (rule <= 12) return AlphaComposite.getInstance(rule, a);
			switch (rule) {
			case 18:
				return SVGComposite.DARKEN;
			case 19:
				return SVGComposite.LIGHTEN;
			case 15:
				return SVGComposite.MULTIPLY;
			case 16:
				return SVGComposite.SCREEN;
			}
			return null;
		}

		return G2DComposite.getInstance(rule, a);
	}

	/**
	 * With awt set, 0 and any unknown value give nearest neighbour, 1 gives bilinear and 2
	 * gives bicubic. Otherwise the raw index is boxed.
	 */
	protected static Object getFilter(boolean awt, int filter) {
		if (awt) switch (filter) {
			case 1:
				return RenderingHints.VALUE_INTERPOLATION_BILINEAR;
			case 2:
				return RenderingHints.VALUE_INTERPOLATION_BICUBIC;
			default:
				return RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
		}

		return new Integer(filter);
	}

	protected static boolean supportComposite(boolean awt, int rule, int alpha) {
		if (awt) {
			if (rule <= 12) return true;
			// Batik blends count as supported only at full alpha (0xff), since getComposite
			// returns them without applying any alpha.
			if (alpha == 0xff) switch (rule) {
			case 18:
			case 19:
			case 15:
			case 16:
				return true;
			}

			return false;
		}

		return true;
	}

	protected static boolean supportFilter(boolean awt, int filter) {
		if (awt) return filter <= 2;
		return true;
	}

	public abstract void render(Graphics2D g2d, boolean oldstyle, int width, int height);

	public void redraw() {
		if (host != null) host.redraw();
	}

	public void setHost(G2Demo host) {
		this.host = host;
	}

	public boolean support(boolean awt) {
		return true;
	}
}
