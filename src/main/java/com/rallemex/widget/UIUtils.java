package com.rallemex.widget;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Small SWT helpers.
 */
public class UIUtils {
  /**
   * Display data key of the images loaded by {@link #getImage(String)}.
   */
  private static final String IMAGES = UIUtils.class.getName() + ".images"; //$NON-NLS-1$

  /**
   * @return <code>true</code> if <code>widget</code> is not <code>null</code>
   *         and not disposed
   */
  public static boolean okToUse(Widget widget) {
    return widget != null && !widget.isDisposed();
  }

  /**
   * @return the display of the current thread, else the default display
   */
  public static Display getDisplay() {
    Display display = Display.getCurrent();
    return display != null ? display : Display.getDefault();
  }

  /**
   * @return <code>true</code> if <code>stateMask</code> has the Ctrl key down
   */
  public static boolean isControlDown(int stateMask) {
    return (stateMask & SWT.CTRL) != 0;
  }

  /**
   * Gets an image shipped beside this class, loaded once per display and
   * disposed with it.
   * 
   * @param name
   *            a resource name, such as <code>arrow.gif</code>
   * @return an {@link Image}
   */
  public static Image getImage(String name) {
    Display display = getDisplay();
    Map images = (Map) display.getData(IMAGES);
    if (images == null) {
      final Map map = new HashMap(); /* (String, Image) */
      display.setData(IMAGES, map);
      display.disposeExec(new Runnable() {
        public void run() {
          for (Iterator i = map.values().iterator(); i.hasNext();) {
            ((Image) i.next()).dispose();
          }
        }
      });
      images = map;
    }
    Image image = (Image) images.get(name);
    if (image == null) {
      try (InputStream stream = UIUtils.class.getResourceAsStream(name)) {
        image = new Image(display, stream);
      } catch (IOException e) {
        // Thrown only by close(), after the image is read.
      }
      images.put(name, image);
    }
    return image;
  }

  /**
   * @return whether theming was activated for <code>display</code>
   */
  public static boolean activeTheming(Display display) {
    // Nothing to activate: GTK widgets follow the desktop theme, the win32 Theme is not built.
    return false;
  }
}
