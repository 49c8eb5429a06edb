/*
 * A Phrase in which only a span of the text is replaced, kept as an offset and length relative to
 * the phrase start. Both constructors check that the span is non-empty and lies inside the phrase,
 * but they only log an error and keep the values when it does not. The getters derive the end and
 * the replaced text from the span.
 */
package com.teltevik.data;

import com.teltevik.IconData;
import com.teltevik.Log;

import java.util.Locale;

public class PhraseWithPartToReplace extends Phrase
{
	private static final long serialVersionUID = 1L;

	private static final String TAG = "PhraseWithPartToReplace";

	
	private int startOfPartToReplace;
    private int lengthOfPartToReplace;
    
    public PhraseWithPartToReplace(String phrase, String partToReplace, IconData icon)
    {
    	super(phrase, icon);
    	// The span is the case-insensitive first match: phrase "Good Morning" with part "morning"
    	// gives start 5 and length 7, ending at 12, which equals the phrase length and so passes
    	// the check.
    	this.startOfPartToReplace = phrase.toLowerCase(Locale.US).indexOf(partToReplace.toLowerCase(Locale.US));
    	this.lengthOfPartToReplace = partToReplace.length();
    	// this.start is always 0 here, because the superclass copies the phrase into its own
    	// buffer.
    	if (this.startOfPartToReplace < 0 || this.lengthOfPartToReplace < 1 || this.startOfPartToReplace + this.lengthOfPartToReplace > this.length) {  	    
    	    Log.e(true, TAG, "Illegal params for part to replace from strings. name: " + phrase
                + ". partToReplace:  " + partToReplace + ". start: " + this.start
                + ". length: " + this.length + ". startOfPartToReplace: "
                + this.startOfPartToReplace + ". lengthOfPartToReplace: "
                + this.lengthOfPartToReplace);
    	}    
    }
    
    public PhraseWithPartToReplace(Chars chars, int start, int length, int startOfPartToReplace, int lengthOfPartToReplace, IconData[] icons)
    {
        super(chars, start, length, icons);
        if (startOfPartToReplace < 0 || lengthOfPartToReplace < 1 || startOfPartToReplace + lengthOfPartToReplace > this.length) {  	    
            Log.e(true, TAG, "Illegal params for part to replace. start: " + start 
                + ". length: " + length + ". startOfPartToReplace: " + startOfPartToReplace 
                + ". lengthOfPartToReplace: " + lengthOfPartToReplace);
        }
        this.startOfPartToReplace = startOfPartToReplace;
        this.lengthOfPartToReplace = lengthOfPartToReplace;
    }
    
    @Override
    public boolean isFullReplacement() 
    {
		return false;
    }
    
    @Override
    public int getEndOfPartToReplace() 
    {
		return startOfPartToReplace + lengthOfPartToReplace;
    }
    
    @Override
    public int getIndexOfPartToReplaceInPhrase() {
        return startOfPartToReplace;
    }
    
    @Override
    public int getLengthOfPartToReplace() {
        return lengthOfPartToReplace;
    }
    
    @Override
    public String getPartToReplace()    
    {
    	// The offsets are relative to getName, not to the shared buffer; with the string
    	// constructor the name was stored lowercased, so the example above returns "morning".
    	return this.getName().substring(startOfPartToReplace, startOfPartToReplace + lengthOfPartToReplace);
    }
}
