package com.teltevik.blur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;

import com.teltevik.Log;
import com.teltevik.R;
import com.teltevik.ViewUtils;

import java.util.Locale;

/**
 * A LinearLayout whose background is a rounded bubble with a triangular pointer on its bottom or
 * top edge. The fill and outline layers share one PathShape, so both always trace the same
 * outline.
 */
public class ContextualBubbleView extends BlurLinearLayout
{
    private static final String TAG = null;

    private static final int DEFAULT_POINTER_HEIGHT = 15;
    private static final int DEFAULT_POINTER_WIDTH = 15;
    private static final int DEFAULT_CORNER_RADIUS = 12;
    private static final int DEFAULT_BUBBLE_COLOR = 0x66000000;
    private static final int DEFAULT_BUBBLE_OUTLINE_COLOR = 0xFF000000;
    private static final int DEFAULT_BUBBLE_GRADIENT_TOP_COLOR = 0x66000000;
    private static final int DEFAULT_BUBBLE_GRADIENT_BOTTOM_COLOR = 0x66000000;
    private static final int DEFAULT_SHADOW_COLOR = 0xFF888888;
    private static final int DEFAULT_SHADOW_RADIUS = 0;
    private static final int DEFAULT_SHADOW_OFFSET_X = 0;
    private static final int DEFAULT_SHADOW_OFFSET_Y = 0;
    private static final int DEFAULT_BUBBLE_OUTLINE_WIDTH = 1;
    
    private ShapeDrawable outlineLayer;
    private ShapeDrawable fillLayer;
    private PathShape pathShape;
    private Path bubblePath;
    private float pointerCenter; //In px this is the relative to the screen location where the pointer will point towards
    
    int pointerHeight = DEFAULT_POINTER_HEIGHT;
    private int pointerWidth  = DEFAULT_POINTER_WIDTH;
    private int cornerRadius  = DEFAULT_CORNER_RADIUS;

    private int bubbleColor = DEFAULT_BUBBLE_COLOR;
    private int bubbleOutlineColor = DEFAULT_BUBBLE_OUTLINE_COLOR;
    private int shadowColor = DEFAULT_SHADOW_COLOR;
    private int bubbleGradientTopColor = DEFAULT_BUBBLE_GRADIENT_TOP_COLOR;
    private int bubbleGradientBottomColor = DEFAULT_BUBBLE_GRADIENT_BOTTOM_COLOR;
    private int shadowRadius = DEFAULT_SHADOW_RADIUS;
    private int shadowOffsetX = DEFAULT_SHADOW_OFFSET_X;
    private int shadowOffsetY = DEFAULT_SHADOW_OFFSET_Y;
    private int bubbleOutlineWidth = DEFAULT_BUBBLE_OUTLINE_WIDTH;
    
    private boolean forceLayout = false; //In some usecases, we want to force the view to layout again, even if onLayout says that no changes were made to the bounds.
    private boolean arrowDown = true; //If its not arrowDown, it must be up cause its one of the two :)  
    
    

