/*
 * Shows an SWT pane with a label client and controls for clipping, anti-aliasing, background and a
 * "Problem" mode. The listener updates the fields and calls redraw only when the change alters
 * what is visible. The Clipping renderer reads those fields. It either draws the problem test
 * scene, or clips to the built shape or to a text outline scaled into the client, and then paints
 * the chosen background. The shape is built lazily into a static field, so every instance shares
 * it.
 */
package com.rallemex.test;

import com.rallemex.g2d.G2DRenderingHints;
import com.rallemex.g2d.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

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
import org.eclipse.swt.widgets.Text;

public class ClippingPart extends Part {
	private static final String TEXT = "OopS~";
	
	/**
	 * Built once by createRenderer and shared by every ClippingPart.
	 */
	private static Shape shape;
	private Control client; //-- label widget 
	/**
	 * Holds one of the BG_ constants; its initial 0 is BG_DEFAULT, matching the preselected radio.
	 */
	private int bgType;
	/**
	 * Null until the first Modify event; getOutline then falls back to TEXT.
	 */
	private String text;
	private BufferedImage background;
	/**
	 * Clip kept in its own coordinates; render rescales it to fit the client.
	 */
	private Shape clip;
	private int clipType; //-- 0: shape outline, 1: text outline
	private boolean applyClip;
	private boolean antialiasing;
	private boolean showProblem;
	
	protected Control createPane(Composite parent) {
		Composite pane = new Composite(parent,SWT.NONE);
		pane.setLayout(createLayout(2,false));
		client = new Label(pane,SWT.NONE);
		client.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite pane2 = new Composite(pane,SWT.NONE);
		pane2.setLayout(new GridLayout());
		pane2.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		Group g = new Group(pane2,SWT.NONE);
		g.setText("Clip");
		
		g.setLayout(new GridLayout());
		g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button btn = new Button(g,SWT.CHECK);
		btn.setText("clip");
		// The data tags identify the control in onButtonClicked. Boolean.FALSE marks the clip
		// toggle, Boolean.TRUE marks anti-aliasing, and an Integer marks a radio constant.
		btn.setData(Boolean.FALSE);
		btn.setSelection(applyClip);
		btn.addListener(SWT.Selection, listener);
		
		btn = new Button(g,SWT.CHECK);
		btn.setText("anti-aliasing");
		btn.setData(Boolean.TRUE);
		btn.setSelection(antialiasing);
		btn.addListener(SWT.Selection, listener);
		
		btn = new Button(g,SWT.RADIO);
		btn.setText("Shape");
		// Preselected to match the initial clipType of 0.
		btn.setData(new Integer(CLIP_SHAPE));
		btn.setSelection(true);
		btn.addListener(SWT.Selection, listener);
		
		btn = new Button(g,SWT.RADIO);
		btn.setText("Text");
		btn.setData(new Integer(CLIP_TEXT));
		btn.addListener(SWT.Selection, listener);
		
		Text txt = new Text(g,SWT.BORDER | SWT.SINGLE);
		txt.setText(TEXT);
		txt.setTextLimit(12);
		txt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt.addListener(SWT.Modify, listener);
		
		g = new Group(pane2,SWT.NONE);
		g.setText("Background");
		
		g.setLayout(new GridLayout());
		g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btn = new Button(g,SWT.RADIO);
		btn.setText("Default");
		btn.setData(new Integer(BG_DEFAULT));
		btn.setSelection(true);
		btn.addListener(SWT.Selection, listener);
		
		btn = new Button(g,SWT.RADIO);
		btn.setText("Texture");
		btn.setData(new Integer(BG_TEXTURE));
		btn.addListener(SWT.Selection, listener);
		
		btn = new Button(g,SWT.RADIO);
		btn.setText("Image");
		btn.setData(new Integer(BG_IMAGE));
		btn.addListener(SWT.Selection, listener);
		
		btn = new Button(pane2,SWT.CHECK);
		// This button gets no data, so onButtonClicked handles it in its final branch.
		btn.setText("Problem");
		btn.setSelection(showProblem);
		btn.addListener(SWT.Selection, listener);
		
		return pane;
	}
	
	protected Control getClient() {
		return client;
	}

