/*
 * Reads the palette categories from palette.xml beside this class, shows them in a PalettePage
 * inside a shell, and hooks a PaletteSupport subclass to the page so that each snippet change is
 * printed. The event loop runs until the shell is closed, and then the same category list is
 * written to standard output.
 */
package com.rallemex.test;

import com.rallemex.palette.PalettePage;
import com.rallemex.palette.PaletteReaderWriter;
import com.rallemex.palette.PaletteSnippet;
import com.rallemex.palette.PaletteSupport;

import java.io.InputStream;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the palette of palette.xml in a PalettePage, prints each snippet change and, on close,
 * saves the palette to standard output.
 */
public class PaletteDemo {
	public static void main(String[] args) throws Exception {
		PaletteReaderWriter readerWriter = new PaletteReaderWriter();
		List categories;
		// The stream is closed as soon as the categories are read, before any widget exists.
		try (InputStream stream = PaletteDemo.class.getResourceAsStream("palette.xml")) {
			categories = readerWriter.read(stream, null);
		}
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Palette");
		shell.setLayout(new FillLayout());
		PalettePage page = new PalettePage();
		page.createControl(shell);
		page.setInput(categories);
		// Prints "no snippet" when the change is to no snippet at all.
		new PaletteSupport() {
			protected void onSnippetChanged(PaletteSnippet snippet) {
				System.out.println(snippet == null ? "no snippet" : snippet.getLabel() + ": " + snippet.getContent());
			}
		}.setPaletteProvider(page);
		shell.setSize(240, 320);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
		readerWriter.save(categories, System.out);
	}
}
