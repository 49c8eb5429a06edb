/*
 * get hashes the id directly, using the same modulo and probing as CustomHashSet. It stops at the
 * first empty slot and returns null when no icon has that id.
 */
package com.teltevik.data;

import com.teltevik.IconData;

/**
 * Icons by id.
 */
public class IconsHashSet extends CustomHashSet<IconData> {

	public IconsHashSet(int maxSize) {
		super(maxSize);
	}

	@Override
	protected void generateKeys(int maxSize) {
		keys = new IconData[maxSize];
	}

	public IconData get(int id) {
		int index = Math.abs(id % keys.length);
		while (keys[index] != NULL) {
			if (keys[index].id == id) {
				return keys[index];
			}
			index = successor(index);
		}
		return NULL;
	}
}
