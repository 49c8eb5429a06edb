/*
 * Displays a bitmap through a matrix made of two parts. baseMatrix fits the bitmap into the view,
 * and supportMatrix holds the user's zoom and pan; getImageViewMatrix combines them and
 * notifyChange applies the result. A bitmap set before the view has a width is stored as a task
 * that onLayout runs once sizes exist, and every layout refits baseMatrix. Zoom and scroll
 * animations are posted to a Handler as runnables that call back into this view. Scrolls are kept
 * inside the view's edges, and bounded zooms and scrolls recentre the image afterwards.
 */
package com.lanrino.lib.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * This class extends ImageView and is the base class for the pinch/zoom facilities.
 */
public class ImageViewTouchBase extends ImageView {

	// This is the base transformation which is used to show the image initially. It shows the image in its entirety, letterboxing as needed.
	protected Matrix baseMatrix = new Matrix();
	/*
	 * This is the supplementary transformation which reflects what the user has done in terms of zooming and panning. This matrix remains the identity matrix unless the user changes zoom and pan.
	 */
	protected Matrix supportMatrix = new Matrix();
	/**
	 * Notified at the end of every bitmap reset with the new bitmap, which may be null.
	 */
	private BitmapListener bitmapChangedListener;
	/**
	 * Bound to the thread that builds the view; the animation runnables are posted here.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Set when a bitmap arrives before the view has a width, and run once at the next onLayout.
	 */
	protected Runnable pendingLayoutAction = null;

	public ImageViewTouchBase(final Context context) {
		super(context);
		init();
	}

	// Final transformation: baseMatrix followed by supportMatrix.
	protected final Matrix displayMatrix = new Matrix();
	 /**
	  * Caps the fit scale in fitBitmapToView and multiplies the size ratio in computeMaxZoom.
	  */
	 protected final float zoomLimit = 4;
	public ImageViewTouchBase(final Context context, final AttributeSet attr) {
		super(context, attr);
		init();
	}

	/**
	 * Scratch buffer reused by every getMatrixValue call, so reading a value allocates nothing.
	 */
	protected final float[] matrixValues = new float[9];
	/**
	 * Recomputed on each bitmap reset; zoomToBounded never goes past it.
	 */
	protected float maxZoom;
	/**
	 * Stays -1 until the first onLayout; computeMaxZoom divides by these sizes.
	 */
	protected int layoutWidth = -1;
	protected int layoutHeight = -1;
	/**
	 * A single instance whose bitmap and rotation are replaced in place, so references to it see
	 * the current image.
	 */
	protected final RotatedBitmap displayBitmap = new RotatedBitmap(null, 0);

