/*
 * BlurLinearLayout implements this by returning the view set through setViewBehindPopup, which may
 * be null.
 */
package com.teltevik.blur;

import android.view.View;

/**
 * A layout whose background is the blurred window behind it; the view behind the popup is drawn
 * first into that background.
 */
public interface IBlurLayout {
	View getViewBehindPopup();
}
