// Stand-in for the native G2D renderer: draws through Java2D. Rules 1..12 are AlphaComposite's;
// 13..26 are blended here per pixel on premultiplied colour.
package com.rallemex.g2d;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class G2DComposite implements Composite
{
    private final int rule;

    private final float alpha;

    private G2DComposite(int rule, float alpha)
    {
        this.rule = rule;
        this.alpha = alpha;
    }

    /**
     * 13 plus, 14 minus, 15 multiply, 16 screen, 17 overlay, 18 darken, 19 lighten, 20 color_dodge,
     * 21 color_burn, 22 hard_light, 23 soft_light, 24 difference, 25 exclusion, 26 contrast. The
     * alpha scales the source.
     */
    public static Composite getInstance(int rule, float alpha)
    {
        if (rule <= 12)
            return AlphaComposite.getInstance(rule, alpha);
        return new G2DComposite(rule, alpha);
    }

    /* Inherit Javadoc */
    public CompositeContext createContext(ColorModel srcColorModel,
            ColorModel dstColorModel, RenderingHints hints)
    {
        return new Context(srcColorModel, dstColorModel);
    }

    /**
     * The separable blend B(cb, cs) of rules 15..25 on unpremultiplied colour.
     */
    private float blend(float cb, float cs)
    {
        switch (rule) {
            case 15:
                return cb * cs;
            case 16:
                return cb + cs - cb * cs;
            case 17:
                return cb <= 0.5f ? 2 * cs * cb : 1 - 2 * (1 - cs) * (1 - cb);
            case 18:
                return Math.min(cb, cs);
            case 19:
                return Math.max(cb, cs);
            case 20:
                return cb == 0 ? 0 : cs >= 1 ? 1 : Math.min(1, cb / (1 - cs));
            case 21:
                return cb >= 1 ? 1 : cs <= 0 ? 0 : 1 - Math.min(1, (1 - cb) / cs);
            case 22:
                return cs <= 0.5f ? 2 * cs * cb : 1 - 2 * (1 - cs) * (1 - cb);
            case 23:
                if (cs <= 0.5f)
                    return cb - (1 - 2 * cs) * cb * (1 - cb);
                float d = cb <= 0.25f ? ((16 * cb - 12) * cb + 4) * cb : (float) Math.sqrt(cb);
                return cb + (2 * cs - 1) * (d - cb);
            case 24:
                return Math.abs(cb - cs);
            default:
                return cb + cs - 2 * cb * cs;
        }
    }

    /**
     * One premultiplied channel: source sc with alpha sa over destination dc with alpha da.
     */
    private float channel(float sc, float sa, float dc, float da)
    {
        switch (rule) {
            case 13:
                return Math.min(1, sc + dc);
            case 14:
                return Math.max(0, dc - sc);
            case 26:
                // the source's distance from mid grey scales the destination about its middle
                return Math.max(0, Math.min(da, (dc - da / 2) * (1 + 2 * sc - sa) + da / 2));
            default:
                float cb = da > 0 ? dc / da : 0, cs = sa > 0 ? sc / sa : 0;
                return sc * (1 - da) + dc * (1 - sa) + sa * da * blend(cb, cs);
        }
    }

    private int blendPixel(int src, int dst)
    {
        float sa = (src >>> 24) / 255f * alpha, da = (dst >>> 24) / 255f;
        float ra;
        if (rule == 13)
            ra = Math.min(1, sa + da);
        else if (rule == 26)
            ra = da;
        else
            ra = sa + da - sa * da;
        if (ra <= 0)
            return 0;
        int rgb = Math.round(ra * 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            float sc = ((src >> shift) & 0xff) / 255f * sa;
            float dc = ((dst >> shift) & 0xff) / 255f * da;
            float c = channel(sc, sa, dc, da) / ra;
            rgb |= Math.round(Math.max(0, Math.min(1, c)) * 255) << shift;
        }
        return rgb;
    }

    private class Context implements CompositeContext
    {
        private final ColorModel srcModel, dstModel;

        Context(ColorModel srcModel, ColorModel dstModel)
        {
            this.srcModel = srcModel;
            this.dstModel = dstModel;
        }

        /* Inherit Javadoc */
        public void dispose()
        {
        }

        /* Inherit Javadoc */
        public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
        {
            int w = Math.min(src.getWidth(), dstIn.getWidth());
            int h = Math.min(src.getHeight(), dstIn.getHeight());
            // pixels go through the colour models as unpremultiplied ARGB
            Object s = null, d = null;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    s = src.getDataElements(src.getMinX() + x, src.getMinY() + y, s);
                    d = dstIn.getDataElements(dstIn.getMinX() + x, dstIn.getMinY() + y, d);
                    int rgb = blendPixel(srcModel.getRGB(s), dstModel.getRGB(d));
                    d = dstModel.getDataElements(rgb, d);
                    dstOut.setDataElements(dstOut.getMinX() + x, dstOut.getMinY() + y, d);
                }
            }
        }
    }
}
