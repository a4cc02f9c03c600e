// Stand-in for the native G2D renderer: draws through Java2D. These hints are only kept by the
// Graphics2D like any other hint; nothing acts on them.
package com.rallemex.g2d;

import java.awt.RenderingHints;

public class G2DRenderingHints
{
    public static final RenderingHints.Key KEY_PIXEL_OFFSET = new Key(1, "Pixel offset");

    public static final Object VALUE_OFFSET_TRANS_BOTH = Integer.valueOf(3);

    public static final RenderingHints.Key KEY_FIXED_LINE_WIDTH = new Key(2, "Fixed line width");

    public static final Object VALUE_FIXED_LINE_WIDTH_ON = Integer.valueOf(1);

    public static final Object VALUE_FIXED_LINE_WIDTH_OFF = Integer.valueOf(0);

    public static final RenderingHints.Key KEY_CLIP_ANTIALIASING = new Key(3, "Clip antialiasing");

    public static final Object VALUE_CLIP_ANTIALIASING_ON = Integer.valueOf(1);

    public static final Object VALUE_CLIP_ANTIALIASING_OFF = Integer.valueOf(0);

    /**
     * Takes the filter index of ImageFilterPart, 0..16.
     */
    public static final RenderingHints.Key KEY_IMAGE_FILTER = new Key(4, "Image filter");

    public static final Object VALUE_FILTER_BILINEAR = Integer.valueOf(1);

    private static class Key extends RenderingHints.Key
    {
        private final String name;

        Key(int key, String name)
        {
            super(key);
            this.name = name;
        }

        public boolean isCompatibleValue(Object value)
        {
            return value instanceof Integer;
        }

        public String toString()
        {
            return name;
        }
    }
}
