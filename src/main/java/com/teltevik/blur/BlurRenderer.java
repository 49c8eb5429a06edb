/*
 * Produces a blurred copy of whatever is drawn behind a view and paints it as that view's
 * background. A pre-draw listener, added in onAttachedToWindow, calls drawOffscreenBitmap. That
 * method renders the root view, and a popup's root if there is one, into a scaled-down offscreen
 * bitmap, then blurs the bitmap in place with a shared RenderScript intrinsic. drawToCanvas then
 * clips the blurred bitmap to the shape of the background drawable and caches the result in mask.
 * The RenderScript objects are static and shared by every instance, and the plain background is
 * drawn whenever blur is off or RenderScript is missing.
 */
package com.teltevik.blur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.teltevik.Log;
import com.teltevik.ViewUtils;
import com.teltevik.data.TeltevikPrivateConfig;

public class BlurRenderer {
	private static final String TAG = "BlurRenderer";

	private static RenderScript sRS;
	/**
	 * Created together by initRenderScript. They stay null if blur is disabled in the config or if
	 * creation threw.
	 */
	private static ScriptIntrinsicBlur sScript;
	private static  Context sContext;
	private static final float BITMAP_SCALE_FACTOR = TeltevikPrivateConfig.getInstance().blurBitmapScaleFactor;
	/**
	 * Set after a failed initialization so that getRS stops retrying on every call.
	 */
	private static boolean sDoNotInitRS = false;
	
	/**
	 * Cleared whenever RenderScript is found missing. Only setBlurRadius with a positive radius
	 * sets it again, taking the value from the config.
	 */
	private boolean mPerformBlur = false;
	/**
	 * Radius in scaled-bitmap pixels, that is, the requested radius times BITMAP_SCALE_FACTOR.
	 */
	private float mRadius = 1.0f;
	/**
	 * Cached final background: the blurred image clipped to the background drawable, at full view
	 * size.
	 */
	private Bitmap mask;


	private Bitmap mBitmap;

	private final Matrix mMatrixScale;

	private Allocation mAllocationBitmap;

	final View mView;


	private final Canvas mCanvas;

	public BlurRenderer(View view) {
		mView = view;
		sContext = view.getContext().getApplicationContext();
		mCanvas = new Canvas();
		mMatrixScale = new Matrix();
		
		mPerformBlur = TeltevikPrivateConfig.getInstance().getUseBlurEffect(); 
		
		if (mView.isInEditMode()) {
			mPerformBlur = false;
		}
		// This reads the field rather than calling getRS, so an instance built before RenderScript
		// exists stays unblurred until setBlurRadius re-enables it.
		if(sRS == null){
			mPerformBlur = false;
			Log.w(false, TAG, "RS null in cTor");
		}
	}
	

