/*
 * Subclasses create the table in generateKeys and may override indexOf to hash by their own
 * fields. A lookup must start at the same slot that put used, or it stops at an empty slot before
 * reaching the element.
 */
package com.teltevik.data;

/**
 * An open-addressing hash set with linear probing. The table is made larger than maxSize, so it
 * always keeps an empty slot that ends every probe.
 */
public abstract class CustomHashSet<T> {
	protected T[] keys;
	protected final T NULL = null;

	public CustomHashSet(int maxSize) {
		// The table gets twice maxSize plus one slots, for example 7 slots for a maxSize of 3.
		generateKeys(maxSize * 2 + 1);
	}

	protected abstract void generateKeys(int maxSize);

	protected int successor(int index) {
		return (index + 1) % keys.length;
	}

	protected int indexOf(T t) {
		// Math.abs is applied after the modulo, so even a hash of Integer.MIN_VALUE gives an index
		// inside the table.
		return Math.abs(t.hashCode() % keys.length);
	}

	/**
	 * Adds t, or replaces an equal element.
	 */
	public void put(T t) {
		int index = indexOf(t);
		while (keys[index] != NULL && !keys[index].equals(t)) {
			index = successor(index);
		}
		keys[index] = t;
	}
}
