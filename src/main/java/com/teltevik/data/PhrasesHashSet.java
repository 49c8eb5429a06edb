/*
 * Open-addressing set of Phrase entries looked up by a string key, probing forward from a hashed
 * slot.
 */
package com.teltevik.data;

public class PhrasesHashSet extends CustomHashSet<Phrase> {

	public PhrasesHashSet(int maxSize) {
		super(maxSize);

	}

	@Override
	protected void generateKeys(int maxSize) {
		keys = new Phrase[maxSize];
	}

	private int indexFor(String key) {
		// The remainder lies between minus and plus the table length, so abs brings it into range:
		// a hash of -7 with length 5 gives -2, then index 2.
		return Math.abs(key.hashCode() % keys.length);
	}

	public Phrase get (String key) {
		if (key == null) {
			throw new IllegalArgumentException("key cannot be " + NULL);
		}

		int currIndex = indexFor(key);
		Phrase currPhrase = keys[currIndex];

		// Probing stops at the first empty slot, so a key counts as absent once the chain breaks.
		while (currPhrase != NULL) {
			if (currPhrase.equals(key)) {
				return currPhrase;
			}
			else {
				currIndex = successor(currIndex);
				currPhrase = keys[currIndex];
			}
		}

		return NULL;
	}
}