	@SuppressLint("NewApi")
	final void drawOffscreenBitmap() {
		
		if (mPerformBlur) {
			
			if(getRS() == null){
				mPerformBlur = false;
				Log.w(false, TAG, "RS null in drawOffscreenBitmap");
			} else {
			
				//render and blur only when there is no bitmap yet
				if(mBitmap == null) {
					final int scaledWidth = (int) Math.ceil(mView.getWidth() * BITMAP_SCALE_FACTOR);
					final int scaledHeight = (int) Math.ceil(mView.getHeight() * BITMAP_SCALE_FACTOR);
	
					// Rounds up to a multiple of 4 strictly above the scaled width. For example,
					// 26 becomes 28 and 24 also becomes 28.
					final int finalWidth = Math.max((scaledWidth + 4) & ~3, 1); //in order to be divisible by 4
					final int finalHeight = Math.max(scaledHeight, 1);
					mBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
					
		
					
					// The allocation of the bitmap this one replaces is released.
					if (mAllocationBitmap != null) {
						mAllocationBitmap.destroy();
					}
					// This single allocation serves as both the input and the output of the blur.
					mAllocationBitmap = Allocation.createFromBitmap(sRS, mBitmap);
	
	
					Allocation.createSized(sRS, Element.U8(sRS), finalWidth*finalHeight).destroy();
				
					mMatrixScale.setScale(BITMAP_SCALE_FACTOR, BITMAP_SCALE_FACTOR);
		
					// Resets the canvas to its first save level and binds it to the new bitmap.
					// The scale then makes full-size views draw into the smaller bitmap.
					mCanvas.restoreToCount(1);
					mCanvas.setBitmap(mBitmap);
					mCanvas.setMatrix(mMatrixScale);
		
					final int save = mCanvas.save();
		
					//Since only the layout inside this container is rendered, we need to shift it
					final int left = ViewUtils.getRelativeLeftToViewRoot(mView);
					final int top = ViewUtils.getRelativeTopToViewRoot(mView);
		
					// Moves the view's own top-left corner to the bitmap origin, so only the area
					// behind the view is captured.
					mCanvas.translate(-left, -top);
		
					//if there is a popup
					final IBlurLayout blurLayout = (IBlurLayout)mView;
					// The view must implement IBlurLayout. Otherwise the cast throws, and
					// onPreDraw catches and logs the exception.
					final View popupView = blurLayout.getViewBehindPopup();
					//before drawing the root view, let's draw the popup
					if(popupView != null){ 
						final int save2 = mCanvas.save();
						
						final View rootView = mView.getRootView();
						//shift canvas according to cropped window
						final WindowManager.LayoutParams params = (WindowManager.LayoutParams) rootView.getLayoutParams();
						//get the popup root view
						final View popupRoot = popupView.getRootView();
						
						int insetVertical = 0;
						if(viewInLandscape(rootView)){
							insetVertical = getKeyboardHeight(popupRoot); 
						}
						
						// Offsets by this window's position. In landscape it also shifts up by the
						// keyboard height measured on the popup's root.
						mCanvas.translate(-params.x, -(params.y + insetVertical));
						
						popupRoot.draw(mCanvas);
						mCanvas.restoreToCount(save2);
					}

					// Drawn after the popup, so the root view paints over it.
					mView.getRootView().draw(mCanvas);
		
					mCanvas.restoreToCount(save);
					// Blurring happens only here, right after a new bitmap is rendered. Later
					// pre-draws reuse it until setBlurRadius clears mBitmap.
					applyBlur();
				}
			}
		}
	}
	
