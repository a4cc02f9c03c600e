// Stand-in for the native G2D renderer: draws through Java2D. Base of the Paints (Gradient,
// Texture) computed per device pixel from a point in their own frame.
package com.rallemex.g2d;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

abstract class FramePaint implements Paint
{
    /**
     * Maps the paint's frame to user space.
     */
    protected AffineTransform frame;

    /**
     * The ARGB colour at point u,v of the frame.
     */
    protected abstract int color(double u, double v);

    /* Inherit Javadoc */
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
            Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
    {
        AffineTransform at = new AffineTransform(xform);
        at.concatenate(frame);
        AffineTransform inverse;
        try {
            inverse = at.createInverse();
        }
        catch (NoninvertibleTransformException e) {
            inverse = new AffineTransform(0, 0, 0, 0, 0, 0); // an empty frame: point 0,0 everywhere
        }
        return new Context(inverse);
    }

    /* Inherit Javadoc */
    public int getTransparency()
    {
        return Transparency.TRANSLUCENT;
    }

    private class Context implements PaintContext
    {
        private final AffineTransform inverse;

        Context(AffineTransform inverse)
        {
            this.inverse = inverse;
        }

        /* Inherit Javadoc */
        public void dispose()
        {
        }

        /* Inherit Javadoc */
        public ColorModel getColorModel()
        {
            return ColorModel.getRGBdefault();
        }

        /* Inherit Javadoc */
        public Raster getRaster(int x, int y, int w, int h)
        {
            int[] pixels = new int[w * h];
            Point2D.Double p = new Point2D.Double();
            double du = inverse.getScaleX(), dv = inverse.getShearY();
            for (int j = 0, i = 0; j < h; j++) {
                // pixel centres
                p.setLocation(x + 0.5, y + j + 0.5);
                inverse.transform(p, p);
                double u = p.x, v = p.y;
                for (int k = 0; k < w; k++, i++, u += du, v += dv)
                    pixels[i] = color(u, v);
            }
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            raster.setDataElements(0, 0, w, h, pixels);
            return raster;
        }
    }
}
