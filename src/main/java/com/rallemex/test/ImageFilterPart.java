/*
 * Shows one image drawn through a chosen resampling filter, rotation, per-axis scale, compositing
 * rule and alpha, with the settings edited in a side panel. createPane builds a Label that serves
 * as the drawing client plus a column of controls that all report to one shared listener. The
 * listener writes the matching field and calls redraw only when the value actually changed.
 * createRenderer builds the default image on first use, and the inner renderer reads the fields
 * again on every render call. The image button replaces the picture with a file chosen by the
 * user.
 */
package com.rallemex.test;

import com.rallemex.g2d.G2DRenderingHints;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;

public class ImageFilterPart extends Part
{
    /**
     * Names offered in the filter combo; the selected index is stored in filter and passed on
     * unchanged, so the order here fixes the index each filter gets. The 17 entries give a
     * drop-down of 17 / 2 = 8 visible rows.
     */
    private static final String[] g_labels = { "Nearest Neighbor", "Bilinear",
            "Bicubic", "Spline16", "Spline36", "Hanning", "Hamming", "Hermite",
            "Kaiser", "Quadric", "Catrom", "Gaussian", "Bessel", "Mitchell",
            "Sinc", "Lanczos", "Blackman" };

    private Control client;

    private BufferedImage image;

    /**
     * Horizontal scale taken from the Scale(X) spinner as its value divided by 10; 0, the starting
     * value, means fit the image width to the render width.
     */
    private double sx;

    private double sy;

    /**
     * Rotation in degrees, 0 to 360 in steps of 10, applied about the image centre.
     */
    private int rotation;

    /**
     * Index into g_labels of the selected filter.
     */
    private int filter = 0;

    private int alpha = 255;

    /**
     * Compositing rule, one of the values held in CompositingPart.composites.
     */
    private int composite = AlphaComposite.SRC_OVER;

