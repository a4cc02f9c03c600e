/*
 * Exercises the demo's parts under a real SWT display. partMenu builds the Part menu through
 * MenuLoader, fires every item and returns the part class names in menu order. The tests
 * instantiate those classes reflectively and render each part's Renderer through draw, on the G2D
 * path (NativeImage) and the AWT path (plain BufferedImage). One Shell per test instance parents
 * every control the parts create, and tearDown disposes it.
 */
package com.rallemex.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rallemex.g2d.NativeImage;
import com.rallemex.g2d.Texture;
import com.rallemex.widget.ColorPicker;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The part menu, the parts drawing on their paths and ColorPicker, under a display (Xvfb).
 */
public class PartsTest {
	/**
	 * Canvas size for draw; getRGB returns rows of W pixels, so index W * 3 + 3 is the pixel at x
	 * 3, y 3.
	 */
	private static final int W = 300, H = 240;
	
	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);
	
	@After
	public void tearDown() {
		shell.dispose();
	}
	
	/** The part classes in menu order, each checked to reach the listener as G2Demo builds it. */
	private List<String> partMenu() throws Exception {
		// Each call builds a new menu bar and replaces the shell's current one.
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		final List<Object> clicked = new ArrayList<Object>();
		new MenuLoader().initMenu(bar, e -> clicked.add(e.widget.getData()));
		MenuItem header = bar.getItem(0);
		assertEquals("&Part", header.getText());
		List<String> names = new ArrayList<String>();
		for (MenuItem item : header.getMenu().getItems()) {
			// SWT fills in the event's widget, so the recording listener receives the item's data,
			// which is the part class name. The assertion below holds only if each item reached
			// the listener exactly once and in menu order.
			item.notifyListeners(SWT.Selection, new Event());
			names.add((String) item.getData());
		}
		assertEquals(names, clicked);
		return names;
	}
	
	@Test
	public void partMenuHoldsTheEightParts() throws Exception {
		List<String> names = partMenu();
		String[] parts = { "Basic", "Clipping", "Compositing", "FixedLineWidth", "Gradient",
				"ImageFilter", "LinePattern", "Texture" };
		assertEquals(parts.length, names.size());
		for (int i = 0; i < parts.length; i++) {
			assertEquals("com.rallemex.test." + parts[i] + "Part", names.get(i));
			// newInstance needs a public no-argument constructor, and each name is fully
			// qualified.
			assertTrue(Class.forName(names.get(i)).newInstance() instanceof IPart);
		}
	}
	
	/** Every part, FixedLineWidthPart and LinePatternPart among them, draws on each path it supports. */
	@Test
	public void everyPartDrawsOnItsPaths() throws Exception {
		for (String name : partMenu()) {
			IPart part = (IPart) Class.forName(name).newInstance();
			assertNotNull(name, part.createControl(shell));
			Renderer renderer = part.getRenderer();
			int paths = 0;
			// Tries the G2D path, then the AWT path. Each path the renderer supports must change
			// pixels, which draw asserts, and at least one path must be supported.
			for (boolean awt : new boolean[] { false, true }) {
				if (renderer.support(awt)) {
					draw(name, renderer, awt);
					paths++;
				}
			}
			assertTrue(name, paths > 0);
			part.dispose();
		}
	}
	
	@Test
	public void controlsChangeTheDrawing() {
		// CompositingPart's gradient and ClippingPart's clip, on both paths
		Part[] parts = { new CompositingPart(), new ClippingPart() };
		String[] buttons = { "linear", "clip" };
		for (int i = 0; i < parts.length; i++) {
			Button button = find(parts[i].createControl(shell), buttons[i]);
			Renderer renderer = parts[i].getRenderer();
			int[] g2d = draw(buttons[i], renderer, false);
			int[] awt = draw(buttons[i], renderer, true);
			// setSelection sends no Selection event in SWT, so the listener is fired by hand. Both
			// paths must then draw differently from before.
			button.setSelection(true);
			button.notifyListeners(SWT.Selection, new Event());
			assertFalse(buttons[i], Arrays.equals(g2d, draw(buttons[i], renderer, false)));
			assertFalse(buttons[i], Arrays.equals(awt, draw(buttons[i], renderer, true)));
			parts[i].dispose();
		}
	}
	
	@Test
	public void textureTakesTheLibraryPaintOnTheG2DPathAfterAnAwtRender() {
		TexturePart part = new TexturePart();
		part.createControl(shell);
		// An AWT render first, then a G2D render on a NativeImage. The paint left on the graphics
		// is checked before dispose, since it is the state render leaves behind.
		draw("awt", part.getRenderer(), true);
		NativeImage image = new NativeImage(W, H);
		Graphics2D g = image.createGraphics();
		try {
			part.getRenderer().render(g, false, W, H);
			assertTrue(g.getPaint() instanceof Texture);
		} finally {
			g.dispose();
			image.dispose();
			part.dispose();
		}
	}
	
	@Test
	public void linePatternBackgroundFollowsItsColorPicker() {
		LinePatternPart part = new LinePatternPart();
		Control pane = part.createControl(shell);
		int[] plain = draw("plain", part.getRenderer(), false);
		ColorPicker picker = find(pane, ColorPicker.class);
		Event e = new Event();
		// detail carries the colour as 0xRRGGBB, here pure green. The pixel at 3,3 must then read
		// opaque green, 0xff00ff00, in getRGB's ARGB.
		e.detail = 0x00ff00;
		picker.notifyListeners(SWT.Modify, e);
		int[] green = draw("green", part.getRenderer(), false);
		assertEquals(0xff00ff00, green[W * 3 + 3]);
		// A detail of -1 clears the colour, and the drawing must then match the first render pixel
		// for pixel.
		e.detail = -1;
		picker.notifyListeners(SWT.Modify, e);
		assertArrayEquals(plain, draw("cleared", part.getRenderer(), false));
		part.dispose();
	}
	
	@Test
	public void colorPickerReportsAColourAndNone() {
		final RGB[] chosen = { new RGB(0x12, 0x34, 0x56) };
		ColorPicker picker = new ColorPicker(shell, SWT.FLAT) {
			// Overridden so no modal dialog opens; it returns whatever chosen holds at the time of
			// the mouse-up.
			protected RGB openDialog() {
				return chosen[0];
			}
		};
		final List<Integer> details = new ArrayList<Integer>();
		picker.addListener(SWT.Modify, e -> details.add(e.detail));
		picker.notifyListeners(SWT.MouseUp, new Event());
		chosen[0] = null;
		picker.notifyListeners(SWT.MouseUp, new Event());
		// RGB 0x12, 0x34, 0x56 packs as 0x12 << 16 | 0x34 << 8 | 0x56 = 0x123456; a null result
		// from the dialog reports -1.
		assertEquals(Arrays.asList(0x123456, -1), details);
	}
	
	/** Renders as G2Demo.onPaint does and checks that pixels changed; returns them. */
	private static int[] draw(String what, Renderer renderer, boolean awt) {
		BufferedImage image = awt ? new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB_PRE)
				: new NativeImage(W, H);
		Graphics2D g = image.createGraphics();
		// The AWT path sets its own black paint and white background before clearing.
		if (awt) {
			g.setPaint(Color.black);
			g.setBackground(Color.white);
		}
		g.clearRect(0, 0, W, H);
		// Taken after clearRect, so the assertion below fails only when render left every pixel as
		// cleared.
		int[] blank = image.getRGB(0, 0, W, H, null, 0, W);
		try {
			renderer.render(g, awt, W, H);
		} finally {
			g.dispose();
		}
		int[] pixels = image.getRGB(0, 0, W, H, null, 0, W);
		// Only the NativeImage is disposed here.
		if (!awt)
			((NativeImage) image).dispose();
		assertFalse(what + (awt ? " awt" : " g2d"), Arrays.equals(blank, pixels));
		return pixels;
	}
	
	private static Button find(Control c, String text) {
		return find(c, Button.class, text);
	}
	
	private static <T> T find(Control c, Class<T> type) {
		return find(c, type, null);
	}
	
	private static <T> T find(Control c, Class<T> type, String text) {
		// Text is only passed together with Button.class. The search is depth-first through
		// Composite children and returns the first match, or null when there is none.
		if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText())))
			return type.cast(c);
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
