package com.rallemex.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Builds the part menu from parts.txt beside this class: one part a line, "label=class name", in
 * menu order.
 */
public class MenuLoader {
	private static final String RESOURCE = "parts.txt";
	
	/**
	 * Adds the part menu to the bar. Each item's data is its part's class name, with listener on
	 * SWT.Selection. A missing resource throws before anything is added.
	 */
	public void initMenu(Menu bar, Listener listener) throws IOException {
		InputStream input = MenuLoader.class.getResourceAsStream(RESOURCE);
		if (input == null)
			throw new IOException("Resource not found: " + RESOURCE);
		BufferedReader reader = new BufferedReader(new InputStreamReader(input,
				StandardCharsets.UTF_8));
		try {
			MenuItem header = new MenuItem(bar, SWT.CASCADE);
			header.setText("&Part");
			Menu menu = new Menu(bar.getShell(), SWT.DROP_DOWN);
			header.setMenu(menu);
			String line;
			while ((line = reader.readLine()) != null) {
				// lines without '=' (blank ones) are skipped
				int i = line.indexOf('=');
				if (i < 0)
					continue;
				MenuItem item = new MenuItem(menu, SWT.PUSH);
				item.setText(line.substring(0, i).trim());
				item.setData(line.substring(i + 1).trim());
				item.addListener(SWT.Selection, listener);
			}
		} finally {
			reader.close();
		}
	}
}
