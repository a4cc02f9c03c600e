/*
 * Base class for the demo parts. It builds the control through createPane, creates the renderer
 * lazily through createRenderer, and forwards redraw requests to that renderer once it exists.
 * Static helpers load images from classpath resources or streams into BufferedImages, return null
 * on failure, and cache a shared texture. getClientArea locates the drawing client in the
 * coordinates of the part's control. getDefaultImage paints a 340 by 340 sample picture.
 */
package com.rallemex.test;

import com.rallemex.g2d.SWTImage;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public abstract class Part implements IPart
{
    protected static final byte[] gBuffer = new byte[1024];

    protected static final String TEXTURE_URL = "/com/rallemex/test/images/updates_obj.gif";

    protected static final String[] IMG_NAMES = { "All supported files",
            "All files(*.*)" };

    /**
     * Paired by index with IMG_NAMES in the file dialog; the first entry lists several extensions
     * separated by semicolons.
     */
    protected static final String[] IMG_EXTS = {
            "*.png;*.gif;*.jpg;*.bmp;*.ico;*.tif", "*.*" };

    /**
     * Shared by all parts and loaded on the first getTexture call.
     */
    protected static BufferedImage gTexture;

    /**
     * Replaced with a new image on each getDefaultImage call.
     */
    protected static BufferedImage gBackground;

    private Control control;

    private Renderer renderer;

    public static BufferedImage getImage(String path)
    {
        BufferedImage image = null;

        // A leading slash makes the path absolute on the classpath. A missing resource gives null,
        // and the method returns null without reading.
        InputStream input = Part.class.getResourceAsStream(path);

        if (input != null) {
            try {
                image = getImage(input);
            }
            finally {
                try {
                    // Closed here because getImage(InputStream) leaves the stream open.
                    input.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return image;
    }

    public static BufferedImage getImage(InputStream input)
    {
        try {
            // Any failure, errors included, is printed and turned into a null result.
            return new SWTImage(input).convert();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    protected static boolean okToUse(Widget widget)
    {
        return (widget != null && !widget.isDisposed());
    }

    private static void drawLine(Graphics2D g, int width, int height, int start,
            int index)
    {
        g.setPaint(Color.red);
        // Draws horizontal 340-pixel lines every 50 pixels: red from start, green shifted down by
        // index, blue by twice index. Example: start 7 and index 2 put red at 7, 57 through 307,
        // green at 9 through 309, and blue at 11 through 311.
        for (int i = start; i < 340; i += 50) {
            g.drawLine(0, i, 340, i);
        }

        int start2 = start + index;
        g.setPaint(Color.green);
        for (int i = start2; i < 340; i += 50) {
            g.drawLine(0, i, 340, i);
        }

        int start3 = start2 + index;
        g.setPaint(Color.blue);
        for (int i = start3; i < 340; i += 50) {
            g.drawLine(0, i, 340, i);
        }
    }

    public final Control createControl(Composite parent)
    {
        // Kept so that dispose, getControl and getClientArea can refer to it.
        control = createPane(parent);

        return control;
    }

    public void dispose()
    {
        if (control != null) {
            control.dispose();
            control = null;
        }

        // With the renderer dropped, the next getRenderer call builds a fresh one through
        // createRenderer.
        renderer = null;
    }

    public Rectangle getClientArea()
    {
        Rectangle clientArea = null;

        Control client = getClient();
        if (client != null) {
            // A Composite reports its client area in its own coordinates. Any other control gives
            // bounds relative to its parent, so the parent becomes the widget whose coordinates
            // may need converting.
            if (client instanceof Composite) {
                clientArea = ((Composite) client).getClientArea();
            }
            else {
                clientArea = client.getBounds();
                client = client.getParent();
            }

            // The origin is converted through display coordinates only when those coordinates are
            // not already the part control's. In the subclasses shown, the client Label sits
            // directly in the control returned by createPane, so its bounds are used unchanged.
            if (client != control) {
                Point location = client
                        .toDisplay(clientArea.x, clientArea.y);
                location = getControl().toControl(location);

                clientArea.x = location.x;
                clientArea.y = location.y;
            }
        }

        return clientArea;
    }

    public final Control getControl()
    {
        return control;
    }

    public final Renderer getRenderer()
    {
        // Created on the first request; until then redraw does nothing.
        if (renderer == null) {
            renderer = createRenderer();
        }

        return renderer;
    }

    public void setFocus()
    {
        if (control != null) {
            control.setFocus();
        }
    }

    public void addResizeListener(Listener listener)
    {
        Control client = getClient();

        if (okToUse(client)) {
            client.addListener(SWT.Resize, listener);
        }
    }

    public void removeResizeListener(Listener listener)
    {
        Control client = getClient();

        if (okToUse(client)) {
            client.removeListener(SWT.Resize, listener);
        }
    }

    protected BufferedImage getTexture()
    {
        if (gTexture == null) {
            gTexture = getImage(TEXTURE_URL);
        }

        return gTexture;
    }

    protected BufferedImage getDefaultImage()
    {
        gBackground = new BufferedImage(340, 340, BufferedImage.TYPE_INT_ARGB);

        // A CompositingPart set to DST_ATOP renders over the lines on the JDK13 path; its renderer
        // is obtained without building any control.
        CompositingPart part = new CompositingPart();
        part.composite = AlphaComposite.DST_ATOP;
        Renderer render = part.getRenderer();

        Graphics2D g = gBackground.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        {
            // The first two line sets use the default stroke and the last three a 2-pixel stroke,
            // each set with its own start and spacing.
            drawLine(g, gBackground.getWidth(), gBackground.getHeight(), 2, 1);
            drawLine(g, gBackground.getWidth(), gBackground.getHeight(), 7, 2);

            g.setStroke(new BasicStroke(2));

            drawLine(g, gBackground.getWidth(), gBackground.getHeight(), 16, 2);
            drawLine(g, gBackground.getWidth(), gBackground.getHeight(), 26, 3);
            drawLine(g, gBackground.getWidth(), gBackground.getHeight(), 39, 4);
        }

        {
            render.render(g, true, gBackground.getWidth(),
                    gBackground.getHeight());
        }
        g.dispose();

        return gBackground;
    }

    protected void redraw()
    {
        if (renderer != null) {
            renderer.redraw();
        }
    }

    protected Control getClient()
    {
        return getControl();
    }

    protected GridLayout createLayout()
    {
        return createLayout(1, false);
    }

    protected GridLayout createLayout(int numColumns,
            boolean makeColumnsEqualWidth)
    {
        GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
        // Zero margins and 2-pixel gaps between cells.
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 2;
        layout.horizontalSpacing = 2;
        return layout;
    }

    protected Control createPane(Composite parent)
    {
        return new Composite(parent, SWT.NONE);
    }

    protected abstract Renderer createRenderer();
}
