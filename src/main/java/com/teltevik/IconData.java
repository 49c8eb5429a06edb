/*
 * Holds one icon's id, family, lock flag, primary phrase and an optional emoji fallback of up to
 * two code points, parsed from a hyphen-separated hex string. Identity rests on the id alone:
 * equality, hash code, string form and the PNG file name all come from it.
 */
package com.teltevik;

import com.teltevik.data.Phrase;

public class IconData {
    /**
     * Sentinel for an unset code point; a slot keeps it when the constructor gets null or a
     * one-part string.
     */
    public static final int EMPTY_EMOJI_CODEPOINT = -1;
    private static final String PNG = ".png";

    public int id;
    public String family;
    public boolean isLocked;
    public Phrase primaryPhrase;
    public boolean isEmoji;
    public int firstEmojiCodepoint = EMPTY_EMOJI_CODEPOINT;
    public int secondEmojiCodepoint = EMPTY_EMOJI_CODEPOINT;

    public IconData(int id, String family, boolean isLocked, Phrase primaryPhrase, boolean isEmoji,
                    String unicodeRepresentation) {
        this.id = id;
        this.family = family;
        this.isLocked = isLocked;
        this.primaryPhrase = primaryPhrase;
        this.isEmoji = isEmoji;
        this.extractUnicodeRepresentation(unicodeRepresentation);
    }

    /**
     * Splits on hyphens and parses each part as base 16, e.g. "2A-1F" gives 42 and 31, while "2A"
     * gives 42 and leaves the second slot at the sentinel. Parts after the second are ignored, and
     * a non-hex part makes Integer.parseInt throw NumberFormatException.
     */
    private void extractUnicodeRepresentation(String unicodeRepresentation) {
        if (unicodeRepresentation != null) {
            String[] sequence = unicodeRepresentation.split("-");
            this.firstEmojiCodepoint = Integer.parseInt(sequence[0], 16);
            if (sequence.length != 1) {
                this.secondEmojiCodepoint = Integer.parseInt(sequence[1], 16);
            }
        }
    }

    /**
     * Compares ids only, so instances with different family or phrase are still equal; hashCode
     * returns the same id so hashed collections stay consistent.
     */
    public boolean equals(IconData other) {
        return this.id == other.id;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IconData)) {
            return false;
        }
        return this.equals((IconData) other);
    }

    /**
     * Appends ".png" to the id, e.g. id 12 gives "12.png".
     */
    public String getFileName() {
        return new StringBuilder(Integer.toString(id)).append(PNG).toString();
    }

    public String getUnicodeRepresentation() {
        if (this.firstEmojiCodepoint == EMPTY_EMOJI_CODEPOINT) {
            return null;
        } else {
            int[] codePoints = new int[] {this.firstEmojiCodepoint, this.secondEmojiCodepoint};
            // Passes only one code point to the String constructor when the second slot holds the
            // sentinel, so -1 is never turned into a character.
            int numCodePoints = this.secondEmojiCodepoint != EMPTY_EMOJI_CODEPOINT ? 2 : 1;
            return new String(codePoints, 0, numCodePoints);
        }
    }

    public boolean hasEmojiFallback() {
        return this.firstEmojiCodepoint != EMPTY_EMOJI_CODEPOINT;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public boolean isInFamily(String familyName) {
        return family.equalsIgnoreCase(familyName);
    }

    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public String toString() {
        return Integer.toString(id);
    }

}
