/*
 * Represents a keyword phrase as a range of a shared char buffer plus the icons it maps to. A
 * plain Phrase always replaces its whole text; PhraseWithPartToReplace overrides the
 * part-to-replace methods. Equality with another Phrase compares buffer identity and range, while
 * equality with text compares characters.
 */
package com.teltevik.data;

import com.teltevik.IconData;

import java.io.Serializable;
import java.util.Locale;

public class Phrase implements Serializable
{

    private static final long serialVersionUID = 1L;
    private Chars chars;
    int start;
    int length;
    public IconData[] icons;
    private int hash;
    
    public static String getPhraseSubphraseString(String phrase, String subphrase) {
    	return String.format("%s - %s", phrase, phrase.equalsIgnoreCase(subphrase) ? "(null)" : subphrase);
    }
    
    public Phrase(Chars chars, int start, int length, IconData[] icons) {
    	this.chars = chars;
    	this.start = start;
    	this.length = length;
    	this.icons = icons;
    }
    
    /**
     * Gives the phrase its own lowercased buffer and a single icon.
     */
    public Phrase(String phrase, IconData icon)
    {
    	this.chars = new Chars(phrase.toLowerCase(Locale.US));
    	this.start = 0;
    	this.length = phrase.length();
    	this.icons = new IconData[] {icon};
    }
            
    /**
     * Two Phrases with the same text held in different buffers or at different offsets are not
     * equal.
     */
    public boolean equals(Phrase otherPhrase) {
    	return this.chars == otherPhrase.chars && this.start == otherPhrase.start && this.length == otherPhrase.length;
    }
    
    /**
     * Length and the cached hash reject most mismatches before the char-by-char loop; for a String
     * argument its hash is the same String hash that hashCode uses.
     */
    public boolean equals(CharSequence charSequence) {
    	if (this.length != charSequence.length()) {
    		return false;
    	}
    	if (this.hashCode() != charSequence.hashCode()) {
    		return false;
    	}
    	
    	for (int i=this.start, end=this.start + this.length; i<end; i++) {    		
			if (this.chars.chars[i] != charSequence.charAt(i - this.start)) {
				return false;
			}			
		}
    	return true;
    }
    
    @Override
    public boolean equals(Object o) {
    	if (o instanceof Phrase) {
    		return this.equals((Phrase) o);
    	}
    	return false;
    }

    public boolean isFullReplacement() 
    {
    	return true;    
    }
    
    public int getEndOfPartToReplace() {
    	return this.length;
    }
    
    public int getIndexOfPartToReplaceInPhrase() {
        return 0;
    }
    
    public int getLengthOfPartToReplace() {
        return this.length;
    }
    
    public String getName()
    {
        return new String(chars.chars, this.start, this.length);
    }
    
    public String getPartToReplace()    
    {
    	return this.getName();
    }
    
    public String getPhraseSubphraseString() {
    	return getPhraseSubphraseString(this.getName(), this.getPartToReplace());
    }

    @Override
    public int hashCode() {
    	// Zero marks an uncomputed hash, so a name whose hash is zero is recomputed on each call.
    	if (hash == 0) {
    		hash = getName().hashCode();
    	}
    	return hash;
    }
    
    @Override
    public String toString()
    {
    	return "Phrase [Name()=" + getName() + ", PartToReplace()=" + getPartToReplace() + "]";
    }
}
