package com.rallemex.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * G2DTester's Test button job: testPerformance() prints a src_atop time for every gradient.
 */
public class G2DTesterTest {
	
	@Test
	public void testPerformancePrintsASrcAtopTimeForEveryGradient() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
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
			for (i++; i < lines.size() && lines.get(i).startsWith("\t"); i++) {
				if (lines.get(i).startsWith("\tsrc_atop: "))
					time = Double.parseDouble(lines.get(i).substring("\tsrc_atop: ".length()));
			}
			assertTrue(label + " src_atop: " + time, time > 0);
		}
	}
}
