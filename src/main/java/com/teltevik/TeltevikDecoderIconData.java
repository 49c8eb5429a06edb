/*
 * Record of one icon match in a text. It keeps where the phrase and the replaced part start, the
 * text that was swapped, the phrase name and the matched icon, with public fields that callers
 * read and update directly.
 */
package com.teltevik;

/**
 * One icon found while encoding or decoding: where its phrase and its replaced part start, the
 * replaced text, the phrase and the icon.
 */
public class TeltevikDecoderIconData {
	public int phraseStartIndex;
	public int subphraseStartIndex;
	public String replacementText;
	public String phraseName;
	public IconData icon;

	public TeltevikDecoderIconData(int phraseStartIndex, int subphraseStartIndex, String replacementText, String phraseName, IconData icon) {
		this.phraseStartIndex = phraseStartIndex;
		this.subphraseStartIndex = subphraseStartIndex;
		this.replacementText = replacementText;
		this.phraseName = phraseName;
		this.icon = icon;
	}

	@Override
	public String toString() {
		// Debug text in the form phrase - replacement - icon, using the icon's own toString.
		return phraseName + " - " + replacementText + " - " + icon;
	}
}
