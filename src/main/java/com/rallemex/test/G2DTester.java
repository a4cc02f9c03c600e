/*
 * Runs a side-by-side comparison of the native G2D renderer (NativeImage) and plain AWT rendering
 * (BufferedImage) inside an SWT window, plus a few timing routines that print to standard output.
 * run builds a shell with a Test button and a horizontal sash holding two canvases that share one
 * listener. Each paint event goes to onPaint, which draws into a cached off-screen image for that
 * canvas, passes it to render and copies the result to the widget through G2D.drawImage. The test*
 * methods are other scenes with the same signature style, taking a flag for which renderer is
 * active.
 */
package com.rallemex.test;

import com.rallemex.g2d.G2DComposite;
import com.rallemex.g2d.G2DRenderingHints;
import com.rallemex.g2d.Gradient;
import com.rallemex.g2d.NativeImage;
import com.rallemex.g2d.SWTImage;
import com.rallemex.g2d.Texture;
import com.rallemex.g2d.internal.G2D;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.WritableRaster;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class G2DTester {

	/**
	 * Off-screen buffer for the native canvas; it grows on demand, is never shrunk, and is
	 * disposed only at the end of run.
	 */
	private NativeImage g2dImage;
	private BufferedImage awtImage;
	/**
	 * Kept in a field because the double-click handler maximizes or restores canvases through it.
	 */
	private SashForm form;
	private Control g2dCanvas;
	private Control awtCanvas;
	/**
	 * Shared by both canvases for paint and double-click events; the sender is identified by
	 * comparing event.widget with g2dCanvas.
	 */
	private Listener listener = new Listener() {
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.Paint:
				// Any widget other than g2dCanvas counts as the AWT side, so the right-hand canvas
				// is painted through BufferedImage.
				onPaint(event, event.widget != g2dCanvas);
				break;
			case SWT.MouseDoubleClick:
				// toggles between showing both canvases and maximizing the clicked one
				if (g2dCanvas.isVisible() && awtCanvas.isVisible()) {
					if (form.getMaximizedControl() != null) {
						form.setMaximizedControl(null);
					} else {
						form.setMaximizedControl((Control) event.widget);
					}
				}
				break;
			}
		}
	};

	/**
	 * Any Throwable escaping run, including one thrown during the event loop, is printed and then
	 * main returns.
	 */
	public static void main(String[] args) {
		G2DTester tester = new G2DTester();
		try {
			tester.run();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Times repeated gradient oval fills on a 1024x768 native image and prints the results twice,
	 * once grouped by gradient and once by composite. It is called from the Test button, so the UI
	 * thread blocks until it finishes.
	 */
	public static void testPerformance() {
		final int width = 1024;
		final int height = 768;
		byte[] gradients = CompositingPart.gradients;
		int[] composites = CompositingPart.composites;
		int number = 10;
		int[] fractions = { 0, 255 };
		Color[] colors = { new Color(255, 128, 128, 250), new Color(128, 255, 255, 255) };
		// Rows follow the gradients array and columns the composites array; the print loops index
		// CompositingPart.g_labels and labels with the same positions.
		double[][] times = new double[gradients.length][composites.length];
		NativeImage image = new NativeImage(width, height);
		Graphics2D g = image.createGraphics();
		try {
			for (int i = 0; i < gradients.length; i++) {
				int x = 10;
				int y = 10;
				float alpha = 0.9f;
				byte gradient = gradients[i];
				// Only the composite at index 9 is measured, so composites must have at least 10
				// entries; every other column of times keeps its default 0.0.
				int composite = composites[9];
				long counter = Timing.counter();
				// Each pass insets the oval by another 5 px and lowers alpha by 0.07: the first
				// oval is 1004x748 at alpha 0.9, the tenth is 914x658 at about 0.27.
				for (int m = 0; m < number; m++) {
					g.setPaint(new Gradient(x, y, width - x, height - y, fractions, colors, gradient, (byte) 0, null));
					g.setComposite(G2DComposite.getInstance(composite, alpha));
					g.fillOval(x, y, width - x * 2, height - y * 2);
					x += 5;
					y += 5;
					alpha -= 0.07f;
				}
				times[i][9] = Timing.time(counter);
				// Clearing to white between rows gives each gradient the same starting surface.
				image.clear(Color.white);
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		g.dispose();
		image.dispose();
		for (int i = 0; i < gradients.length; i++) {
			System.out.println(CompositingPart.g_labels[i]);
			for (int j = 0; j < composites.length; j++) {
				System.out.print('\t');
				System.out.println(CompositingPart.labels[j] + ": " + times[i][j]);
			}
		}
		for (int j = 0; j < composites.length; j++) {
			System.out.println(CompositingPart.labels[j]);
			for (int i = 0; i < gradients.length; i++) {
				System.out.print('\t');
				System.out.println(CompositingPart.g_labels[i] + ": " + times[i][j]);
			}
		}
	}
	/**
	 * Times 24 create-and-dispose cycles of a 102x76 NativeImage after one untimed warm-up cycle
	 * that also creates and disposes a Graphics2D.
	 */
	protected static void test() {
		Display display = new Display();
		int width = 102;
		int height = 76;
		NativeImage image = new NativeImage(width, height, true);
		image.createGraphics().dispose();
		image.dispose();

		long counter = Timing.counter();
		for (int i = 0; i < 24; i++) {
			NativeImage tmp = new NativeImage(width, height, true);
			tmp.dispose();
		}
		double time = Timing.time(counter);
		System.out.println("Time: " + time);
		display.dispose();
	}
	/**
	 * Prints Area classification flags for an ellipse, a rectangle, a triangle and an irregular
	 * open path, then times 10000 rebuilds of a path holding an ellipse and a rectangle.
	 */
	protected static void test1() {
		Ellipse2D.Double ellipse = new Ellipse2D.Double(0, 0, 100, 80);
		Area area = new Area(ellipse);
		System.out.println(area.isPolygonal() + " - " + area.isRectangular() + " - " + area.isSingular());
		Rectangle2D.Double rect = new Rectangle2D.Double(200, 100, 200, 360);
		Area area2 = new Area(rect);
		System.out.println(area2.isPolygonal() + " - " + area2.isRectangular() + " - " + area2.isSingular());
		GeneralPath path = new GeneralPath();
		path.moveTo(0, 0);
		path.lineTo(0, 10);
		path.lineTo(10, 10);
		path.closePath();
		Area area3 = new Area(path);
		System.out.println(area3.isPolygonal() + " - " + area3.isRectangular() + " - " + area3.isSingular());
		path.reset();
		// This path is left open, and Area closes it back to (0,-5); the degenerate back-and-forth
		// along y=10 adds no area.
		path.moveTo(0, -5);
		path.lineTo(0, 10);
		path.lineTo(10, 10);
		path.lineTo(5, 10);
		path.lineTo(10, 10);
		path.lineTo(10, 0);
		path.lineTo(-2, 0);
		Area area4 = new Area(path);
		System.out.println(area4.isPolygonal() + " - " + area4.isRectangular() + " - " + area4.isSingular());
		// The closing edge adds a small triangle left of the square, so the bounds span x from -2
		// to 10 and y from -5 to 10.
		System.out.println(area4.getBounds2D());

		long counter = Timing.counter();
		for (int i = 0; i < 10000; i++) {
			path.reset();
			path.append(ellipse, false);
			path.append(rect, false);
			path.getBounds2D();
		}
		System.out.println("Time: " + Timing.time(counter));
	}

	/**
	 * Builds the window, runs the SWT event loop until the shell is disposed, then frees the
	 * native buffer and the display.
	 */
	protected void run() {
		Display display = new Display();
		final Shell shell = new Shell(display);
		shell.setText("Grahpics");
		shell.setLayout(new GridLayout(4, false));
		// The empty label takes all spare width in the four-column grid, pushing the Test button
		// to the right.
		new Label(shell, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button test = new Button(shell, SWT.PUSH);
		test.setText("Test");
		test.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				testPerformance();
			}
		});
		// The sash spans all four grid columns and takes the remaining space, so the two canvases
		// share the window below the button row.
		form = new SashForm(shell, SWT.HORIZONTAL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 4;
		form.setLayoutData(data);

		// NO_BACKGROUND is possible because onPaint fills every pixel of the damaged rectangle
		// itself.
		g2dCanvas = new Canvas(form, SWT.NO_BACKGROUND);
		g2dCanvas.addListener(SWT.Paint, listener);
		g2dCanvas.addListener(SWT.MouseDoubleClick, listener);

		awtCanvas = new Canvas(form, SWT.NO_BACKGROUND);
		awtCanvas.addListener(SWT.Paint, listener);
		awtCanvas.addListener(SWT.MouseDoubleClick, listener);
		try {
			shell.open();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} finally {
			if (shell != null)
				shell.dispose();
		}
		// Only the native buffer is disposed explicitly; awtImage is an ordinary Java object.
		if (g2dImage != null)
			g2dImage.dispose();
		display.dispose();
	}

	/**
	 * Repaints only the damaged rectangle (x, y, width, height), but render always receives the
	 * full client-area size so the scene is laid out the same at any damage size.
	 */
	protected void onPaint(Event event, boolean isAWT) {
		int x = event.x;
		int y = event.y;
		int width = event.width;
		int height = event.height;
		// A zero-sized damage rectangle would still cause image allocation, so it is skipped.
		if (width == 0 || height == 0)
			return;
		GC gc = event.gc;
		Graphics2D graphics = null;
		if (isAWT) {
			// The buffer only needs to cover the damaged rectangle, not the whole canvas, because
			// drawing is shifted to its origin below.
			if (awtImage == null || awtImage.getWidth() < width || awtImage.getHeight() < height)
				awtImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
			graphics = awtImage.createGraphics();
			graphics.setPaint(Color.black);
			graphics.setBackground(Color.white);
			graphics.clearRect(0, 0, width, height);
		} else {
			// The old native image must be disposed before being replaced by a larger one.
			if (g2dImage == null)
				g2dImage = new NativeImage(width, height);
			else if (g2dImage.getWidth() < width || g2dImage.getHeight() < height) {
				g2dImage.dispose();
				g2dImage = new NativeImage(width, height);
			}
			graphics = g2dImage.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		}
		Rectangle bounds = ((Composite) event.widget).getClientArea();
		// Shifting by the damage origin makes widget coordinate (x, y) land at buffer pixel (0,
		// 0); the clip then limits drawing to that rectangle in widget coordinates.
		if (x != 0 || y != 0)
			graphics.translate(-x, -y);
		graphics.setClip(x, y, width, height);
		graphics.clearRect(x, y, width, height);

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		try {
			render(graphics, !isAWT, bounds.width, bounds.height);
		} finally {
			graphics.dispose();
		}
		// The buffer's top-left corner corresponds to the damage origin, so it is copied back at
		// (x, y).
		if (isAWT)
			G2D.drawImage(gc, awtImage, x, y);
		else
			G2D.drawImage(gc, g2dImage, x, y);
	}

	/**
	 * Fills a centred circle with a radial gradient, using the native Gradient when isG2D is set
	 * and the Batik RadialGradientPaint otherwise. For a 400x300 client area the centre is (200,
	 * 150), r is 140 and the circle's box is (60, 10, 280, 280).
	 */
	protected void render(Graphics2D g, boolean isG2D, int width, int height) {
		float x = width / 2;
		float y = height / 2;
		// The 10 px keeps the circle inside the canvas; a canvas of 21 px or less on its short side
		// gives no positive radius, and nothing is drawn.
		float r = Math.min(x, y) - 10;
		if (r <= 0)
			return;
		// Stops are on a 0..255 scale and rise strictly: white out to 220, a sharp dark grey ring
		// at 222, white from 234, then a fade to a lighter grey at the edge.
		int[] fractions = { 0, 220, 222, 234, 235, 236, 255 };
		Color[] colors = new Color[fractions.length];
		colors[0] = Color.white;
		colors[1] = Color.white;
		colors[2] = Color.darkGray;
		colors[6] = colors[2].brighter();
		// brighter() on white stays white, so entries 3, 4 and 5 are all white.
		colors[5] = colors[3] = colors[0].brighter();
		colors[4] = Color.white;

		if (isG2D)
			g.setPaint(new Gradient(x, y, r, fractions, colors, (byte) 2));
		else {
			// Batik expects fractions in 0..1, so each stop is divided by 255; 220 becomes about
			// 0.863.
			float[] floats = new float[fractions.length];
			for (int i = 0; i < fractions.length; i++)
				floats[i] = fractions[i] / 255F;
			g.setPaint(new org.apache.batik.ext.awt.RadialGradientPaint(x, y, r, floats, colors));
		}
		g.fill(new Ellipse2D.Double(x - r, y - r, r * 2, r * 2));
	}
	/**
	 * Creates two BufferedImages over one shared pixel buffer: red is painted through a translated
	 * child raster, then the parent raster is drawn, so the red square appears in its top-left
	 * 100x100 pixels.
	 */
	protected void testRaster(Graphics2D g) {
		ColorModel cm = new DirectColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), 32, 0xff0000, 0xff00, 0xff,
				0xff000000, true, DataBuffer.TYPE_INT);
		WritableRaster raster = cm.createCompatibleWritableRaster(200, 200);
		// A translated child shares the parent's data; the second translation returns its origin
		// to (0, 0) as BufferedImage requires, so pixel (0, 0) of image2 is pixel (0, 0) of
		// raster.
		WritableRaster r2 = raster.createWritableTranslatedChild(100, 100);
		BufferedImage image2 = new BufferedImage(cm, r2.createWritableTranslatedChild(0, 0), cm.isAlphaPremultiplied(), null);
		Graphics2D g2 = image2.createGraphics();
		g2.setPaint(Color.red);
		g2.fillRect(0, 0, 100, 100);
		g2.dispose();
		BufferedImage image3 = new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
		g.drawImage(image3, null, 0, 0);
	}

	/**
	 * Fills the whole area with a reflected radial gradient whose focus sits r/2 above and left of
	 * the centre: on an 800x600 area the centre is (400, 300) and the focus (300, 200).
	 */
	protected void testGradient(Graphics2D g, boolean isG2D, int width, int height) {
		int x = width / 2;
		int y = height / 2;
		int r = 200;
		int fx = x - r / 2;
		int fy = y - r / 2;
		AffineTransform tx = new AffineTransform();
		if (isG2D)
			g.setPaint(new Gradient(x, y, r, fx, fy, GradientPart.RATIOS, GradientPart.COLORS, (byte) 2, tx));
		else {
			Point2D.Float center = new Point2D.Float(x, y);
			Point2D.Float focus = new Point2D.Float(fx, fy);
			g.setPaint(new org.apache.batik.ext.awt.RadialGradientPaint(center, r, focus, GradientPart.FRACTIONS,
					GradientPart.COLORS, org.apache.batik.ext.awt.RadialGradientPaint.REFLECT,
					org.apache.batik.ext.awt.RadialGradientPaint.SRGB, tx));
		}
		g.fillRect(0, 0, width, height);
	}

	/**
	 * The AWT branch loads an SWTImage from a fixed file path; the other branch draws a black
	 * outline into a transparent 100x100 image and draws that.
	 */
	protected void testImage(Graphics2D g, boolean isAWT) {
		if (isAWT) {
			g.drawImage(new SWTImage("F:\\tmp\\samples\\images\\Winter.jpg"), 0, 0, null);
		} else {
			BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
			Graphics2D ng = image.createGraphics();
			ng.setPaint(Color.black);
			ng.drawRect(50, 50, 20, 40);
			ng.dispose();
			g.drawImage(image, 0, 0, null);
		}
	}

	/**
	 * Builds a 20x20 tile holding a rotated black square and fills a 400x400 area with it as a
	 * repeating texture anchored at the origin.
	 */
	protected void testTexturePaint(Graphics2D g, boolean isG2D) {
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D ng = image.createGraphics();
		ng.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		ng.setPaint(Color.black);
		// Graphics2D rotation angles are in radians, so the square turns by 45 radians about (7,
		// 7).
		ng.rotate(45, 7, 7);
		ng.fillRect(1, 1, 9, 9);
		ng.dispose();
		// This outline uses the paint already set on g, since the texture is set only afterwards.
		g.drawRect(10, 10, 400, 400);
		if (isG2D)
			g.setPaint(new Texture(image, new Rectangle2D.Float(0, 0, 20, 20), (byte) 2, (byte) 2));
		else
			g.setPaint(new TexturePaint(image, new Rectangle2D.Float(0, 0, 20, 20)));
		g.fillRect(0, 0, 400, 400);
	}

	/**
	 * Draws rectangles under a growing chain of translate, rotate, scale and shear calls, each
	 * drawing seeing every earlier change, then resets to identity before drawing a test image.
	 */
	protected void testTrans(Graphics2D g, boolean isAWT) {
		if (isAWT)
			g.setRenderingHint(G2DRenderingHints.KEY_PIXEL_OFFSET, G2DRenderingHints.VALUE_OFFSET_TRANS_BOTH);
		g.drawRect(10, 10, 10, 10);
		g.translate(10, 10);
		g.drawRect(10, 10, 10, 10);
		g.rotate(45);
		g.drawRect(10, 10, 80, 80);
		g.scale(1, -1);
		g.drawRect(10, 10, 20, 20);
		g.shear(10, 10);
		g.drawRect(10, 10, 10, 10);
		g.setTransform(new AffineTransform());
		if (!isAWT) {
			BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g1 = image.createGraphics();
			g1.setPaint(Color.blue);
			g1.fillRect(0, 0, 100, 100);
			g1.setPaint(Color.red);
			try {
				// The source starts at x=-10, partly outside the image, and is copied 30 px to the
				// right over the blue fill.
				g1.copyArea(-10, 0, 100, 100, 30, 0);
			} finally {
				g1.dispose();
			}
			g.drawImage(image, null, 0, 0);
		}
	}

	/**
	 * Lays shapes out in columns 120 px apart (w + m) and rows that move down by varying steps:
	 * row one at y=10 has x at 10, 130 and 250; zero-height shapes sit at y=110; the oval and arc
	 * at y=130; the filled shapes at y=230.
	 */
	protected void testBasic(Graphics2D g, boolean isAWT) {
		int x = 10;
		int y = 10;
		int w = 100;
		int h = 80;
		int m = 20;
		g.drawLine(x, y, x + w, y);
		g.drawRect(x += (w + m), y, w, h);
		g.drawRoundRect(x += (w + m), y, w, h, m, m);

		// Zero-height rectangles check how each renderer handles degenerate outlines.
		g.drawRect(x = 10 + w + m, y += (h + m), w, 0);
		g.drawRoundRect(x += (w + m), y, w, 0, m, m);

		g.drawOval(x = 10, y += m, w, h);
		g.drawArc(x += (w + m), y, w, h, 0, 135);

		g.fillRect(x = 10, y += (h + m), w, h);
		g.fillRoundRect(x += (w + m), y, w, h, m, m);
		g.draw(new Arc2D.Float(100, 100, 200, 400, 0, 90, Arc2D.OPEN));
	}

	/**
	 * Compares an arc drawn under a 10x30 scale with reference lines in device pixels.
	 */
	protected void testLargeScale(Graphics2D g, boolean isG2D) {
		// A copy is scaled so g stays unscaled for the reference lines; the arc's box (2, 2, 10,
		// 10) maps to (20, 60, 100, 300), matching the drawRect below.
		Graphics2D g1 = (Graphics2D) g.create();
		g1.scale(10, 30);
		g1.drawArc(2, 2, 10, 10, 0, 90);
		g1.dispose();
		int x = 70;
		int y = 210;
		// (70, 210) is the scaled arc centre ((2+5)*10, (2+5)*30); the lines mark its 0 and 90
		// degree directions.
		g.drawLine(x, y, x + 200, y);
		g.drawLine(x, y, x, y - 200);
		g.drawRect(20, 60, 100, 300);
		// Now g itself is scaled; translating by 12 user units moves the second arc 120 px to the
		// right.
		g.scale(10, 30);
		g.translate(12, 0);
		g.draw(new Arc2D.Float(2, 2, 10, 10, 0, 90, Arc2D.OPEN));
	}
	/**
	 * On the native side, fills a 200x160 cell with each of gradient types 1 to 6, laid out two
	 * per row; otherwise draws one cyclic red-to-blue oval.
	 */
	protected void testGradient(Graphics2D g, boolean isG2D) {
		int x = 10;
		int y = 10;
		int w = 100;
		int h = 80;
		int m = 20;
		if (isG2D) {
			int i = 0;
			int xx = 0;
			int yy = 0;
			int[] ratios = { 0, 40, 150, 255 };
			AffineTransform at = new AffineTransform();
			Color[] colors = { Color.red, Color.yellow, Color.blue, Color.magenta };
			// The transform in force for each fill is at as set just before it; at is then moved
			// to the next cell.
			for (byte t = 1; t <= 6; t++) {
				g.setPaint(new Gradient(x + w, y + h, x + w / 2, y + h / 2, ratios, colors, t, (byte) 2, null));
				g.setTransform(at);
				g.fillRect(x, y, w * 2, h * 2);
				// Even i advances one column, odd i starts a new row, so cells land at (0,0),
				// (220,0), (0,180), (220,180), (0,360) and (220,360).
				if (i++ % 2 != 0) {
					xx = 0;
					yy += (h * 2 + m);
				} else
					xx += (w * 2 + m);
				at.setToIdentity();
				at.translate(xx, yy);
			}
		} else {
			g.setPaint(new GradientPaint(x, y, Color.red, x + w, y + h, Color.blue, true));
			g.fillOval(x, y, w, h);
		}
	}

	/**
	 * Clears a square and a circle with AlphaComposite.Clear and then fills them in blue with
	 * SRC_IN; on the non-AWT side this is done in a 300x300 ABGR image that is then drawn.
	 */
	protected void testComposite(Graphics2D g, boolean isAWT) {
		int x = 2;
		int y = 2;
		int w = 50;
		int h = 50;
		int m = 25;
		BufferedImage image = null;
		Graphics2D g2 = g;
		// On the AWT path g2 is the caller's context, so its scale and composite stay changed
		// after return.
		if (!isAWT) {
			image = new BufferedImage(300, 300, BufferedImage.TYPE_4BYTE_ABGR);
			g2 = image.createGraphics();
		}
		g2.scale(5, 5);
		g2.setPaint(Color.white);
		g2.fillRect(0, 0, w * 2, h * 3);
		g2.setPaint(Color.black);
		Rectangle2D.Double rect = new Rectangle2D.Double(x, y, w, h);
		// After Clear the destination alpha is 0, and SRC_IN multiplies the source by that alpha,
		// so the blue fill should leave the area transparent.
		g2.setComposite(AlphaComposite.Clear);
		g2.fill(rect);
		g2.setColor(Color.blue);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
		g2.fill(rect);

		Ellipse2D.Double ellipse = new Ellipse2D.Double(x, y + h + 2, m * 2, m * 2);
		g2.setComposite(AlphaComposite.Clear);
		g2.fill(ellipse);
		g2.setColor(Color.blue);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, 0.5f));
		g2.fill(ellipse);
		if (!isAWT) {
			g2.dispose();
			g.drawImage(image, null, 0, 0);
		}
	}

	/**
	 * Draws a dashed line and rectangle at 1 px, then again under a 10x scale to compare dash and
	 * width handling.
	 */
	protected void testStroke(Graphics2D g, boolean isAWT) {
		// With an odd length the pattern wraps: on 2, off 1, on 3, then off 2, on 1, off 3.
		float[] dashes = { 2, 1, 3 };
		if (isAWT) {
			g.setRenderingHint(G2DRenderingHints.KEY_PIXEL_OFFSET, G2DRenderingHints.VALUE_OFFSET_TRANS_BOTH);
			g.setRenderingHint(G2DRenderingHints.KEY_FIXED_LINE_WIDTH, G2DRenderingHints.VALUE_FIXED_LINE_WIDTH_ON);
		} else
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0));
		g.drawLine(1, 3, 100, 3);
		// After scaling, dashes measure 20, 10 and 30 px and the line is 10 px wide.
		g.scale(10, 10);
		g.drawRect(1, 2, 20, 20);
		g.drawLine(1, 25, 30, 25);
	}
}
