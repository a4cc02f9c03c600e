package com.rallemex.test;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

public interface IPart {
	/**
	 * A null renderer makes the demo use its background renderer.
	 */
	Renderer getRenderer();
	/**
	 * Gets the current client's area.
	 * 
	 * @return The current client's area.
	 */
	Rectangle getClientArea();
	/**
	 * Creates the contents of the view.
	 */
	Control createControl(Composite parent);
	/**
	 * When this control is not usable, the demo calls createControl.
	 */
	Control getControl();
	/**
	 * Asks this part to take focus.
	 */
	void setFocus();
	void dispose();
	/** 添加窗口大小调整监听器*/
	void addResizeListener(Listener listener);
	/** 移除窗口大小调整监听器*/
	void removeResizeListener(Listener listener);
}
