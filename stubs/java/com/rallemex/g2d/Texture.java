// Stand-in for the native G2D renderer: draws through Java2D. The texture is a Paint sampling
// the image (nearest pixel) per device pixel.
package com.rallemex.g2d;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Texture extends FramePaint
{
    private final int width, height;

    private final int[] pixels;

    private final boolean xMirror, yMirror;

    /**
     * Reflect 1 repeats the tiles; 2 mirrors every other tile on that axis.
     */
    public Texture(BufferedImage image, Rectangle2D anchor, byte xReflect, byte yReflect)
    {
        width = image.getWidth();
        height = image.getHeight();
        pixels = image.getRGB(0, 0, width, height, null, 0, width);
        // the frame is the image's pixels: the image fills the anchor
        frame = new AffineTransform(anchor.getWidth() / width, 0, 0,
                anchor.getHeight() / height, anchor.getX(), anchor.getY());
        xMirror = xReflect == 2;
        yMirror = yReflect == 2;
    }

    private static int wrap(double d, int size, boolean mirror)
    {
        int i = (int) Math.floor(d);
        int tile = Math.floorDiv(i, size);
        i = Math.floorMod(i, size);
        return mirror && (tile & 1) != 0 ? size - 1 - i : i;
    }

    protected int color(double u, double v)
    {
        return pixels[wrap(v, height, yMirror) * width + wrap(u, width, xMirror)];
    }
}