    public ContextualBubbleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    
    public ContextualBubbleView(Context context)
    {
        super(context);
        initAttributes(context, null);
    }
    
    
	/**
	 * Rebuilds bubblePath for a box in local pixels that onLayout has already inset by half the
	 * outline width. When the pointer has no room, a plain rounded rect is drawn instead.
	 * pointerWidth is then left at -1, so later layouts also draw without a pointer.
	 */
	private void calculateBubblePath(float left, float top, float right, float bottom)
    {
        bubblePath.reset();
        final float height = bottom - top;
        // This is half the pointer base: the tip is at pointerX and the base spans pointerX ±
        // horizontalPadding. For example, a width of 15 gives 7.5.
        final float horizontalPadding = (pointerWidth / 2f);
        
        //The pointer must stay clear of the rounded corners
        final float minPointerX = left + cornerRadius + horizontalPadding;
        // Example: left 0.5, right 199.5, corner 12, pointer 15 gives a pointer range of 20..180.
        final float maxPointerX = right - cornerRadius - horizontalPadding;
        float pointerX = pointerCenter;
        
        float cornerDiameter = cornerRadius * 2;
        
        //This is in order to draw the pointerX in the absolute position, like its geting from onTouch, because we use layout to position him in relative position, and this might be different.
        pointerX -= ViewUtils.getRelativeLeftToViewRoot(this);
                
        // The straight edge between the two corners must fit the pointer base. For example, a
        // width of 30 with 24 taken by corners leaves 6, which is less than 15, so no pointer is
        // drawn and the box narrows to one corner diameter.
        if ((right - left - (cornerDiameter)) < pointerWidth)
        {
            Log.w(true, TAG, String.format(Locale.US, "Not showing pointer cause there is not enough room for it. L:%s, T:%s, R:%s, B:%s, Pointer width:%s", left, top, right, bottom, pointerWidth));
            //Draw the path without a pointer
            pointerWidth = -1;
            right = left + (cornerDiameter);
        }
        
        // A box shorter than two corners is stretched to exactly one diameter and loses its
        // pointer. Clamping is skipped here because no pointer is drawn.
        if (height < (cornerDiameter))
        {
            //TODO: Should the height really be the corner diameter, or bigger then it?
            Log.w(true, TAG, String.format(Locale.US, "Setting path height to cornerDiameter as it is less then corner diameter. L:%s, T:%s, R:%s, B:%s, cornerDiameter:%s", left, top, right, bottom, cornerDiameter));
            bottom = top + cornerDiameter;
            pointerWidth = -1;
        }
        else
        {
            // This keeps the tip between the two corners even when the touch point lies outside
            // the bubble.
            if (minPointerX > pointerX)
            {
                pointerX = minPointerX;
            }
            else if (maxPointerX < pointerX)
            {
                pointerX = maxPointerX;
            }
        }
        
        // These are the x values where the horizontal edges meet the corner arcs. They are used
        // for both top and bottom edges, whatever the names say.
        final float bottomRight = right - cornerRadius;
        final float bottomLeft = left + cornerRadius;
        final float topYAxis = top + cornerRadius;
        final float bottomYAxis = bottom - cornerRadius;
        // One rect the size of a corner circle is moved with offsetTo for each corner in turn.
        RectF arcRect = new RectF(0, 0, cornerDiameter, cornerDiameter);
        
        if (pointerHeight > 0 && pointerWidth > 0)
        {
            if (arrowDown)
            {
                // With the arrow down, the body ends pointerHeight above bottom and only the tip
                // touches bottom.
                float bottomYAxisWithPointer = bottom - pointerHeight; //This is where the bottom is with the pointer
                
                //Draw counter-clockwise.
                bubblePath.moveTo(pointerX, bottom);
                bubblePath.lineTo(pointerX + horizontalPadding, bottom - pointerHeight);
                bubblePath.lineTo(bottomRight, bottomYAxisWithPointer);
                arcRect.offsetTo(right - cornerDiameter, bottomYAxisWithPointer - cornerDiameter);
                // A negative sweep keeps the counter-clockwise walk. arcTo joins from the current
                // point with a line, so each lineTo must end where the next arc starts.
                bubblePath.arcTo(arcRect, 90, -90);//bottom right corner.
                bubblePath.lineTo(right, topYAxis);
                arcRect.offsetTo(right - cornerDiameter, top);
                bubblePath.arcTo(arcRect, 0, -90);//top right corner.
                bubblePath.lineTo(bottomLeft, top);
                arcRect.offsetTo(left, top);
                bubblePath.arcTo(arcRect, 270, -90);//top left corner.
                // The left edge stops one radius above the lowered bottom, which is where the
                // bottom-left arc begins.
                bubblePath.lineTo(left, bottomYAxisWithPointer - cornerRadius);
                arcRect.offsetTo(left, bottomYAxisWithPointer - cornerDiameter);
                bubblePath.arcTo(arcRect, 180, -90);//bottom left corner.
                bubblePath.lineTo(pointerX - horizontalPadding, bottom - pointerHeight);
                
                bubblePath.lineTo(pointerX, bottom);
                bubblePath.close();
            }
            else
            {
                // This mirrors the arrow-down case: the body starts pointerHeight below top and
                // the tip touches top.
                float topYAxisWithPointer = top + pointerHeight; //This is where the top is with the pointer
                
                //Draw counter-clockwise.
                bubblePath.moveTo(pointerX, top);
                bubblePath.lineTo(pointerX - horizontalPadding, top + pointerHeight);
                bubblePath.lineTo(bottomLeft, topYAxisWithPointer);
                arcRect.offsetTo(left, topYAxisWithPointer);
                bubblePath.arcTo(arcRect, 270, -90);//top left corner.
                bubblePath.lineTo(left, bottomYAxis);
                arcRect.offsetTo(left, bottom - cornerDiameter);
                bubblePath.arcTo(arcRect, 180, -90);//bottom left corner.
                bubblePath.lineTo(bottomRight, bottom);
                arcRect.offsetTo(right - cornerDiameter, bottom - cornerDiameter);
                bubblePath.arcTo(arcRect, 90, -90);//bottom right corner.
                // The right edge stops one radius below the lowered top, which is where the
                // top-right arc begins.
                bubblePath.lineTo(right, topYAxisWithPointer + cornerRadius);
                arcRect.offsetTo(right - cornerDiameter, topYAxisWithPointer);
                bubblePath.arcTo(arcRect, 0, -90);//top right corner.
                bubblePath.lineTo(pointerX + horizontalPadding, topYAxisWithPointer);
                
                
                bubblePath.lineTo(pointerX, top);
                bubblePath.close();
            }
        }
        else
        {
        	// Without a pointer the rounded rect covers the whole (possibly enlarged) box.
        	bubblePath.addRoundRect(new RectF(left, top, right, bottom), cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }
    
    
    /**
     * The gradient is vertical in local coordinates, from y 0 to the height; left and right are
     * ignored.
     */
    private LinearGradient calculateGradient(int left, int top, int right, int bottom)
    {
    	return new LinearGradient(0, 0, 0, bottom - top, bubbleGradientTopColor, bubbleGradientBottomColor, Shader.TileMode.CLAMP);
    }
    
    /**
     * Reads the XML attributes, sizes the view, builds the fill and outline background, and sets
     * padding for the default downward arrow.
     */
    private void initAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TeltevikContextualBubbleView);
        
        // The defaults are returned as raw pixels, not dp, when an attribute is absent.
        pointerHeight = typedArray.getDimensionPixelSize(R.styleable.TeltevikContextualBubbleView_androidPointerHeight, DEFAULT_POINTER_HEIGHT);
        pointerWidth = typedArray.getDimensionPixelSize(R.styleable.TeltevikContextualBubbleView_androidPointerWidth, DEFAULT_POINTER_WIDTH);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.TeltevikContextualBubbleView_androidCornerRadius, DEFAULT_CORNER_RADIUS);
        
