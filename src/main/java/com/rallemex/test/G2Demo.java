/*
 * Runs an SWT window that shows the current part's renderer output on two canvases in a sash form,
 * one drawn through the native G2D image and one through an AWT BufferedImage. The shared listener
 * sends paint, double-click, resize and menu events to the handler methods. Picking a part class
 * in the menu goes through onMenuClicked to setPart, which swaps the part and its renderer and
 * shows only the canvases that renderer supports. onPaint renders into an offscreen image sized to
 * the damaged area and copies it to the canvas, and onResize fits the sash form into the part's
 * client area.
 */
package com.rallemex.test;

import com.rallemex.g2d.NativeImage;
import com.rallemex.g2d.internal.G2D;
import com.rallemex.widget.UIUtils;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * A Demo program for G2D.
 */
public class G2Demo {
	/**
	 * Equal split between the two canvases, applied at start-up and again on every part switch.
	 */
	private static final int DEFAULT_WEIGHTS[] = { 1, 1 }; // 1/2 : 1/2
	// menu item ids
	private static final int ACT_EXIT = 0x80000000;
	/**
	 * Ids are stored as Integer menu data and dispatched in onMenuClicked; part menu items carry a
	 * String class name instead.
	 */
	private static final int ACT_ANTI_ALIASING = 1;
	private static final int ACT_TIME = 2;
	
	/**
	 * Formats the render time for the optional overlay text with two decimals.
	 */
	private static final NumberFormat formatter = new DecimalFormat("0.00");
	
	public static void main(String[] args) {
		new G2Demo().run();
	}
	
	/**
	 * Overrides only the style or height that is not -1 on each FontData of src, then builds a new
	 * Font the caller must dispose. For example, run passes SWT.BOLD and -1 and gets a bold copy
	 * at the original height.
	 */
	protected static Font getFont(Display display, Font src, int style, int height) {
		FontData[] fd = src.getFontData();
		for (int i = 0; i < fd.length; i++) {
			if (fd[i] == null)
				continue;
			if (style != -1)
				fd[i].setStyle(style);
			if (height != -1)
				fd[i].setHeight(height);
		}
		return new Font(display, fd);
	}
	
	// offscreen images
	private NativeImage g2dImage;
	/**
	 * Reused across paints and replaced only when a damaged region is larger than it.
	 */
	private BufferedImage awtImage;
	// the parts
	private IPart fPart;
	/**
	 * Never null once setPart has run, because it falls back to background.
	 */
	private Renderer renderer;
	/**
	 * Supports only the G2D canvas, so the AWT canvas stays hidden while it is active.
	 */
	private Renderer background;
	// shell and ui widgets
	private Shell shell;
	private Font font;
	private SashForm form;
	private Control g2dCanvas;
	private Control awtCanvas;
	// preference
	private boolean showTime;
	/**
	 * Both flags start false, are toggled by check menu items, and are read on every paint.
	 */
	private boolean antialiasing;
	
	private Listener listener = new Listener() {
		public void handleEvent(Event e) {
			switch (e.type) {
			case SWT.Paint:
				// Any widget other than g2dCanvas is treated as the AWT canvas.
				onPaint(e, e.widget != g2dCanvas);
				break;
			case SWT.MouseDoubleClick:
				// Maximizing one canvas makes sense only when both are showing; a second
				// double-click restores the split.
				if (g2dCanvas.isVisible() && awtCanvas.isVisible()) {
					// maxmize/restore
					if (form.getMaximizedControl() != null)
						form.setMaximizedControl(null);
					else
						form.setMaximizedControl((Control)e.widget);
				}
				break;
			case SWT.Resize:	
				onResize(e);
				break;
			case SWT.Selection: // from menu
				onMenuClicked(e);
				break;
			default:
				// never reach here
			}
		}
	};
	
	/**
	 * The background renderer serves as the initial renderer until a part is chosen.
	 */
	public G2Demo() {
		renderer = background = new DemoBackground();
		background.setHost(this);
	}
	
