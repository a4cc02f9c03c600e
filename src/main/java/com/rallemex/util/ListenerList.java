package com.rallemex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of listeners, each held once.
 */
public class ListenerList {

  private List listeners;

  /**
   * @param capacity
   *            the initial capacity
   */
  public ListenerList(int capacity) {
    listeners = new ArrayList(capacity);
  }

  /**
   * Adds <code>listener</code> unless the identical listener is already held.
   */
  public void add(Object listener) {
    for (int i = 0; i < listeners.size(); i++) {
      if (listeners.get(i) == listener) {
        return;
      }
    }
    listeners.add(listener);
  }

  public void remove(Object listener) {
    for (int i = 0; i < listeners.size(); i++) {
      if (listeners.get(i) == listener) {
        listeners.remove(i);
        return;
      }
    }
  }

  public void clear() {
    listeners.clear();
  }

  public boolean isEmpty() {
    return listeners.isEmpty();
  }

  /**
   * @return a copy, so listeners may be removed while it is walked
   */
  public Object[] getListeners() {
    return listeners.toArray();
  }
}
