// Stand-in for the native G2D renderer: draws through Java2D. The texture is a Paint sampling
// the image (nearest pixel) per device pixel.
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
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class Texture implements Paint
{
    private final int width, height;

    private final int[] pixels;

    /**
     * Maps image pixels to user space: the image fills the anchor.
     */
    private final AffineTransform frame;

    private final boolean xMirror, yMirror;

    /**
     * Reflect 1 repeats the tiles; 2 mirrors every other tile on that axis.
     */
    public Texture(BufferedImage image, Rectangle2D anchor, byte xReflect, byte yReflect)
    {
        width = image.getWidth();
        height = image.getHeight();
        pixels = image.getRGB(0, 0, width, height, null, 0, width);
        frame = new AffineTransform(anchor.getWidth() / width, 0, 0,
                anchor.getHeight() / height, anchor.getX(), anchor.getY());
        xMirror = xReflect == 2;
        yMirror = yReflect == 2;
    }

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
            inverse = new AffineTransform(0, 0, 0, 0, 0, 0); // an empty anchor: pixel 0,0
        }
        return new Context(inverse);
    }

    /* Inherit Javadoc */
    public int getTransparency()
    {
        return Transparency.TRANSLUCENT;
    }

    private static int wrap(double d, int size, boolean mirror)
    {
        int i = (int) Math.floor(d);
        int tile = Math.floorDiv(i, size);
        i = Math.floorMod(i, size);
        return mirror && (tile & 1) != 0 ? size - 1 - i : i;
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
            int[] out = new int[w * h];
            Point2D.Double p = new Point2D.Double();
            double du = inverse.getScaleX(), dv = inverse.getShearY();
            for (int j = 0, i = 0; j < h; j++) {
                p.setLocation(x + 0.5, y + j + 0.5);
                inverse.transform(p, p);
                double u = p.x, v = p.y;
                for (int k = 0; k < w; k++, i++, u += du, v += dv)
                    out[i] = pixels[wrap(v, height, yMirror) * width + wrap(u, width, xMirror)];
            }
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            raster.setDataElements(0, 0, w, h, out);
            return raster;
        }
    }
}
