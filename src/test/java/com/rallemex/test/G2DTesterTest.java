/*
 * Runs G2DTester's performance test with standard output captured and parses the printed report
 * for a positive src_atop time under every gradient label. Then renders once on a canvas too small
 * for the gradient.
 */
package com.rallemex.test;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * G2DTester's Test button: testPerformance() prints a src_atop time for every gradient.
 */
public class G2DTesterTest {
	
	@Test
	public void testPerformancePrintsASrcAtopTimeForEveryGradient() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Output is captured as UTF-8 and decoded the same way below; the finally restores the
		// console even when testPerformance throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			G2DTester.testPerformance();
		} finally {
			System.setOut(console);
		}
		List<String> lines = Arrays.asList(out.toString("UTF-8").split("\\R"));
		for (String label : CompositingPart.g_labels) {
			int i = lines.indexOf(label);
			assertTrue(label, i >= 0);
			double time = 0;
			// Lines that follow the label and start with a tab belong to that gradient. time stays
			// 0 when no src_atop line is found, which fails the next assertion.
			for (i++; i < lines.size() && lines.get(i).startsWith("\t"); i++) {
				if (lines.get(i).startsWith("\tsrc_atop: "))
					time = Double.parseDouble(lines.get(i).substring("\tsrc_atop: ".length()));
			}
			assertTrue(label + " src_atop: " + time, time > 0);
		}
	}
	
	/** A canvas of 21 px or less on its short side paints without the gradient. */
	@Test
	public void smallCanvasPaintsWithoutError() {
		BufferedImage image = new BufferedImage(21, 40, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = image.createGraphics();
		try {
			new G2DTester().render(g, false, 21, 40);
		} finally {
			g.dispose();
		}
	}
}
