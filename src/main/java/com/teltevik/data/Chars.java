/*
 * Callers append text with add and may call trim afterwards to drop spare capacity. Only the first
 * size chars of chars hold data, and both fields are public for direct reads.
 */
package com.teltevik.data;

import java.io.Serializable;

/**
 * A growable char buffer that many phrases share; each phrase is a start and a length in it.
 */
public class Chars implements Serializable {
	private static final long serialVersionUID = 1L;

	public char[] chars;
	public int size;

	public Chars() {
		chars = new char[0];
	}

	public Chars(String string) {
		chars = string.toCharArray();
		size = chars.length;
	}

	public void add(String string) {
		int length = string.length();
		if (size + length > chars.length) {
			// Doubling keeps appends cheap on average, and the max covers a string longer than the
			// doubled array. For example, adding 10 chars to a new buffer gives 0 * 2 = 0, so the
			// capacity becomes 10.
			char[] grown = new char[Math.max(chars.length * 2, size + length)];
			System.arraycopy(chars, 0, grown, 0, size);
			chars = grown;
		}
		string.getChars(0, length, chars, size);
		size += length;
	}

	public void trim() {
		if (size < chars.length) {
			char[] trimmed = new char[size];
			System.arraycopy(chars, 0, trimmed, 0, size);
			chars = trimmed;
		}
	}
}
