/*
 * Tells listeners which kind of change last altered a zoomable view's image matrix.
 */
package com.lanrino.lib.imagezoom;

/**
 * Why the image matrix of an ImageViewTouchBase changed.
 */
public enum UpdateReason {
	Zoom, Move, Layout, Reset
}
