/*
 * Extends AppCompatTextView with two independent features: a fit search that lowers the text size
 * one step at a time from a stored maximum until the text fits the inner box, rerun whenever the
 * view's size changes, and an outline pass drawn before the normal fill. The resize listener hears
 * each fit with the old and new sizes.
 */
package com.dralavo.shareimageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that fits its text into its box (setAndApplyFontMax) and draws an outline under
 * the glyphs. setTextSize alone does not refit.
 */
public class AutoSizedTextView extends AppCompatTextView {

    public interface OnResizeListener {
        void onResize(AppCompatTextView view, float oldSize, float newSize);
    }

    private OnResizeListener resizeListener;
    /**
     * Zero until setAndApplyFontMax is called; onSizeChanged refits only while it is positive.
     */
    private float fontMax;
    private float strokeWidth;
    private int strokeColor;
    /**
     * True only during the outline pass, so invalidate can ignore the colour changes made inside
     * onDraw.
     */
    private boolean drawingStroke;

    public AutoSizedTextView(Context context) {
        super(context);
    }

    public AutoSizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    /**
     * Keeps max and sets the largest size up to max, in whole pixels, at which the text fits. A
     * view without a size yet is fitted once it gets one.
     */
    public void setAndApplyFontMax(float max) {
        fontMax = max;
        // The inner box excludes padding and compound drawables; before layout these come out zero
        // or less and the fit waits for onSizeChanged.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float size = max;
        // Example: with max 40 and text that first fits at 31, sizes 40 down to 31 are tried and
        // 31 is kept. The loop also stops once size is 1 or less, keeping that size even if the
        // text still overflows.
        while (size > 1 && !fits(size, width, height)) {
            size--;
        }
        float oldSize = getTextSize();
        // Pixel units, so the size matches what fits measured with TextPaint.setTextSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (resizeListener != null) {
            resizeListener.onResize(this, oldSize, size);
        }
    }

    private boolean fits(float size, int width, int height) {
        // A copy, so measuring at trial sizes leaves the view's own paint unchanged.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        String text = getText().toString();
        // A word wider than the box would be broken inside the word.
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // Lays the text out at the inner width with the view's own font padding setting, so the
        // height compares against the same box the view draws in.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setIncludePad(getIncludeFontPadding()).build();
        return layout.getHeight() <= height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fontMax > 0) {
            setAndApplyFontMax(fontMax);
        }
    }

    /**
     * Draws the text twice: the outline in the stroke colour, then the fill over it. The colour
     * swaps do not invalidate, or drawing would never stop.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // Kept so the fill colours, including state colours, come back after the outline.
            ColorStateList fill = getTextColors();
            drawingStroke = true;
            setTextColor(strokeColor);
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            super.onDraw(canvas);
            // Restored before the fill pass; otherwise the second draw would also be an outline.
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(fill);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