	/**
	 * Draws the drawable at the given size with a black DST_OVER color filter, then clears the
	 * filter. Returns null for a null drawable or if creating or drawing the bitmap throws.
	 */
	private Bitmap drawableToBitmap(final Drawable drawable, final int width, final int height) {
	    Bitmap bitmap = null;

	    if (drawable != null) {
	        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.DST_OVER);
	        try {
	            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	            final Canvas canvas = new Canvas(bitmap);
	            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	            drawable.draw(canvas);
	        } catch (Throwable e) {
				Log.e(true, TAG, "Caught Exception in drawableToBitmap", e);
				bitmap = null;
	        }
	        drawable.clearColorFilter();
	    }
	    return bitmap;
	}
	
	
	//height hidden below the visible window frame, counted only when above 100 pixels
	private int getKeyboardHeight(final View view) {
	    final Rect r = new Rect();
	    
	    view.getWindowVisibleDisplayFrame(r);
	    
	    final int heightDiff = view.getRootView().getHeight() - r.bottom;

	    return heightDiff > 100 ? heightDiff : 0;
	}
	

	/**
	 * Initializes lazily, using the context stored by the last constructor or init call. If blur
	 * is disabled in the config, nothing is marked as failed, so each later call tries again.
	 */
	public static RenderScript getRS() {
		if ((sRS == null) && !sDoNotInitRS) {
			initRenderScript(sContext);
		} 
		
		if(sRS == null){
			Log.w(false, TAG, "Returning null RS");
		}
		
		return sRS;
	}

	/**
	 * Any Throwable, including one caused by a null context, sets sDoNotInitRS. The U8_4 element
	 * matches the ARGB_8888 bitmaps that are blurred.
	 */
	public static void initRenderScript(final Context context) {
		if(TeltevikPrivateConfig.getInstance().getUseBlurEffect()){
			try {
				sContext = context.getApplicationContext();
				sRS = RenderScript.create(context.getApplicationContext());
				sScript = ScriptIntrinsicBlur.create(sRS, Element.U8_4(sRS));
			} catch (Throwable e) {
				sDoNotInitRS = true;
				Log.e(true, TAG, "Could not init renderscript", e);
			}
		}
	}

	private boolean viewInLandscape(View view) {
		Configuration config =  view.getResources().getConfiguration();
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Expects drawOffscreenBitmap to have created mBitmap and its allocation. It copies the pixels
	 * in, blurs the allocation onto itself, and copies the result back.
	 */
	public void applyBlur() {
		if(mPerformBlur){
			if (getRS() == null) {
				mPerformBlur = false;
				Log.w(false, TAG, "Not applyig blur cause couldnt create renderscript");
			} else {
				mAllocationBitmap.copyFrom(mBitmap);
				sScript.setRadius(mRadius);
				sScript.setInput(mAllocationBitmap);
				sScript.forEach(mAllocationBitmap);
				mAllocationBitmap.copyTo(mBitmap);
			}
		}
	}

	public void drawToCanvas(final Canvas canvas) {
		if (getRS() == null) {
			mPerformBlur = false;
			Log.w(false, TAG, "RS null in drawToCanvas");
		}

		if(!mPerformBlur || mBitmap == null){
			
			//draw normal background
			final Drawable background = mView.getBackground();
			if (background != null) {
				background.setBounds(0, 0, mView.getWidth(), mView.getHeight());
				background.draw(canvas);
			}
		} else {
		
			if(mask != null){
				//draw the blurred bitmap
				canvas.drawBitmap(mask, new Matrix(), null);
				
			} else {
				// Runs on the first blurred draw only. Later draws reuse mask until setBlurRadius
				// clears it.
				mask = drawableToBitmap(mView.getBackground(), mView.getWidth(), mView.getHeight());
				
				if(mask == null) {
					canvas.drawBitmap(mBitmap, new Matrix(), null);
				} else {
					final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					// With SRC_IN, the upscaled blur is kept only where the mask already has
					// alpha.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					final Canvas canvas2 = new Canvas(mask);
					canvas2.save();
					canvas2.scale(1.0f/BITMAP_SCALE_FACTOR, 1.0f/BITMAP_SCALE_FACTOR);
					canvas2.drawBitmap(mBitmap , 0, 0, paint);
					
					//draw normal background
					final Drawable background = mView.getBackground();
					if (background != null) {
						background.setBounds(0, 0, mask.getWidth(), mask.getHeight());
						// Undoes the scale so the background is drawn at full size on top of the
						// blurred content.
						canvas2.restore();
						background.draw(canvas2);
					}
					canvas.drawBitmap(mask, new Matrix(), null);
				}
			}
		}
	}

	/**
	 * Lets the view recognize when it is being drawn into the offscreen pass.
	 */
	public boolean isOffscreenCanvas(final Canvas canvas) {
		return canvas == mCanvas;
	}

	public void onAttachedToWindow() {
		mView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
	}

	@SuppressLint("MissingSuperCall")
	public void onDetachedFromWindow() {
		mView.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
	}

	// Renders the offscreen blurred bitmap before each draw while the view is visible
	private final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// Always returns true so the frame is never cancelled. Errors are logged instead of
			// being thrown.
			try {
				if (mView.getVisibility() == View.VISIBLE ) {
					drawOffscreenBitmap();
				}
			} catch (Throwable e) {
				Log.e(true, TAG, "Caught Exception in onPreDraw", e);
			}

			return true;
		}
	};

	/**
	 * A zero or negative radius turns blur off. A positive radius is scaled to bitmap pixels, for
	 * example 20 at a factor of 0.25 gives 5, and both caches are cleared so the next pre-draw
	 * renders again.
	 */
	public void setBlurRadius(final float newRadius) {
		if (mView.isInEditMode()) {
			mPerformBlur = false;
			return;
		}

		if (getRS() == null) {
			mPerformBlur = false;
			Log.w(false, TAG, "RS null in setBlurRadius");
		} else {
			if(newRadius <= 0.0f){
				mPerformBlur = false;
			} else {
				mRadius = newRadius*BITMAP_SCALE_FACTOR;
				mBitmap = null;
				mask = null;
				mPerformBlur = TeltevikPrivateConfig.getInstance().getUseBlurEffect();
			}
		}
	}
	
	
}