	/**
	 * getScale applies this to supportMatrix, which only receives postScale and postTranslate, so
	 * the X scale equals the user's zoom.
	 */
	protected float getMatrixScale(final Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	protected float getMatrixValue(final Matrix matrix, final int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	/**
	 * The scale is a factor relative to the current zoom, applied around the given pivot, so 2
	 * doubles it.
	 */
	protected void zoomTo(final float scale, final float centerX, final float centerY) {
		supportMatrix.postScale(scale, scale, centerX, centerY);
		notifyChange(UpdateReason.Zoom, getImageViewMatrix());
	}
	protected void animateZoom(final float scale, final float centerX, final float centerY, final float durationMs) {
		final long startTime = System.currentTimeMillis();
		// A linear rate from the current zoom to the target, so going from 1 to 3 over 200 ms
		// gives 0.01 per ms.
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();

		mHandler.post(new ZoomAnimation(this, durationMs, startTime, oldScale, incrementPerMs, centerX, centerY));
	}
	/**
	 * Hands the bitmap to ImageView and records it with its rotation in displayBitmap, which the
	 * other methods read for sizes and null checks.
	 */
	protected void setBitmapWithRotation(final Bitmap bitmap, final int rotation) {
		super.setImageBitmap(bitmap);
		Drawable d = getDrawable();
		if (d != null) {
			d.setDither(true);
		}
		displayBitmap.setBitmap(bitmap);
		displayBitmap.setRotation(rotation);
	}

	/**
	 * Adjusts the requested pan in place, with left as dx and top as dy, so the image keeps its
	 * edges at the view borders. Example: in a 1000-wide view, an image spanning -100 to 1400 with
	 * dx 300 would leave a gap, so dx becomes 100, which puts its left edge at 0.
	 */
	protected void translateInsideBounds(RectF bitmapRect, RectF translationRect) {

		float maxX = getWidth();
		float maxY = getHeight();
		// Without a bitmap the requested translation is returned unchanged.
		if (bitmapRect == null) {
			System.err.println("Bitmap Recangle Null");
			return;
		}
		try {
			// Axes on which the image already fits get no pan.
			if (bitmapRect.top >= 0 && bitmapRect.bottom <= maxY) {
				translationRect.top = 0;
			}
			if (bitmapRect.left >= 0 && bitmapRect.right <= maxX) {
				translationRect.left = 0;
			}
			// Stops a downward pan when the top edge would pass 0 while the image is taller than
			// the view.
			if ((bitmapRect.top + translationRect.top) >= 0 && bitmapRect.bottom > maxY) {
				translationRect.top = (int) (0 - bitmapRect.top);
			}
			if (((bitmapRect.bottom + translationRect.top) <= (maxY - 0 )) && bitmapRect.top < 0) {
				translationRect.top = (int) ((maxY - 0 ) - bitmapRect.bottom);
			}

			// The horizontal checks have no fit condition, so either edge can pull dx back to the
			// border.
			if ((bitmapRect.left + translationRect.left) >= 0) {
				translationRect.left = (int) (0 - bitmapRect.left);
			}
			if ((bitmapRect.right + translationRect.left) <= (maxX - 0 )) {
				translationRect.left = (int) ((maxX - 0 ) - bitmapRect.right);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every matrix change reaches the ImageView through this single setImageMatrix call.
	 */
	protected void notifyChange(final UpdateReason reason, final Matrix matrix) {
		setImageMatrix(matrix);
	}

	/**
	 * Rebuilds the matrix from the bitmap's own transform plus a uniform, centred fit. Example: a
	 * 500x200 bitmap in a 1000x800 view has scales 2 and 4 and uses 2, leaving offsets 0 and
	 * (800-400)/2=200. Small images are enlarged at most 4 times.
	 */
	protected void fitBitmapToView(final RotatedBitmap bitmap, final Matrix matrix) {
		final float viewWidth = getWidth();
		final float viewHeight = getHeight();
		final float bitmapWidth = bitmap.getWidth();
		final float bitmapHeight = bitmap.getHeight();
		matrix.reset();
		final float widthScale = viewWidth / bitmapWidth;
		final float heightScale = viewHeight / bitmapHeight;
		final float scale = Math.min(Math.min(widthScale, zoomLimit), Math.min(heightScale, zoomLimit));
		matrix.postConcat(bitmap.createTransformMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - (bitmapWidth * scale)) / 2, (viewHeight - (bitmapHeight * scale)) / 2);
	}
	/**
	 * The scale is an absolute target, turned into a relative factor, so a target of 3 from a zoom
	 * of 1.5 applies 2. Only the upper bound is enforced.
	 */
	protected void zoomToBounded(float scale, final float centerX, final float centerY) {
		if (scale > maxZoom)
			scale = maxZoom;
		final float oldScale = getScale();
		final float deltaScale = scale / oldScale;
		zoomTo(deltaScale, centerX, centerY);
		onScaleChanged(getScale());
		centerBitmap(true, true);
	}

	protected void animateScroll(final float distanceX, final float distanceY, final float durationMs) {
		final long startTime = System.currentTimeMillis();
		// The ScrollAnimation runnable gets the total distance and start time and moves the image
		// in steps.
		mHandler.post(new ScrollAnimation(this, durationMs, startTime, distanceX, distanceY));
	}
	public void clear() {
		// Clearing is a reset with a null bitmap, which also drops the user's zoom and pan.
		setImageBitmapReset(null, true);
	}
	protected void postPan(final float deltaX, final float deltaY) {
		supportMatrix.postTranslate(deltaX, deltaY);
		notifyChange(UpdateReason.Move, getImageViewMatrix());
	}
	protected void centerBitmap(final boolean vertical, final boolean horizontal) {
		if (displayBitmap.getBitmap() != null) {
			final RectF rect = getCenterOffset(vertical, horizontal);
			// Skips the matrix update when no shift is needed.
			if (rect.left != 0 || rect.top != 0) {
				postPan(rect.left, rect.top);
			}
		}
	}
	/**
	 * Returns the shift that centres an axis smaller than the view, or that closes a gap at an
	 * edge when the image is larger. Example: a view 800 high with an image 400 high at top 100
	 * gives dy=(800-400)/2-100=100. The RectF only carries dx in left and dy in top.
	 */
	protected RectF getCenterOffset(final boolean vertical, final boolean horizontal) {
		float deltaX = 0;
		float deltaY = 0;
		if (displayBitmap.getBitmap() == null) {
			return new RectF(0, 0, 0, 0);
		}
		final RectF rect = getBitmapRect();
		final float height = rect.height();
		final float width = rect.width();
		if (vertical) {
			final int viewHeight = getHeight();
			if (height < viewHeight) {
				deltaY = (viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = getHeight() - rect.bottom;
			}
		}
		if (horizontal) {
			final int viewWidth = getWidth();
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {

				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		return new RectF(deltaX, deltaY, 0, 0);
	}
	public void zoomToCenter(final float scale, final float durationMs) {
		// The zoom pivots on the middle of the view.
		final float viewCenterX = getWidth() / 2f;
		final float viewCenterY = getHeight() / 2f;
		animateZoom(scale, viewCenterX, viewCenterY, durationMs);
	}
	/**
	 * Maps the bitmap's pixel bounds through the combined matrix into view coordinates, or returns
	 * null without a bitmap.
	 */
	protected RectF getBitmapRect() {
		if (displayBitmap.getBitmap() == null) {
			return null;
		}
		final Matrix matrix = getImageViewMatrix();
		final RectF rect = new RectF(0, 0, displayBitmap.getBitmap().getWidth(), displayBitmap.getBitmap().getHeight());
		matrix.mapRect(rect);
		return rect;
	}

	public RotatedBitmap getDisplayBitmap() {
		return displayBitmap;
	}

	/**
	 * Returns the shared displayMatrix, which the next call overwrites; callers that keep it must
	 * copy it.
	 */
	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(supportMatrix);
		return displayMatrix;
	}

	public float getMaxZoom() {
		return maxZoom;
	}
	public float getScale() {
		return getMatrixScale(supportMatrix);
	}

	/**
	 * A float overload that pans the image matrix instead of the view's scroll position.
	 */
	public void scrollBy(final float x, final float y) {
		scrollByBounded(x, y);
	}

	/**
	 * The order matters: first clamp the pan, then apply it, then recentre any axis that now fits
	 * inside the view.
	 */
	protected void scrollByBounded(final float x, final float y) {
		try {
			RectF bitmapRect = getBitmapRect();
			RectF translationRect = new RectF(x, y, 0, 0);
			translateInsideBounds(bitmapRect, translationRect);
			postPan(translationRect.left, translationRect.top);
			centerBitmap(true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void init() {
		// MATRIX scale type is required for setImageMatrix to affect drawing. The constructors
		// call this.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		layoutWidth = right - left;
		layoutHeight = bottom - top;
		// The field is cleared before running so the deferred task runs once, and it runs after
		// the layout sizes are stored.
		final Runnable r = pendingLayoutAction;
		if (r != null) {
			pendingLayoutAction = null;
			r.run();
		}
		// Each layout refits the base matrix to the new size while keeping the user's
		// supportMatrix.
		if (displayBitmap.getBitmap() != null) {
			fitBitmapToView(displayBitmap, baseMatrix);
			notifyChange(UpdateReason.Layout, getImageViewMatrix());
		}
	}

	/**
	 * A hook with no behaviour here; subclasses react to settled zoom changes.
	 */
	protected void onScaleChanged(final float scale) {
	}

	/**
	 * Routes through setBitmapWithRotation so displayBitmap stays in step, with rotation 0.
	 */
	@Override
	public void setImageBitmap(final Bitmap bitmap) {
		setBitmapWithRotation(bitmap, 0);
	}
	public void setImageBitmapReset(final Bitmap bitmap, final int rotation, final boolean reset) {
		RotatedBitmap rotated = new RotatedBitmap(bitmap, rotation);
		setImageRotateBitmapReset(rotated, reset);
	}
	public void setImageBitmapReset(final Bitmap bitmap, final boolean reset) {
		RotatedBitmap rotated = new RotatedBitmap(bitmap, 0);
		setImageRotateBitmapReset(rotated, reset);
	}
	public void setImageRotateBitmapReset(final RotatedBitmap rotatedBitmap, final boolean reset) {
		Log.d("image", "setImageRotateBitmapReset");
		final int viewWidth = getWidth();
		// A width of 0 means the view is not yet laid out, so the request is deferred. A later
		// call replaces any earlier deferred request.
		if (viewWidth <= 0) {
			pendingLayoutAction = new BitmapResetTask(this, rotatedBitmap, reset);
			return;
		}

		if (rotatedBitmap.getBitmap() != null) {
			// The base matrix is fitted before the bitmap is installed; a null bitmap resets it to
			// identity.
			fitBitmapToView(rotatedBitmap, baseMatrix);
			setBitmapWithRotation(rotatedBitmap.getBitmap(), rotatedBitmap.getRotation());
		} else {
			baseMatrix.reset();
			setImageBitmap(null);
		}
		// Without reset, the user's zoom and pan carry over to the new image.
		if (reset) {
			supportMatrix.reset();
		}
		notifyChange(UpdateReason.Reset, getImageViewMatrix());
		// Computed after setBitmapWithRotation so it reads the new bitmap.
		maxZoom = computeMaxZoom();

		if (bitmapChangedListener != null) {
			bitmapChangedListener.onBitmapChanged(rotatedBitmap.getBitmap());
		}

	}
	public void setOnBitmapChangedListener(final BitmapListener listener) {
		bitmapChangedListener = listener;
	}

	/**
	 * The larger ratio of bitmap size to layout size, times 4. A 2000x1000 bitmap in a 1000x800
	 * layout gives ratios 2 and 1.25, so the maximum zoom is 8. Without a bitmap it is 1.
	 */
	protected float computeMaxZoom() {
		if (displayBitmap.getBitmap() == null) {
			return 1F;
		}
		float fw = (float) displayBitmap.getWidth() / (float) layoutWidth;
		float fh = (float) displayBitmap.getHeight() / (float) layoutHeight;
		return Math.max(fw, fh) * zoomLimit;
	}
}
