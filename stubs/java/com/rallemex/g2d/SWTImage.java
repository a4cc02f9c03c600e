// Stand-in for the native G2D renderer: draws through Java2D. The image is decoded by SWT's
// ImageLoader (first frame) into an ARGB BufferedImage, transparency kept.
package com.rallemex.g2d;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public class SWTImage extends BufferedImage
{
    public SWTImage(InputStream input)
    {
        this(new ImageLoader().load(input)[0]);
    }

    public SWTImage(String file)
    {
        this(new ImageLoader().load(file)[0]);
    }

    private SWTImage(ImageData data)
    {
        super(data.width, data.height, TYPE_INT_ARGB);

        PaletteData palette = data.palette;
        int[] colors = null;
        if (!palette.isDirect) {
            RGB[] rgbs = palette.getRGBs();
            colors = new int[rgbs.length];
            for (int i = 0; i < rgbs.length; i++)
                colors[i] = rgbs[i].red << 16 | rgbs[i].green << 8 | rgbs[i].blue;
        }
        // transparent pixel or icon mask
        int type = data.getTransparencyType();
        ImageData mask = type == SWT.TRANSPARENCY_PIXEL || type == SWT.TRANSPARENCY_MASK
                ? data.getTransparencyMask() : null;

        int[] row = new int[data.width];
        for (int y = 0; y < data.height; y++) {
            data.getPixels(0, y, data.width, row, 0);
            for (int x = 0; x < data.width; x++) {
                int pixel = row[x];
                int rgb;
                if (colors != null) {
                    rgb = pixel < colors.length ? colors[pixel] : 0;
                }
                else {
                    rgb = shift(pixel & palette.redMask, palette.redShift) << 16
                            | shift(pixel & palette.greenMask, palette.greenShift) << 8
                            | shift(pixel & palette.blueMask, palette.blueShift);
                }
                int a = mask != null && mask.getPixel(x, y) == 0 ? 0 : data.getAlpha(x, y);
                row[x] = a << 24 | rgb;
            }
            setRGB(0, y, data.width, 1, row, 0, data.width);
        }
    }

    private static int shift(int value, int shift)
    {
        return shift < 0 ? value >>> -shift : value << shift;
    }

    public BufferedImage convert()
    {
        return this;
    }
}
