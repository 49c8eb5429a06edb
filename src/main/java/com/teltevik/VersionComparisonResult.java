/*
 * Holds the result of comparing two version strings: which one is higher, and the index of the
 * first part where they differ.
 */
package com.teltevik;

/**
 * The result of Utils.compareVersionStrings: result is 1, 0 or -1 as the first version is higher,
 * equal or lower, and depthOfChange is the index of the first part that differs.
 */
public class VersionComparisonResult {
	public int result;
	public int depthOfChange;

	public VersionComparisonResult(int result, int depthOfChange) {
		this.result = result;
		this.depthOfChange = depthOfChange;
	}
}