	/**
	 * Builds the UI and runs the event loop until the shell is disposed. It then disposes the
	 * native image, the font and the display, in that order.
	 */
	protected void run() {
		Display display = new Display();
		UIUtils.activeTheming(display);
		// A bold copy of the system font, used only for the timing text.
		font = getFont(display, display.getSystemFont(), SWT.BOLD, -1);
		shell = new Shell(display);
		shell.setText("Grahpics 2D Demo");
		shell.setLayout(new DemoLayout());
		// add menu
		initMenus(shell);
		initComposite(shell);
		
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		if (g2dImage != null)
			g2dImage.dispose();
		font.dispose();
		display.dispose();
	}
	
	protected void initMenus(Shell shell) {
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		// "File" menu
		MenuItem fileMenuHeader = new MenuItem(bar, SWT.CASCADE);
		fileMenuHeader.setText("&File");
		Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		fileMenuHeader.setMenu(fileMenu);
		MenuItem fileExitItem = new MenuItem(fileMenu, SWT.PUSH);
		fileExitItem.setText("E&xit");
		fileExitItem.setData(new Integer(ACT_EXIT));
		fileExitItem.addListener(SWT.Selection, listener);
		// Part Menu
		MenuLoader loader = new MenuLoader();
		// A failure while loading the part menu is printed, and the Option menu is still built.
		try {
			loader.initMenu(bar, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Option Menu
		MenuItem optMenuHeader = new MenuItem(bar, SWT.CASCADE);
		optMenuHeader.setText("&Option");
		Menu optMenu = new Menu(shell, SWT.DROP_DOWN);
		optMenuHeader.setMenu(optMenu);
		MenuItem mi = new MenuItem(optMenu, SWT.CHECK);
		mi.setSelection(antialiasing);
		mi.setText("&Antialiasing");
		mi.setData(new Integer(ACT_ANTI_ALIASING));
		mi.addListener(SWT.Selection, listener);
		
		mi = new MenuItem(optMenu, SWT.CHECK);
		mi.setSelection(showTime);
		mi.setText("&Show Time");
		mi.setData(new Integer(ACT_TIME));
		mi.addListener(SWT.Selection, listener);
	}
	
	/**
	 * Both canvases use NO_BACKGROUND because onPaint covers every damaged pixel itself. The white
	 * background is what fillRectangle uses for the empty case.
	 */
	protected void initComposite(Composite parent) {
		Color empty = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		form = new SashForm(parent, SWT.NONE);
		// g2d canvas
		g2dCanvas = new Canvas(form, SWT.NO_BACKGROUND);
		g2dCanvas.setBackground(empty);
		g2dCanvas.addListener(SWT.Paint, listener);
		g2dCanvas.addListener(SWT.MouseDoubleClick, listener);
		// awt canvas
		awtCanvas = new Canvas(form, SWT.NO_BACKGROUND);
		awtCanvas.setBackground(empty);
		awtCanvas.addListener(SWT.Paint, listener);
		awtCanvas.addListener(SWT.MouseDoubleClick, listener);
		// Hidden at first because the background renderer does not support AWT.
		awtCanvas.setVisible(false);
		// the weights
		form.setWeights(DEFAULT_WEIGHTS);
	}
	
	protected void onMenuClicked(Event e) {
		Object data = e.widget.getData();
		if (data instanceof Integer) {
			switch (((Integer) data).intValue()) {
			case ACT_ANTI_ALIASING:
				antialiasing = !antialiasing;
				// redraw
				if (renderer != null)
					renderer.redraw();
				break;
			case ACT_TIME:
				showTime = !showTime;
				// redraw
				if (renderer != null)
					renderer.redraw();
				break;
			case ACT_EXIT:
				shell.dispose();
				break;
			default:
			}
		} else if (data instanceof String) {
			IPart part = null;
			String clazz = (String) data;
			// do not set when same part
			if (fPart != null) {
				// Choosing the part class that is already active does nothing.
				if (fPart.getClass().getName().equals(clazz))
					return;
			}
			try {
				// Needs a public no-argument constructor; on any failure the error is shown in a
				// modal box, part stays null, and the current part is kept.
				part = (IPart) Class.forName(clazz).newInstance();
			} catch (Exception ex) {
				String message = ex.getLocalizedMessage();
				if (message == null)
					message = "Unable to create instance of: " + data;
				MessageBox box = new MessageBox(shell, SWT.ICON_ERROR
						| SWT.OK | SWT.APPLICATION_MODAL);
				box.setText(ex.getClass().getName());
				box.setMessage(message);
				box.open();
			}
			if (part != null)
				setPart(part);
		}
	}
	
	/**
	 * Places the sash form over the part's client area. The area is given relative to the part's
	 * control and goes through display coordinates into shell coordinates; for example, (10,20) in
	 * a control at display (100,200), with the shell client origin at display (50,60), becomes
	 * (60,160). A null area collapses the form to zero size.
	 */
	protected void onResize(Event e) {
		if (fPart == null)
			return;
		if (Part.okToUse(form)) {
			Rectangle bound = fPart.getClientArea();
			if (bound == null)
				form.setBounds(0, 0, 0, 0);
			else {
				// convert to local
				Control ctrl = fPart.getControl();
				Point loc = shell.toControl(ctrl.toDisplay(bound.x,
						bound.y));
				bound.x = loc.x;
				bound.y = loc.y;
				form.setBounds(bound);
			}
		}
	}
	
	protected void onPaint(Event e, boolean awt) {
		int x = e.x, y = e.y;
		int w = e.width, h = e.height;
		if (w == 0 || h == 0)
			return;
		GC gc = e.gc;
		// With no renderer, or one that does not support this canvas kind, the region is simply
		// filled with the background.
		if (renderer == null || !renderer.support(awt)) {
			// fill empty
			gc.fillRectangle(x, y, w, h);
			return;
		}
		
		// find or create the image
		Graphics2D g;
		if (awt) {
			// The image is recreated at exactly w by h only if it is too small; an earlier 800 by
			// 600 image serves a later 400 by 300 paint.
			if (awtImage == null || awtImage.getWidth() < w
					|| awtImage.getHeight() < h)
				awtImage = new BufferedImage(w, h,
						BufferedImage.TYPE_INT_ARGB_PRE);
			g = awtImage.createGraphics();
			// foreground and background
			g.setPaint(java.awt.Color.black);
			g.setBackground(java.awt.Color.white);
			g.clearRect(0, 0, w, h); // clear background
		} else {
			// The old native image is disposed before it is replaced.
			if (g2dImage == null)
				g2dImage = new NativeImage(w, h);
			else if (g2dImage.getWidth() < w || g2dImage.getHeight() < h) {
				g2dImage.dispose();
				g2dImage = new NativeImage(w, h);
			}
			// using native image, we can default to this
			g = g2dImage.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_NORMALIZE);
		}
		// The renderer is always given the full client size, not the damaged size, so it lays out
		// its drawing as for the whole canvas.
		Rectangle bound = ((Composite) e.widget).getClientArea();
		// DEBUG: x, y may not start from 0
		if (x != 0 || y != 0)
			g.translate(-x, -y);
		g.setClip(x, y, w, h);
		// clear region
		g.clearRect(x, y, w, h);
		// set antialiasing
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON
						: RenderingHints.VALUE_ANTIALIAS_OFF);
		// ready
		long start = Timing.counter();
		// The graphics object is disposed even if the renderer throws.
		try {
			// invoke the renderer
			renderer.render(g, awt, bound.width, bound.height);
		} finally {
			g.dispose();
		}
		// Only render is timed; copying the image to the screen is not included.
		double t = Timing.time(start);
		// draw the image
		if (awt)
			G2D.drawImage(gc, awtImage, x, y);
		else
			G2D.drawImage(gc, g2dImage, x, y);
		// draw text
		if (showTime) {
			if (font != null)
				gc.setFont(font);
			// Drawn after the image so the text stays on top.
			gc.drawString("Time: " + formatter.format(t), 5, 5);
		}
	}
	
