package com.teltevik.analytics.utils;

import java.util.ArrayList;

/**
 * Keeps at most size elements; every add prepends, so index 0 always holds the newest element and
 * the oldest one drops off the end.
 */
public class CircularFifoList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final int mSize;

	public CircularFifoList(int size) {
		super(size);
		mSize = size;
	}

	@Override
	public boolean add(E object) {
		super.add(0, object);
		if (size() > mSize) {
			remove(mSize);
		}
		return true;
	}
}
