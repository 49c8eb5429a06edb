package com.teltevik;

import android.text.Editable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A result container for the decoder. Handles everything the decoder use to do but wothout
 * actually modifying the text or the displayed model
 *
 */
public class TeltevikDecoderResult {
    /**
     * Icons are kept in the order addIcon was called, and nothing sorts or merges them.
     */
    private List<TeltevikDecoderIconData> mIconData = new ArrayList<TeltevikDecoderIconData>();
    private List<Pair<Integer,Integer>> mDeletes = new ArrayList<Pair<Integer,Integer>>();
    private TeltevikDecoderError mError;
    //For performance we are going to not copy the message around but
    //Instead just keep a refenrence to the original message
    private Editable mMessage;
    
    public TeltevikDecoderResult(Editable message){
        // The caller's Editable is kept, not copied, so later edits to it show through getMessage.
        mMessage = message;
        mError   = null;
    }
    
    /**
     * Call whenever you need to remove some text
     */
    public void addDelete(int start, int end){
        // start and end are offsets into mMessage. They are stored as given, with no range check
        // and no merging of overlaps.
        mDeletes.add(new Pair<Integer,Integer>(start,end));
    }
    
    /**
     * Call whenever you need to add / replace icon data
     */
    public void addIcon(int start, int end, String machineCode, String iconName, IconData info){
        mIconData.add(new TeltevikDecoderIconData(start,end,machineCode,iconName,info)); 
    }
    
    public Editable getMessage(){
        return mMessage;
    }
    
    public void setMessage(Editable message){
        mMessage = message;
    }
    
    public void setError(String message){
        setError(message,null);
    }
    
    public void setError(String message, Exception e){
        // A later error replaces an earlier one, so only the last is kept.
        mError = new TeltevikDecoderError(message,e);
    }
    
    
    /**
     * Gets a list of <start,end> regions to remove from 
     * mMessage
     */
    public List<Pair<Integer,Integer>> getDeletes(){
        // The live list is returned, so a caller that changes it changes this result.
        return mDeletes;
    }
    /**
     * Returns the error message / exception or null if there is no erro
     */
    public TeltevikDecoderError getError(){
        return mError;
    }
    /**
     * Returns an order list of icons
     */
    public List<TeltevikDecoderIconData> getIcons(){
        return mIconData;
    }
};
