/*
 * Draws strokes painted with image patterns. A gradient strip built in memory and four GIF
 * patterns loaded from the classpath are each wrapped in a LinePattern paint and used to draw arcs
 * and cubic curves. The side panel holds a background colour picker and two check boxes, Clip and
 * Composite, whose shared listener updates three fields and redraws. The renderer reads those
 * fields on each call and reports support only for the non-JDK13 path. dispose releases the
 * gradient image before handing over to Part.dispose.
 */
package com.rallemex.test;

import com.rallemex.g2d.G2DRenderingHints;
import com.rallemex.g2d.Gradient;
import com.rallemex.g2d.LinePattern;
import com.rallemex.g2d.NativeImage;
import com.rallemex.widget.ColorPicker;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class LinePatternPart extends Part
{
    /**
     * 20 units drawn, 6 skipped, for the 10-wide dashed curve.
     */
    private static final float[] DASH = { 20, 6 };

    /**
     * Paired by index with COLORS and passed with them to Gradient when the strip is filled.
     */
    private static final int[] RATIOS = { 0, 85, 170, 255 };

    private static final Color[] COLORS = { Color.red, Color.yellow,
            Color.green, Color.blue };

    private Control client;

    /**
     * 10 by 20 image filled with the gradient; owned by this part and freed in dispose.
     */
    private NativeImage gradientImage;

    /**
     * Loaded in createRenderer; getImage yields null if a resource is missing or cannot be
     * decoded.
     */
    private BufferedImage pattern1;

    private BufferedImage pattern2;

    private BufferedImage pattern3;

    private BufferedImage pattern4;

    /**
     * Colour used to clear the drawing area before the shapes are drawn; null skips the clearing.
     */
    private Color background;

    /**
     * Toggled by the Clip check box; starts false, matching the box's initial state.
     */
    private boolean applyClip;

    private boolean applyComposite;

    private Listener listener = new Listener()
    {
        public void handleEvent(Event event)
        {
            Object data = event.widget.getData();

            switch (event.type) {
                case SWT.Selection: {

                    // The flags are flipped rather than read from the buttons. They stay correct
                    // only while each box starts in the same state as its field, which createPane
                    // ensures with setSelection.
                    if (Boolean.FALSE == data) {
                        applyClip = !applyClip;
                        redraw();
                    }
                    else if (Boolean.TRUE == data) {
                        applyComposite = !applyComposite;
                        redraw();
                    }

                    break;
                }

                case SWT.Modify: {

                    // the picker reports -1 when no color is chosen
                    if (event.detail == -1) {
                        background = null;
                    }
                    else {
                        // event.detail holds a packed RGB value; Color(int) uses the low 24 bits
                        // and sets alpha to 255.
                        background = new Color(event.detail);
                    }
                    redraw();

                    break;
                }

                default:
                    break;
            }
        }
    };

    public void dispose()
    {
        if (gradientImage != null) {
            gradientImage.dispose();
            gradientImage = null;
        }

        super.dispose();
    }

    protected Control getClient()
    {
        return client;
    }

    protected Renderer createRenderer()
    {
        // The paint runs from y 0 to the image height, so the colours change along the 20-pixel
        // side. The Graphics2D is disposed right after the fill.
        gradientImage = new NativeImage(10, 20, true);
        Graphics2D graphGC = gradientImage.createGraphics();
        graphGC.setPaint(new Gradient(0, 0, 0, gradientImage.getHeight(),
                RATIOS, COLORS));
        graphGC.fillRect(0, 0, gradientImage.getWidth(), gradientImage
                .getHeight());
        graphGC.dispose();

        pattern1 = getImage("/com/rallemex/test/images/p1.gif");
        pattern2 = getImage("/com/rallemex/test/images/p2.gif");
        pattern3 = getImage("/com/rallemex/test/images/p3.gif");
        pattern4 = getImage("/com/rallemex/test/images/p4.gif");

        return new LinePatternRenderer();
    }

    protected Control createPane(Composite parent)
    {
        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(createLayout(2, false));

        client = new Label(top, SWT.NONE);
        client.setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite composite = new Composite(top, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(GridData.FILL_VERTICAL));

        {
            Label label = new Label(composite, SWT.NONE);
            label.setText("Background:");
            label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

            ColorPicker picker = new ColorPicker(composite, SWT.FLAT);
            picker.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER
                    | GridData.VERTICAL_ALIGN_CENTER));
            picker.addListener(SWT.Modify, listener);
        }

        GridData layout = new GridData();
        layout.horizontalSpan = 2;

        Button button = new Button(composite, SWT.CHECK);
        button.setLayoutData(layout);
        button.setText("Clip");
        button.setData(Boolean.FALSE);
        button.setSelection(applyClip);
        button.addListener(SWT.Selection, listener);

        button = new Button(composite, SWT.CHECK);
        layout = new GridData();
        layout.horizontalSpan = 2;
        button.setLayoutData(layout);
        button.setText("Composite");
        button.setData(Boolean.TRUE);
        button.setSelection(applyComposite);
        button.addListener(SWT.Selection, listener);

        return top;
    }

    private class LinePatternRenderer extends Renderer
    {
        public void render(Graphics2D graphGC, boolean isJDK13, int width,
                int height)
        {
            // Quarter sizes drive every shape; for a 400 by 300 area, x = 100 and y = 75.
            int x = width / 4;
            int y = height / 4;

            if (applyClip) {
                // With the example sizes the clip is made of a left ellipse at 20,20 sized 200 by
                // 260, a middle ellipse at 90,65 sized 220 by 170 and a rectangle at 250,37 sized
                // 100 by 225. A central ellipse at 150,112 sized 100 by 75 is subtracted to leave
                // a hole.
                GeneralPath path1 = new GeneralPath(new Ellipse2D.Float(20, 20,
                        width / 2, height - 40));
                path1.append(new Ellipse2D.Float(x - 10, y - 10, width / 2 + 20,
                        height / 2 + 20), false);
                path1.append(new Rectangle2D.Float((width + x) / 2, y / 2, x,
                        height - y), false);
                Area area = new Area(path1);

                Shape path2 = new Ellipse2D.Float((width - x) / 2,
                        (height - y) / 2, x, y);
                area.subtract(new Area(path2));
                graphGC.setClip(area);

                // Set only while a clip is in force, using the library's own clip antialiasing
                // key.
                graphGC.setRenderingHint(G2DRenderingHints.KEY_CLIP_ANTIALIASING,
                        G2DRenderingHints.VALUE_CLIP_ANTIALIASING_ON);
            }

            if (background != null) {
                // clearRect comes after setClip, so in clip mode only the clipped region is
                // cleared. The old background is put back afterwards.
                Color old = graphGC.getBackground();
                graphGC.setBackground(background);
                graphGC.clearRect(0, 0, width, height);
                graphGC.setBackground(old);
            }

            graphGC.setRenderingHint(G2DRenderingHints.KEY_IMAGE_FILTER,
                    G2DRenderingHints.VALUE_FILTER_BILINEAR);

            if (applyComposite) {
                // Half-transparent source-over, set after the background clear, so only the shapes
                // below are blended.
                graphGC.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.5f));
            }

            {
                graphGC.setPaint(new LinePattern(gradientImage));
                // Upper half of an ellipse inset 20 pixels, 0 to 180 degrees, painted with the
                // gradient strip.
                graphGC.drawArc(20, 20, width - 40, height - 40, 0, 180);
            }

            {
                graphGC.setPaint(new LinePattern(pattern1));
                // 270-degree arc on the centred half-size ellipse.
                graphGC.drawArc(x, y, width / 2, height / 2, 0, 270);
            }

            {
                // The stroke is saved so the curves after this block go back to the stroke in use
                // before it.
                Stroke oldS = graphGC.getStroke();
                graphGC.setStroke(new BasicStroke(10, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND, 0, DASH, 0));

                graphGC.setPaint(Color.yellow);
                // The yellow pass and the pattern2 pass use the same dashed stroke and the same
                // S-shaped curve from mid-left to mid-right, so pattern2 is laid over the yellow
                // dashes.
                graphGC.draw(new CubicCurve2D.Float(10, height / 2, x, 0, width
                        - x, height, width - 10, height / 2));

                graphGC.setPaint(new LinePattern(pattern2));
                graphGC.draw(new CubicCurve2D.Float(10, height / 2, x, 0, width
                        - x, height, width - 10, height / 2));

                graphGC.setStroke(oldS);
            }

            {
                graphGC.setPaint(new LinePattern(pattern3));

                // Curve from top centre to bottom centre, bent by the two quarter-point controls.
                graphGC.draw(new CubicCurve2D.Float(width / 2, 10, x, y, width
                        - x, height - y, width / 2, height - 10));
            }

            {
                graphGC.setPaint(new LinePattern(pattern4));

                // Curve from near the bottom-left corner to near the top-right corner.
                graphGC.draw(new CubicCurve2D.Float(10, height - 10, x, height,
                        width - x, 0, width - 10, 10));
            }
        }

        /**
         * true only for the non-JDK13 path.
         */
        public boolean support(boolean isJDK13)
        {
            return !isJDK13;
        }
    };
}
