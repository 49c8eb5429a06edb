/*
 * Every method is synchronized, so several threads can update and print one measure without seeing
 * half of an update.
 */
package com.teltevik.analytics.stats;

/**
 * Running count, sum, min and max of one measured value.
 */
public class Statistic {
	private int count;
	private double sum;
	/**
	 * Both start at the extreme doubles so the first value replaces them, and toString hides them
	 * until count is nonzero.
	 */
	private double min = Double.MAX_VALUE;
	private double max = -Double.MAX_VALUE;

	public synchronized void update(double value) {
		count++;
		sum += value;
		min = Math.min(min, value);
		max = Math.max(max, value);
	}

	@Override
	public synchronized String toString() {
		return count == 0 ? "[No Items]" : String.format("[Count %d, Sum %.2f, Average %.2f, Min %.2f, Max %.2f]", count, sum, sum / count, min, max);
	}
}
