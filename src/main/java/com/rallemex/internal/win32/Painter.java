/*
 * Paints edit-box borders and combo-box dropdown buttons for SWT controls through the Win32
 * visual-styles calls. Each themed draw opens theme data on the control's handle, draws one part
 * into the GC's handle inside a RECT built from x, y, width and height, and then closes the theme
 * data.
 */
package com.rallemex.internal.win32;

import com.rallemex.widget.IPainter;
import com.rallemex.widget.IStatuProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.RECT;
import org.eclipse.swt.widgets.Control;

public class Painter implements IPainter{

    /**
     * Theme class names are kept as zero-terminated char arrays so they can be passed straight to
     * OpenThemeData.
     */
    private static final char[] EDIT = new char[] { 'E', 'D', 'I', 'T', '\0' };
    private static final int EP_EDITTEXT = 1;
    private static final int ETS_NORMAL = 1;

    private static final char[] COMBOBOX = new char[] { 'C', 'O', 'M', 'B', 'O', 'B', 'O', 'X', '\0' };
    private static final int CP_DROPDOWNBUTTON = 1;
    private static final int CBXS_NORMAL = 1;
    private static final int CBXS_HOT = 2;
    private static final int CBXS_PRESSED = 3;
    private static final int CBXS_DISABLED = 4;

    /*
     * (non-Javadoc)
     * @see com.rallemex.widget.IPainter#drawBorder(org.eclipse.swt.widgets.Control, org.eclipse.swt.graphics.GC,
     * int, int, int, int)
     */
    public void drawBorder(Control control, GC gc, int x, int y, int width, int height) {
        if (control.isEnabled()) {
            RECT rect = new RECT();
            // SetRect takes right and bottom edges, so width and height become end coordinates:
            // x=2 and width=10 give right=12.
            OS.SetRect(rect, x, y, x + width, y + height);
            int theme = OS.OpenThemeData(control.handle, EDIT);
            OS.DrawThemeBackground(theme, gc.handle, EP_EDITTEXT, ETS_NORMAL, rect, null);
            OS.CloseThemeData(theme);
        } else {// 置灰处理.
            gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            // SWT's drawRectangle covers width+1 pixels, so subtracting one keeps the outline
            // inside the area: width 10 draws columns x through x+9.
            gc.drawRectangle(x, y, width - 1, height - 1);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.rallemex.widget.IPainter#drawDropdownButton(org.eclipse.swt.widgets.Control,
     * org.eclipse.swt.graphics.GC, int, int, int, int)
     */
    public void drawDropdownButton(Control control, GC gc, int x, int y, int width, int height) {
        int state = 0;
        if (control.isEnabled()) {
            if (control instanceof IStatuProvider) {
                int status = ((IStatuProvider) control).getStatus();
                // bit 2: pressed, bit 1: hot
                if ((status & 2) != 0) {
                    state |= CBXS_PRESSED;
                } else if ((status & 1) != 0) {
                    state |= CBXS_HOT;
                }
            }
            // Controls that are not an IStatuProvider, or that have neither bit set, fall back to
            // the normal state.
            if (state == 0) {
                state = CBXS_NORMAL;
            }
        } else {
            state = CBXS_DISABLED;
        }

        RECT rect = new RECT();
        OS.SetRect(rect, x, y, x + width, y + height);
        int theme = OS.OpenThemeData(control.handle, COMBOBOX);
        OS.DrawThemeBackground(theme, gc.handle, CP_DROPDOWNBUTTON, state, rect, null);
        OS.CloseThemeData(theme);
    }

}
