package com.rallemex.util;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * A {@link ByteArrayTransfer} for drags inside this program: the dragged
 * object stays here and only its type name travels.
 */
public class LocalSelectionTransfer extends ByteArrayTransfer {

  private static final String TYPE_NAME = "com.rallemex.util.LocalSelectionTransfer"; //$NON-NLS-1$
  private static final int TYPE_ID = registerType(TYPE_NAME);
  private static final LocalSelectionTransfer INSTANCE = new LocalSelectionTransfer();

  private Object selection;

  private LocalSelectionTransfer() {
  }

  public static LocalSelectionTransfer getInstance() {
    return INSTANCE;
  }

  public Object getSelection() {
    return selection;
  }

  public void setSelection(Object selection) {
    this.selection = selection;
  }

  /* Inherit Javadoc */
  protected int[] getTypeIds() {
    return new int[] { TYPE_ID };
  }

  /* Inherit Javadoc */
  protected String[] getTypeNames() {
    return new String[] { TYPE_NAME };
  }

  /* Inherit Javadoc */
  protected void javaToNative(Object object, TransferData transferData) {
    super.javaToNative(TYPE_NAME.getBytes(), transferData);
  }

  /* Inherit Javadoc */
  protected Object nativeToJava(TransferData transferData) {
    Object bytes = super.nativeToJava(transferData);
    return bytes == null ? null : selection;
  }
}
