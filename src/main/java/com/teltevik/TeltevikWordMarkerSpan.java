package com.teltevik;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Replaces a text range with a rendered marker view. Its width drives the cursor position, and it
 * may grow the line height.
 */
public class TeltevikWordMarkerSpan extends ReplacementSpan {

    protected View buttonView;

    public TeltevikWordMarkerSpan(Context context, CharSequence text, float textSize) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        TextView markerView = (TextView)inflater.inflate(R.layout.teltevik_contextual_suggestions_marker, null);

        markerView.setText(text);
        // The size is in pixels, so callers pass an already scaled value.
        markerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        buttonView = markerView;
    }

    private void prepView() {
        // UNSPECIFIED lets the view take its natural size. Laying it out at (0,0) makes getRight
        // and getBottom equal its width and height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        buttonView.measure(widthSpec, heightSpec);
        buttonView.layout(0, 0, buttonView.getMeasuredWidth(), buttonView.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        //setup required state for drawing the buttonView
        prepView();
        //these lines move the draw point for the underlying buttonView from (0,0) to where
        //we want it
        canvas.save();
        // Shifts the view down so its bottom sits on the line's bottom.
        canvas.translate(x, bottom - buttonView.getBottom());
        buttonView.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {

        //setup required state for determining the width of the buttonView
        prepView();

        //fm can be null
        if (fm != null) {
            //this extends the font metrics to fit the buttonView.
            //only has an effect when the buttonView is taller than the font
            int imgH = buttonView.getMeasuredHeight();
            int fontH = fm.descent - fm.ascent;
            // The extra height is split across ascent and descent, with the odd pixel going below.
            // For example, imgH 50 and fontH 45 give need 5: descent grows by 3 and ascent by 2.
            if (imgH > fontH) {
                int need = imgH - fontH;
                fm.descent += need - (need / 2);
                fm.ascent -= need / 2;
                fm.bottom += need - (need / 2);
                fm.top -= need / 2;
            }
        }

        //return the buttonView width so Android can place the text cursor correctly
        return buttonView.getRight();
    }

    public void setSelected(EditText editText, boolean isSelected) {
        buttonView.setSelected(isSelected);
        Editable editableText = editText.getText();
        // Only the marker view changes state. Re-adding the span is what makes the text redraw
        // with it.
        int end = editableText.getSpanEnd(this);
        int start = editableText.getSpanStart(this);
        if(start != -1 && end != -1) { // if the span was removed from the text, start-end will be -1
            // re-set the span at the same range so the text redraws it
            editableText.removeSpan(this);
            // Any flags the span had before are replaced by SPAN_EXCLUSIVE_EXCLUSIVE.
            editableText.setSpan(this, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