        bubbleColor = typedArray.getColor(R.styleable.TeltevikContextualBubbleView_androidBubbleColor, DEFAULT_BUBBLE_COLOR);
        bubbleOutlineColor = typedArray.getColor(R.styleable.TeltevikContextualBubbleView_androidBubbleOutlineColor, DEFAULT_BUBBLE_OUTLINE_COLOR);
        bubbleOutlineWidth = typedArray.getDimensionPixelSize(R.styleable.TeltevikContextualBubbleView_androidBubbleOutlineWidth, DEFAULT_BUBBLE_OUTLINE_WIDTH);
        shadowColor = typedArray.getColor(R.styleable.TeltevikContextualBubbleView_androidShadowColor, DEFAULT_SHADOW_COLOR);
        shadowRadius = typedArray.getDimensionPixelSize(R.styleable.TeltevikContextualBubbleView_androidShadowRadius, DEFAULT_SHADOW_RADIUS);
        shadowOffsetX = typedArray.getDimensionPixelOffset(R.styleable.TeltevikContextualBubbleView_androidShadowOffsetX, DEFAULT_SHADOW_OFFSET_X);
        shadowOffsetY = typedArray.getDimensionPixelOffset(R.styleable.TeltevikContextualBubbleView_androidShadowOffsetY, DEFAULT_SHADOW_OFFSET_Y);
        bubbleGradientTopColor = typedArray.getColor(R.styleable.TeltevikContextualBubbleView_androidBubbleGradientTopColor, DEFAULT_BUBBLE_GRADIENT_TOP_COLOR);
        bubbleGradientBottomColor = typedArray.getColor(R.styleable.TeltevikContextualBubbleView_androidBubbleGradientBottomColor, DEFAULT_BUBBLE_GRADIENT_BOTTOM_COLOR);
        
        typedArray.recycle();
        