    private Listener listener = new Listener()
    {
        public void handleEvent(Event event)
        {
            // the widget data tells the controls apart
            Object data = event.widget.getData();

            // Controls are told apart first by event type and then by widget data. Under
            // Selection, null is the filter combo, FALSE the image button and anything else the
            // composite combo. Under Modify, null is rotation, TRUE scale X, FALSE scale Y and the
            // Integer tag alpha. The filter combo and the rotation spinner can both carry null
            // because they send different event types.
            switch (event.type) {
                case SWT.Selection: {
                    if (data == null) {
                        Combo combo = (Combo) event.widget;

                        int f = combo.getSelectionIndex();
                        if (f != filter) {
                            filter = f;
                            redraw();
                        }
                    }
                    else if (data == Boolean.FALSE) {
                        openImage();
                    }
                    else {
                        Combo combo = (Combo) event.widget;

                        // The combo lists CompositingPart.labels, so its selection index is mapped
                        // through the parallel composites array to the rule constant.
                        int s = CompositingPart.composites[combo
                                .getSelectionIndex()];
                        if (s != composite) {
                            composite = s;
                            redraw();
                        }
                    }

                    break;
                }

                case SWT.Modify: {
                    Spinner spinner = (Spinner) event.widget;
                    int value = spinner.getSelection();

                    if (data == null) {
                        if (value != rotation) {
                            rotation = value;
                            redraw();
                        }
                    }
                    else if (data == Boolean.TRUE) {
                        // The spinner shows one decimal digit, so its integer selection is in
                        // tenths: a value of 15 is shown as 1.5 and gives sx = 1.5. The field is
                        // written through the outer this because this local shadows it.
                        double sx = value / 10.0;
                        if (sx != ImageFilterPart.this.sx) {
                            ImageFilterPart.this.sx = sx;
                            redraw();
                        }
                    }
                    else if (data == Boolean.FALSE) {
                        double sy = value / 10.0;
                        if (sy != ImageFilterPart.this.sy) {
                            ImageFilterPart.this.sy = sy;
                            redraw();
                        }
                    }
                    else {
                        if (alpha != value) {
                            alpha = value;
                            redraw();
                        }
                    }

                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Runs once per renderer lifetime through Part.getRenderer, so the default image exists before
     * the first render.
     */
    protected Renderer createRenderer()
    {
        image = getDefaultImage();

        return new ImageFilter();
    }

    protected Control getClient()
    {
        return client;
    }

    protected Control createPane(Composite parent)
    {
        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(createLayout(2, false));

        // This plain Label is the client returned by getClient; the part draws into its area, and
        // openImage uses its shell as the dialog parent.
        client = new Label(top, SWT.NONE);
        client.setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite composite = new Composite(top, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(GridData.FILL_VERTICAL));

        {
            Label label = new Label(composite, SWT.NONE);
            label.setText("Image:");
            label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

            Button button = new Button(composite, SWT.PUSH);
            button.setText("Browser...");
            button.setData(Boolean.FALSE);
            button.addListener(SWT.Selection, listener);
        }

        {
            new Label(composite, SWT.NONE).setText("filter:");

            Combo combo = new Combo(composite, SWT.READ_ONLY);
            combo.setItems(g_labels);
            combo.select(filter);
            combo.setVisibleItemCount(g_labels.length / 2);
            combo.addListener(SWT.Selection, listener);
        }

        {
            Label label = new Label(composite, SWT.NONE);
            label.setText("&Rotation:");
            label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

            Spinner spinner = new Spinner(composite, SWT.BORDER);
            spinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            spinner.setMinimum(0);
            spinner.setMaximum(360);
            spinner.setIncrement(10);
            spinner.setSelection(0);
            spinner.addListener(SWT.Modify, listener);
        }

        {
            Label label = new Label(composite, SWT.NONE);
            label.setText("Scale(X):");
            label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

            Spinner spinner = new Spinner(composite, SWT.BORDER);
            spinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            spinner.setDigits(1);
            spinner.setMinimum(0);
            spinner.setMaximum(40);
            spinner.setIncrement(5);
            spinner.setSelection(0);
            spinner.setData(Boolean.TRUE);
            spinner.addListener(SWT.Modify, listener);
        }

        {
            Label label = new Label(composite, SWT.NONE);
            label.setText("Scale(Y):");
            label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

            Spinner spinner = new Spinner(composite, SWT.BORDER);
            spinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            spinner.setDigits(1);
            spinner.setMinimum(0);
            spinner.setMaximum(40);
            spinner.setIncrement(5);
            spinner.setSelection(0);
            spinner.setData(Boolean.FALSE);
            spinner.addListener(SWT.Modify, listener);
        }

        {
            Label label = new Label(composite, SWT.NONE);
            label.setText("Composite:");
            label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

            Combo combo = new Combo(composite, SWT.READ_ONLY);
            combo.setItems(CompositingPart.labels);
            combo.select(3);
            combo.setData(Boolean.TRUE);
            combo.setVisibleItemCount(CompositingPart.labels.length / 2);
            combo.addListener(SWT.Selection, listener);
        }

        {
            Label label = new Label(composite, SWT.NONE);
            label.setText("Alpha:");
            label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

            Spinner spinner = new Spinner(composite, SWT.BORDER);
            spinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            spinner.setMinimum(0);
            spinner.setMaximum(255);
            spinner.setIncrement(1);
            spinner.setSelection(255);
            // The Integer tag only has to differ from null, TRUE and FALSE so that the Modify
            // branch falls through to alpha.
            spinner.setData(new Integer(0));
            spinner.addListener(SWT.Modify, listener);
        }

        return top;
    }

    protected void openImage()
    {
        // Needs createPane to have run first, since client supplies the parent shell.
        FileDialog dialog = new FileDialog(client.getShell(), SWT.OPEN);
        dialog.setFilterNames(IMG_NAMES);
        dialog.setFilterExtensions(IMG_EXTS);
        // null means the dialog was cancelled, and nothing changes.
        String file = dialog.open();
        if (file != null) {
            InputStream input = null;

            try {
                input = new FileInputStream(file);

                // A file that cannot be decoded makes getImage return null, so render shows the
                // load message. A missing file is caught before this line and leaves the previous
                // image in place. Either way redraw follows, and the finally block closes the
                // stream.
                image = getImage(input);
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            finally {
                if (input != null) {
                    try {
                        input.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            redraw();
        }
    }

    private class ImageFilter extends Renderer
    {
        public void render(Graphics2D graphGC, boolean isJDK13, int width,
                int height)
        {
            if (image == null) {
                drawString(graphGC, "Unable to load image...", width, height);
                return;
            }
            // Before any hint is set, check asks whether the current filter and the composite with
            // its alpha are supported on this path.
            if (!check(isJDK13)) {
                drawString(graphGC, "Not support", width, height);
                return;
            }

            // The JDK13 path maps the filter index to a standard interpolation hint through
            // getFilter; the other path passes the raw index under the library's own image-filter
            // key.
            if (isJDK13) {
                graphGC.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        getFilter(isJDK13, filter));
            }
            else {
                graphGC.setRenderingHint(G2DRenderingHints.KEY_IMAGE_FILTER,
                        new Integer(filter));
            }

            // a scale of 0 fits the image to the client area
            if (sx != 1 || sy != 1) {
                // Example: with sx = 0, a 680-pixel render width and the 340-pixel default image,
                // the x factor is 680 / 340 = 2.0. Because sx and sy start at 0, the image is
                // fitted until a spinner is changed.
                graphGC.scale((sx != 0 ? sx : (double) width / image.getWidth()),
                        (sy != 0 ? sy : (double) height / image.getHeight()));
            }
            if (rotation != 0) {
                // Rotation is added after scaling, so the pivot at half the image width and height
                // is in unscaled image coordinates and the image turns about its own centre at any
                // scale.
                graphGC.rotate(Math.toRadians(rotation), image.getWidth() / 2,
                        image.getHeight() / 2);
            }

            // Set last so the rule and alpha apply only to the drawImage below.
            graphGC.setComposite(getComposite(isJDK13, composite, alpha));

            graphGC.drawImage(image, 0, 0, null);
        }

        /**
         * Fails if either the filter or the composite with its alpha is unsupported on the given
         * path; render then draws a notice instead of the image.
         */
        private boolean check(boolean isJDK13)
        {
            if (!supportFilter(isJDK13, filter)) return false;

            if (!supportComposite(isJDK13, composite, alpha)) return false;

            return true;
        }
    };
}
