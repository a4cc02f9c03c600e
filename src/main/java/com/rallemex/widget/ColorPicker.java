package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows the current colour (none at first); a click opens a ColorDialog. The choice is sent as
 * SWT.Modify with event.detail 0xRRGGBB, or -1 when the dialog is closed without a colour.
 */
public class ColorPicker extends Canvas
{
    private Color color;

    public ColorPicker(Composite parent, int style)
    {
        super(parent, style | SWT.BORDER);

        Listener listener = new Listener()
        {
            public void handleEvent(Event event)
            {
                switch (event.type) {
                    case SWT.Paint:
                        if (color != null) {
                            event.gc.setBackground(color);
                            event.gc.fillRectangle(getClientArea());
                        }
                        break;

                    case SWT.MouseUp:
                        setRGB(openDialog());
                        break;

                    case SWT.Dispose:
                        if (color != null) {
                            color.dispose();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        addListener(SWT.Paint, listener);
        addListener(SWT.MouseUp, listener);
        addListener(SWT.Dispose, listener);
    }

    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        return new Point(32, 18);
    }

    /**
     * Returns the colour chosen in the dialog, or null when it was closed without one.
     */
    protected RGB openDialog()
    {
        return new ColorDialog(getShell()).open();
    }

    private void setRGB(RGB rgb)
    {
        if (color != null) {
            color.dispose();
            color = null;
        }

        Event event = new Event();
        if (rgb == null) {
            event.detail = -1;
        }
        else {
            color = new Color(getDisplay(), rgb);
            event.detail = (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
        }
        redraw();
        notifyListeners(SWT.Modify, event);
    }
}