	/**
	 * Swaps parts in a set order, with drawing suspended: the old renderer is detached, the old
	 * part's resize listener is removed and the part is disposed, and only then is the new part's
	 * control created and its renderer installed.
	 */
	protected void setPart(IPart part) {
		if (fPart == part)
			return;
		if (Part.okToUse(shell))
			shell.setRedraw(false);
		if (renderer != null) {
			renderer.setHost(null);
			renderer = null;
		}
		if (fPart != null) {
			fPart.removeResizeListener(listener);
			fPart.dispose();
		}
		
		fPart = part;
		if (fPart != null) {
			Control ctrl = fPart.getControl();
			if (!Part.okToUse(ctrl))
				ctrl = fPart.createControl(shell);
			if (Part.okToUse(ctrl)) {
				fPart.addResizeListener(listener);
				ctrl.setVisible(true);
			}
			// get the renderer
			renderer = fPart.getRenderer();
			// reset the layout
			form.setMaximizedControl(null);
			form.setWeights(DEFAULT_WEIGHTS);
		}
		if (renderer == null) // use the background
			renderer = background;
		// Registers this demo as the renderer's host; renderer.redraw is called from the option
		// toggles.
		renderer.setHost(this);
		
		// make stuff happen
		if (Part.okToUse(shell)) {
			// Each canvas is shown only if the new renderer supports its drawing path.
			if (Part.okToUse(g2dCanvas))
				g2dCanvas.setVisible(renderer.support(false));
			if (Part.okToUse(awtCanvas))
				awtCanvas.setVisible(renderer.support(true));
			if (Part.okToUse(form))
				form.layout(false);
			shell.layout(true);
			shell.setRedraw(true);
		}
	}
	
