/*
 * Overrides indexOf so that put and get both hash by the two code points, which lets a lookup by
 * code points find an icon stored as IconData.
 */
package com.teltevik.data;

import com.teltevik.IconData;

/**
 * Emoji icons by their unicode code points (one, or a pair).
 */
public class EmojiHashSet extends CustomHashSet<IconData> {

	public EmojiHashSet(int maxSize) {
		super(maxSize);
	}

	@Override
	protected void generateKeys(int maxSize) {
		keys = new IconData[maxSize];
	}

	private int indexFor(int first, int second) {
		// Example with a 7-slot table: the pair (1, 2) gives (31 + 2) % 7 = 5. A product that
		// overflows can be negative, and Math.abs folds the result back into range.
		return Math.abs((first * 31 + second) % keys.length);
	}

	@Override
	protected int indexOf(IconData icon) {
		return indexFor(icon.firstEmojiCodepoint, icon.secondEmojiCodepoint);
	}

	public IconData get(int codepoint) {
		return get(codepoint, IconData.EMPTY_EMOJI_CODEPOINT);
	}

	public IconData get(int[] codepoints) {
		// The array needs at least two entries.
		return get(codepoints[0], codepoints[1]);
	}

	private IconData get(int first, int second) {
		int index = indexFor(first, second);
		// The scan stops at the first empty slot, and the table always keeps one, so the loop
		// ends.
		while (keys[index] != NULL) {
			if (keys[index].firstEmojiCodepoint == first && keys[index].secondEmojiCodepoint == second) {
				return keys[index];
			}
			index = successor(index);
		}
		return NULL;
	}
}
