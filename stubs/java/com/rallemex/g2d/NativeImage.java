// Stand-in for the native G2D renderer: draws through Java2D. The native image is a plain
// premultiplied ARGB BufferedImage.
package com.rallemex.g2d;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class NativeImage extends BufferedImage
{
    public NativeImage(int width, int height)
    {
        this(width, height, true);
    }

    /**
     * The flag is accepted; the stand-in always keeps alpha.
     */
    public NativeImage(int width, int height, boolean flag)
    {
        super(width, height, TYPE_INT_ARGB_PRE);
    }

    /**
     * Black paint on a white background, as the demos set up their AWT buffers.
     */
    public Graphics2D createGraphics()
    {
        Graphics2D g = super.createGraphics();
        g.setPaint(Color.black);
        g.setBackground(Color.white);
        return g;
    }

    /**
     * Replaces every pixel with the colour.
     */
    public void clear(Color color)
    {
        Graphics2D g = super.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setColor(color);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.dispose();
    }

    public void dispose()
    {
        flush();
    }
}
