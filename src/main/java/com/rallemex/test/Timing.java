/*
 * Measures elapsed milliseconds with a native performance counter, returning 0 when the counter
 * frequency is not positive.
 */
package com.rallemex.test;

import com.rallemex.g2d.internal.G2D;

public class Timing {
	private static final long frequency = G2D.queryPerformanceFrequency();

	public static long counter() {
		return G2D.queryPerformanceCounter();
	}

	public static double time(long previous) {
		if(frequency > 0) return (G2D.queryPerformanceCounter() - previous) * 1000.0 / frequency;
		return 0.0;
	}
}
