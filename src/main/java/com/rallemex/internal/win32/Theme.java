package com.rallemex.internal.win32;

import com.rallemex.widget.BasicPainter;
import com.rallemex.widget.IPainter;
import com.rallemex.widget.IPopup;
import com.rallemex.widget.ITheme;
import com.rallemex.widget.UIUtils;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.CPopup;
import org.eclipse.swt.widgets.Display;

/**
 * Theme for windows theme drawing.
 */
public class Theme implements ITheme, Cloneable {

    static {
        // Loaded in the static block so the native methods are bound before first use; if the
        // library is missing, the class fails to initialise.
        System.loadLibrary("rallemex");
    }

    private boolean isThemed;

    /**
     * Prepare it for theme aware.
     * 
     * @param display
     * @return return true if active theme handling was successful, otherwise return false
     */
    public boolean activeTheming(Display display) {
        // A null display falls back to the current thread's display. Off the UI thread it returns
        // false and leaves isThemed unchanged.
        if (display == null) {
            display = Display.getCurrent();
            if (display == null) {
                return false;
            }
        }

        int[] data = new int[2];
        // data receives a handle and a cookie. isThemed is overwritten on every call, including on
        // failure.
        isThemed = activeTheming(OS.IsUnicode, data);
        if (isThemed) {
            // The handle and cookie are released when the display is disposed. A zero handle means
            // there is nothing to release.
            if (data[0] != 0) {
                display.disposeExec(new ThemeDisposer(data[0], data[1]));
            }
            return true;
        }
        return false;
    }

    /**
     * <p>
     * Creates the popup control of the source and shows it next to the source's bounds.
     * </p>
     * 
     * @param source
     * @param anchor
     */
    public void popup(IPopup source, int anchor) {
        CPopup popup = source.createControl(source.getShell(), 8404992);
        if (UIUtils.okToUse(popup)) {
            // -1 is SWT.DEFAULT, so the popup takes its preferred size.
            popup.setSize(popup.computeSize(-1, -1));
            popup.setLocation(UIUtils.getLocation(popup, source.getBounds(true), anchor));
            popup.popup();
        }
    }

    private static final native boolean activeTheming(boolean isUnicode, int data[]);

    /**
     * @param handle the handle returned by activeTheming
     * @param cookie the cookie returned by activeTheming
     */
    private static final native boolean deactiveTheming(int handle, int cookie);

    /*
     * (non-Javadoc)
     * @see com.rallemex.widget.ITheme#getPainter()
     */
    public IPainter getPainter() {
        // Before any activeTheming call isThemed is false, so BasicPainter is returned.
        if (isThemed) {
            return new Painter();
        }
        return new BasicPainter();
    }

    private static final class ThemeDisposer implements Runnable {
        private int handle, cookie;

        public ThemeDisposer(int handle, int cookie) {
            this.handle = handle;
            this.cookie = cookie;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // The fields are zeroed after the first run, so deactiveTheming runs at most once.
            if (handle == 0) {
                return;
            }
            deactiveTheming(handle, cookie);
            handle = 0;
            cookie = 0;
        }
    }
}
