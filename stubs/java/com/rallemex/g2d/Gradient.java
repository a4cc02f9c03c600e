// Stand-in for the native G2D renderer: draws through Java2D. The gradient is a Paint computed
// per device pixel.
package com.rallemex.g2d;

import java.awt.Color;
import java.awt.geom.AffineTransform;

public class Gradient extends FramePaint
{
    private final int[] table = new int[256];

    private final byte gradient;

    private final byte cycle;

    /**
     * Focus in the unit frame; 0,0 for a plain radial gradient.
     */
    private double fx, fy;

    public Gradient(double x1, double y1, double x2, double y2, int[] ratios,
            Color[] colors, byte gradient, byte cycle, AffineTransform tx)
    {
        this.gradient = gradient;
        this.cycle = cycle;
        // the unit frame: origin 0,0 and vector 1,0
        double dx = x2 - x1, dy = y2 - y1;
        frame = tx != null ? new AffineTransform(tx) : new AffineTransform();
        frame.concatenate(new AffineTransform(dx, dy, -dy, dx, x1, y1));

        // Colour table over the 0..255 positions, interpolated between the stops.
        for (int i = 0, s = 0; i < 256; i++) {
            while (s < ratios.length - 1 && ratios[s + 1] <= i)
                s++;
            if (i <= ratios[0] || s == ratios.length - 1) {
                table[i] = colors[s].getRGB();
            }
            else {
                float f = (i - ratios[s]) / (float) (ratios[s + 1] - ratios[s]);
                table[i] = mix(colors[s].getRGB(), colors[s + 1].getRGB(), f);
            }
        }
    }

    public Gradient(double x1, double y1, double x2, double y2, int[] ratios,
            Color[] colors)
    {
        this(x1, y1, x2, y2, ratios, colors, (byte) 2, (byte) 0, null);
    }

    public Gradient(double cx, double cy, double r, int[] ratios, Color[] colors,
            byte cycle)
    {
        this(cx, cy, cx + r, cy, ratios, colors, (byte) 1, cycle, null);
    }

    public Gradient(double cx, double cy, double r, double fx, double fy,
            int[] ratios, Color[] colors, byte cycle, AffineTransform tx)
    {
        this(cx, cy, cx + r, cy, ratios, colors, (byte) 1, cycle, tx);
        if (r != 0) {
            this.fx = (fx - cx) / r;
            this.fy = (fy - cy) / r;
            // keep the focus inside the circle
            double d = Math.hypot(this.fx, this.fy);
            if (d > 0.99) {
                this.fx *= 0.99 / d;
                this.fy *= 0.99 / d;
            }
        }
    }

    private static int mix(int c1, int c2, float f)
    {
        int c = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (c1 >>> shift) & 0xff, b = (c2 >>> shift) & 0xff;
            c |= Math.round(a + (b - a) * f) << shift;
        }
        return c;
    }

    /**
     * Position (0..1 before the cycle) of point u,v of the unit frame.
     */
    private double position(double u, double v)
    {
        switch (gradient) {
            case 1:
                if (fx == 0 && fy == 0)
                    return Math.sqrt(u * u + v * v);
                // Where the ray from the focus through the point meets the unit circle.
                double du = u - fx, dv = v - fy;
                double a = du * du + dv * dv;
                if (a == 0)
                    return 0;
                double b = 2 * (fx * du + fy * dv);
                double c = fx * fx + fy * fy - 1;
                return 2 * a / (Math.sqrt(b * b - 4 * a * c) - b);
            case 2:
                return u;
            case 3:
                return Math.abs(u) + Math.abs(v);
            case 4:
                return Math.abs(Math.atan2(v, u)) / Math.PI;
            case 5:
                return Math.abs(u * v);
            case 6:
                return Math.sqrt(Math.abs(u * v));
            default:
                return 0;
        }
    }

    protected int color(double u, double v)
    {
        double t = position(u, v);
        if (cycle == 1) {
            t -= Math.floor(t);
        }
        else if (cycle == 2) {
            t -= 2 * Math.floor(t / 2);
            if (t > 1)
                t = 2 - t;
        }
        else if (!(t >= 0)) {
            t = 0; // also NaN
        }
        else if (t > 1) {
            t = 1;
        }
        return table[(int) (t * 255 + 0.5)];
    }
}
