package com.teltevik;

import android.graphics.Point;
import android.text.Spannable;
import android.view.View;

/**
 * Interface for Teltevik internal classes to perform various operations on the
 * container of the text.
 */
public interface ITeltevikTextContainer {

	/**
	 * Gets the view which holds the text
	 * @return the view which holds the text 
	 */
	View getView();
	
	/**
	 * Gets the spannable text displayed on the container
	 * @return the spannable text displayed on the container
	 */
	Spannable getText();
	
	/**
	 * Gets the x,y position of a given position in the text.
	 * @param start index of the character 
	 * @param trailing whether the trailing position is requested
	 * @return the x,y of the requested position
	 */
	Point getPointOfPositionInText(int start, boolean trailing);
	
	/**
	 * Adds LoadingImageSpan to the text
	 * @param loadingImageSpan the LoadingImageSpan object to add to the text
	 * */
	void addLoadingImageSpan(TeltevikLoadingImageSpan loadingImageSpan);
	
	/**
	 * Removes LoadingImageSpan from the text
	 * @param loadingImageSpan the LoadingImageSpan object to remove from the text
	 * */
	void removeLoadingImageSpan(TeltevikLoadingImageSpan loadingImageSpan);
}