	/**
	 * Repaints only canvases that are usable and visible.
	 */
	protected void redraw() {
		if (Part.okToUse(g2dCanvas) && g2dCanvas.isVisible())
			g2dCanvas.redraw();
		if (Part.okToUse(awtCanvas) && awtCanvas.isVisible())
			awtCanvas.redraw();
	}
	
	/**
	 * Fills the shell's client area with the active part's control, or with the sash form when no
	 * part is set. When a part is active, the form is placed by onResize instead.
	 */
	private final class DemoLayout extends Layout {
		protected Point computeSize(Composite c, int wHint, int hHint,
				boolean enforce) {
			if (fPart != null) {
				Control ctrl = fPart.getControl();
				if (Part.okToUse(ctrl))
					return ctrl.computeSize(wHint, hHint, enforce);
			}
			if (Part.okToUse(form))
				return form.computeSize(wHint, hHint, enforce);
			return null;
		}
		
		protected void layout(Composite c, boolean enforce) {
			Rectangle bound = c.getClientArea();
			if (fPart != null) {
				Control ctrl = fPart.getControl();
				if (Part.okToUse(ctrl))
					ctrl.setBounds(bound);
			} else if (Part.okToUse(form))
				form.setBounds(bound);
		}
	}
	
	/**
	 * Fills the whole area with a red-to-blue gradient from the top-left to the bottom-right
	 * corner, on the G2D path only.
	 */
	private static final class DemoBackground extends Renderer {
		public void render(Graphics2D g, boolean awt, int w, int h) {
			// fill gradient
			g.setPaint(new GradientPaint(0, 0, java.awt.Color.red, w, h,
					java.awt.Color.blue));
			g.fillRect(0, 0, w, h);
		}
		
		public boolean support(boolean awt) {
			return !awt;
		}
	}
}
