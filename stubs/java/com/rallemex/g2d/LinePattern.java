// Stand-in for the native G2D renderer: draws through Java2D. Strokes take their colour from
// the pattern image repeated in user space.
package com.rallemex.g2d;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class LinePattern implements Paint
{
    private final Paint paint;

    /**
     * A null pattern (a missing image) draws plain black.
     */
    public LinePattern(BufferedImage pattern)
    {
        paint = pattern == null ? Color.black : new Texture(pattern, new Rectangle2D.Double(0, 0,
                pattern.getWidth(), pattern.getHeight()), (byte) 1, (byte) 1);
    }

    /* Inherit Javadoc */
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
            Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
    {
        return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /* Inherit Javadoc */
    public int getTransparency()
    {
        return paint.getTransparency();
    }
}