	/**
	 * A Modify event rebuilds the outline only while text clipping is active. It redraws only when
	 * that clip is on screen.
	 */
	private Listener listener = new Listener() {
		public void handleEvent(Event e) {
			switch(e.type) {
			case SWT.Selection:
				onButtonClicked(e);
				break;
			case SWT.Modify:
				text = ((Text)e.widget).getText().trim();
				if( clipType == 1) {
					clip = getOutline();
					if( applyClip && !showProblem) {
						redraw();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * SWT also sends Selection to the radio being deselected. The equality guards make that extra
	 * event a no-op, so only the newly selected type takes effect.
	 */
	protected void onButtonClicked(Event e) {
		Object o = e.widget.getData();
		if( o instanceof Integer) {
			int type = ((Integer)o).intValue();
			switch (type ) {  
			case CLIP_TEXT :
				if( clipType == 1 ) {
					return;
				}
				clipType = 1;
				clip = getOutline();
				if( applyClip && !showProblem) {
					redraw();
				}
				break;
			case CLIP_SHAPE :
				if( clipType == 0 ) {
					return;
				}
				clipType = 0;
				clip = shape;
				if( applyClip && !showProblem) {
					redraw();
				}
				break;
			case BG_DEFAULT:
			case BG_IMAGE:
			case BG_TEXTURE:
				if( type != bgType) {
					bgType = type;
					if( !showProblem) {
						redraw();
					}
				}
			}
		}
		else if( o instanceof Boolean){
			// Identity comparison works because setData stored the Boolean.TRUE constant itself.
			if( o == Boolean.TRUE ) { //-- anti aliasing
				antialiasing = !antialiasing;
				// The clip anti-aliasing hint only matters when a clip or the problem scene is
				// drawn.
				if( applyClip || showProblem) {
					redraw();
				}
			}
			else {
				applyClip = !applyClip;
				if( !showProblem) {
					redraw();
				}
			}
		}
		else {
			showProblem = !showProblem;
			redraw();
		}
	}
	
	
	/**
	 * The shape is a circle joined with a rounded rectangle, minus a rectangle, an ellipse and a
	 * pie wedge. Its bounds span (10,10) to (100,120).
	 */
	protected Renderer createRenderer() {
		if( shape == null ) {
			Area a = new Area(new Ellipse2D.Float(10,10,50,50));
			a.add(new Area(new RoundRectangle2D.Float(40,40,60,80,18,20)));
			a.subtract(new Area(new Rectangle2D.Float(20,30,20,10)));
			a.subtract(new Area(new Ellipse2D.Float(60,45,30,40)));
			a.subtract(new Area(new Arc2D.Float(50,70,40,60,0,330,Arc2D.PIE)));
			shape = a;
		}
		clip = shape;
		background = getDefaultImage();
		return new Clipping();
	}
	
	/**
	 * A null or empty text is replaced by TEXT and stored, so the outline is never built from an
	 * empty string. Glyph outlines sit on a baseline at y=0, so their bounds have a negative y;
	 * render's translate by -r.getY() handles that.
	 */
	protected Shape getOutline() {
		if( text == null || text.length() == 0) {
			text = TEXT;
		}
		Font f = new Font(null,Font.BOLD,72);
		FontRenderContext ctx = new FontRenderContext(null,true,true);
		return f.createGlyphVector(ctx,text).getOutline();
	}
	
	private class Clipping extends Renderer {
		public void render(Graphics2D g, boolean awt, int w, int h) {
			if( showProblem ) {
				drawProblem(g,awt,w,h);
				return;
			}
			if( applyClip  && clip != null) {
				// The blue is painted before the clip is set, so it covers the whole client and
				// the texture shows only inside the clip.
				if( bgType == BG_TEXTURE ) {
					g.setPaint(Color.blue.brighter());
					g.fillRect(0,0,w,h);
				}
				// Maps the clip bounds onto (10,10,w-20,h-20) with independent x and y scales. For
				// the shape (90x110) in a 400x400 client, that is about 4.22 by 3.45. setClip
				// takes the current transform, so the clip keeps this scaling after the transform
				// is restored, and the background is drawn unscaled.
				Rectangle2D r = clip.getBounds2D();
				AffineTransform af = g.getTransform();
				g.translate(10,10);
				g.scale((w - 20) / r.getWidth(),(h - 20) / r.getHeight());
				g.translate(-r.getX(), -r.getY());
				g.setClip(clip);
				g.setTransform(af);
				// Only the G2D path gets this hint; drawProblem likewise sets it only on the
				// NativeImage.
				if( !awt ) {
					g.setRenderingHint(G2DRenderingHints.KEY_CLIP_ANTIALIASING,
						antialiasing ? G2DRenderingHints.VALUE_CLIP_ANTIALIASING_ON :
							G2DRenderingHints.VALUE_CLIP_ANTIALIASING_OFF );
				}
			}
			switch( bgType ) {
			case BG_DEFAULT :
				g.setPaint(new GradientPaint(0,0,new Color(255,0,0,200),w,h,new Color(0,0,255,120)));
				g.fillRect(0,0,w,h);
				break;
			case BG_IMAGE :
				// With no image, nothing is painted.
				if( background == null ) {
					return;
				}
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(background,0,0,w,h,null);
				break;
			case BG_TEXTURE:
				BufferedImage texture = getTexture();
				if( texture == null ) {
					g.setPaint(Color.black);
					drawString(g,"Unable to load texture",w,h);
					return;
				}
				// White goes under the texture so any transparent texels show white instead of the
				// blue fill.
				g.setPaint(Color.white);
				g.fillRect(0, 0, w, h);
				g.setPaint(new TexturePaint(texture,new Rectangle2D.Float(0,0,texture.getWidth(),texture.getHeight())));
				g.fillRect(0,0,w,h);
				break;
			default :
				g.setPaint(new GradientPaint(0,0,new Color(255,0,0,200),w,h,new Color(0,0,255,120)));
				g.fillRect(0,0,w,h);
				break;
			}
		}
		
		/**
		 * Draws the test scene anti-aliased into an offscreen image and copies it onto g. The G2D
		 * path renders into a NativeImage and disposes it after the copy.
		 */
		protected void drawProblem(Graphics2D g, boolean awt, int w, int h)  {
			if( awt ) {
				BufferedImage image = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = image.createGraphics();
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				draw(g2d,w,h);
				g2d.dispose();
				g.drawImage(image,0,0,null);
			}
			else {
				NativeImage image = new NativeImage(w,h);
				Graphics2D g2d = image.createGraphics();
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(G2DRenderingHints.KEY_CLIP_ANTIALIASING,
						antialiasing ? G2DRenderingHints.VALUE_CLIP_ANTIALIASING_ON :
							G2DRenderingHints.VALUE_CLIP_ANTIALIASING_OFF );
				draw(g2d,w,h);
				g2d.dispose();
				g.drawImage(image,0,0,null);
				image.dispose();
			}
		}
		
		/**
		 * Two overlapping circles of diameter 100 are cleared to transparent out of a white fill.
		 * A SRC_IN fill in blue then colours only pixels that kept some alpha, which inside the
		 * shape are just its anti-aliased edge. The same sequence is repeated 150 to the right
		 * using the shape as a clip. Below, it is repeated with a rectangle clip at half-pixel
		 * bounds starting at y=210.5, so the edge handling of each case can be compared.
		 */
		protected void draw(Graphics2D g, int w, int h) {
			//-- problem Image
			int x = 10,y = 10;
			int ow = 50,oh = 50;
			int gsw = ow * 2;
			int gsh = oh * 2;
			Area source = new Area(new Ellipse2D.Double(x,y,ow*2,oh*2));
			source.add(new Area(new Ellipse2D.Double(x + ow, y + oh,ow*2,oh*2)));
			g.setPaint(Color.white);
			g.fillRect(0,0,w,h);
			g.setPaint(Color.black);
			g.setComposite(AlphaComposite.Clear);
			g.fill(source);
			
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
			g.setPaint(Color.blue);
			g.fill(source);
			
			//-- same shape used as clip
			g.translate(gsw + ow,0);
			g.setClip(source);
			g.setPaint(Color.black);
			g.setComposite(AlphaComposite.Clear);
			g.fillRect(0,0,w,h);
			
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
			g.setPaint(Color.blue);
			g.fillRect(0,0,w,h);
			
			//-- clip to a rectangle with fractional bounds
			g.translate(-(gsw + ow),0);
			y += gsh + 100;
			g.setClip(new Rectangle2D.Double(x + 0.5,y + 0.5,w - 20.5,h - y - 20.5));
			g.setPaint(Color.white);
			g.setComposite(AlphaComposite.Clear);
			g.fillRect(0,0,w,h);
			
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
			g.setPaint(Color.blue);
			g.fillRect(0,0,w,h);
		}
	}
	
	/**
	 * The background values (0-2) differ from the clip values (10, 11), so one switch on the
	 * button data can tell them apart.
	 */
	private static final int BG_DEFAULT = 0;
	private static final int BG_TEXTURE = 1;
	private static final int BG_IMAGE   = 2;
	
	private static final int CLIP_SHAPE = 10;
	private static final int CLIP_TEXT  = 11;
}
