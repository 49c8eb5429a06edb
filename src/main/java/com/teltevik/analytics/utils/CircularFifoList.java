package com.teltevik.analytics.utils;

import java.util.ArrayList;

/**
 * Capacity is only the initial size; every add prepends, so index 0 always holds the newest
 * element.
 */
public class CircularFifoList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	public CircularFifoList(int size) {
		super(size);
	}

	@Override
	public boolean add(E object) {
		super.add(0, object);
		return true;
	}
}