        // Example with the defaults: 15 + 24 + 1 = 40 px for both minimum width and minimum
        // height.
        final int minWidth = pointerWidth + (cornerRadius * 2) + bubbleOutlineWidth;
        final int minHeight =  pointerHeight + (cornerRadius * 2) + bubbleOutlineWidth;
        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);
        
        // The pointer starts centred on the minimum width, for example at 20.
        pointerCenter = (float) minWidth / 2f;
        arrowDown = true; //Default direction, this can be changed by calling setArrowUp or setArrowDown
        
        bubblePath = new Path();
        // This is only a placeholder size. onLayout swaps in a PathShape sized to the real view so
        // the path maps 1:1 to pixels.
        pathShape = new PathShape(bubblePath, minWidth, minHeight);
        
        fillLayer = new ShapeDrawable(pathShape);
        fillLayer.getPaint().setStyle(Paint.Style.FILL);
        fillLayer.getPaint().setColor(bubbleColor);
        fillLayer.getPaint().setAntiAlias(true);
        

        outlineLayer = new ShapeDrawable(pathShape);
        outlineLayer.getPaint().setStyle(Paint.Style.STROKE);
        outlineLayer.getPaint().setColor(bubbleOutlineColor);
        outlineLayer.getPaint().setStrokeWidth(bubbleOutlineWidth);
        outlineLayer.getPaint().setAntiAlias(true);

        LayerDrawable layers = new LayerDrawable(new Drawable[]{
											        fillLayer, outlineLayer
											    });
        
    	// Padding is saved before setBackgroundDrawable, because setting a background can replace
    	// the view's padding with the drawable's own.
    	int oldPaddingLeft = getPaddingLeft();
    	int oldPaddingTop = getPaddingTop();
    	int oldPaddingRight = getPaddingRight();
    	int oldPaddingBottom = getPaddingBottom();
        
        setBackgroundDrawable(layers);
        
        // The corner radius is added on both sides so content clears the corners, and
        // pointerHeight goes at the bottom because the arrow starts down. Example: 12 on top, 27
        // on the bottom.
        setPadding(oldPaddingLeft, oldPaddingTop + cornerRadius, oldPaddingRight, oldPaddingBottom + cornerRadius + pointerHeight);//set the default padding for where the pointer is down.
    }
    
    /**
     * Sets the pointer location and requests a new layout.
     * @param pointerCenter relative center X cord, The center is relative to the current root parent at 0 location. Its the one you get in ScrollableViews onTouch.
     */
    private void setArrowLocation(float pointerCenter)
    {
        // forceLayout is set because moving the pointer does not change bounds, so onLayout would
        // otherwise see changed == false and keep the old path.
        this.pointerCenter = pointerCenter;
        forceLayout = true;
        requestLayout();
    }
    
    /**
     * Notice that we change the view padding too.
     * This method sets the Arrow Direction to be arrowDown
     * @param pointerCenter The center is relative to the current root parent at 0 location. Its the one you get in ScrollableViews onTouch. This should be the relative location in pixels of the center of the pointer
     */
    public void setArrowDown(float pointerCenter)
    {
        // The pointerHeight padding moves from top to bottom only on an actual direction change.
        // Repeated calls leave padding as is.
        if (!arrowDown)
        {
            int oldPaddingLeft = getPaddingLeft();
            int oldPaddingTop = getPaddingTop();
            int oldPaddingRight = getPaddingRight();
            int oldPaddingBottom = getPaddingBottom();
            
            setPadding(oldPaddingLeft, oldPaddingTop - pointerHeight, oldPaddingRight, oldPaddingBottom + pointerHeight);
        }

        arrowDown = true;
        setArrowLocation(pointerCenter);
    }
    
    
    /**
     * This method sets the Arrow Direction to be arrowUp
     * @param pointerCenter The center is relative to the current root parent at 0 location. Its the one you get in ScrollableViews onTouch. This should be the relative location in pixels of the center of the pointer
     */
    public void setArrowUp(float pointerCenter)
    {
        // The pointerHeight padding moves from bottom to top only when switching from down to up.
        if (arrowDown)
        {
        	int oldPaddingLeft = getPaddingLeft();
        	int oldPaddingTop = getPaddingTop();
        	int oldPaddingRight = getPaddingRight();
        	int oldPaddingBottom = getPaddingBottom();

            setPadding(oldPaddingLeft, oldPaddingTop + pointerHeight, oldPaddingRight, oldPaddingBottom - pointerHeight);
        }
        
        arrowDown = false;
        setArrowLocation(pointerCenter);
    }
    
    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);        
        // The path is rebuilt only when bounds change or a pointer move forced it.
        if (changed || forceLayout)
        {
            float oldLeft = 0;
            float oldTop = 0;
            float oldRight = right - left;
            float oldBottom = bottom - top;
            // A stroke is centred on the path, so insetting by half its width keeps the outline
            // inside the view. Example: width 1 gives a 0.5 inset.
            float adjustedOutlineWidth = 0.5f * (float) bubbleOutlineWidth;
            oldLeft += adjustedOutlineWidth;
            oldTop += adjustedOutlineWidth;
            oldRight -= adjustedOutlineWidth;
            oldBottom -= adjustedOutlineWidth;
            calculateBubblePath(oldLeft, oldTop, oldRight, oldBottom);
            
            
            
            int width = right - left;
            int height = bottom - top;
            fillLayer.setIntrinsicWidth(width);
            fillLayer.setIntrinsicHeight(height);
            fillLayer.setBounds(0, 0, width, height);
            
            outlineLayer.setIntrinsicWidth(width);
            outlineLayer.setIntrinsicHeight(height);
            outlineLayer.setBounds(0, 0, width, height);
            
            LayerDrawable layers = (LayerDrawable) getBackground();
            layers.setBounds(0, 0, width, height);
            
            // A new shape is used whose base size equals the view size, so the path drawn in local
            // pixels is not scaled. Both layers get the same instance.
            pathShape = new PathShape(bubblePath, width, height);
            fillLayer.setShape(pathShape);
            outlineLayer.setShape(pathShape);
            
            // This is cleared so later passes rebuild only when bounds change again.
            forceLayout = false;
        }
    }
    
    
}
