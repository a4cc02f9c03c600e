// Stand-in for the native G2D renderer: draws through Java2D. Timing runs on System.nanoTime;
// images reach the SWT GC through ImageData.
package com.rallemex.g2d.internal;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

public class G2D
{
    public static long queryPerformanceFrequency()
    {
        return 1000000000L;
    }

    public static long queryPerformanceCounter()
    {
        return System.nanoTime();
    }

    /**
     * Puts the image's colour (alpha dropped) on the GC at x,y.
     */
    public static void drawImage(GC gc, BufferedImage image, int x, int y)
    {
        int w = image.getWidth(), h = image.getHeight();
        ImageData data = new ImageData(w, h, 24, new PaletteData(0xff0000, 0xff00, 0xff));
        int[] row = new int[w];
        for (int j = 0; j < h; j++) {
            image.getRGB(0, j, w, 1, row, 0, w);
            data.setPixels(0, j, w, row, 0);
        }
        Image swtImage = new Image(gc.getDevice(), data);
        try {
            gc.drawImage(swtImage, x, y);
        }
        finally {
            swtImage.dispose();
        }
    }
}
