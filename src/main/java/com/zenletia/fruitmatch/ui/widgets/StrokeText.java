/*
 * Draws text with a black outline. onDraw first strokes the current text with a black 8-pixel
 * STROKE paint, centred horizontally on the baseline, then lets the superclass paint the normal
 * fill on top. A second TextView, outlineTextView, is kept in step with this view through
 * setLayoutParams, onMeasure and onLayout. Whenever its text differs, onMeasure copies the text
 * across and applies the baloo font asset to both views.
 */
package com.zenletia.fruitmatch.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

// 描黑边
// 支持直接文本
public class StrokeText extends AppCompatTextView {
    /**
     * Created on the first onDraw and reused; all its settings are copied again on every draw.
     */
    private TextPaint  strokePaint;
    /**
     * Built with the same constructor arguments as this view, so it gets the same XML attributes.
     */
    private TextView outlineTextView = null;
    private Context context;
    public StrokeText(Context context) {
        super(context);
        this.context = context;
        outlineTextView = new TextView(context);
    }

    public StrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        outlineTextView = new TextView(context, attrs);
    }

    public StrokeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        outlineTextView = new TextView(context, attrs, defStyle);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        // The font is loaded from assets again on every measure pass.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/baloo.ttf");

        CharSequence s = outlineTextView.getText();

        // check if the text has changed
        if (s == null || !s.equals(getText()))
        {
            // This runs when the copied text is null or differs, for example on the first measure
            // after setText. postInvalidate then schedules a redraw with the new font.
            outlineTextView.setText(getText());
            outlineTextView.setTypeface(customFont);
            setTypeface(customFont);
            postInvalidate();
        }
        // It is measured with the same specs this view received.
        outlineTextView.measure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed,int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);
        // It is laid out with the same parent-relative bounds as this view.
        outlineTextView.layout(left,top,right,bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/baloo.ttf");

        if (strokePaint == null) {
            strokePaint = new android.text.TextPaint();
        }

        // Size, flags and alpha come from the fill paint so the outline lines up with the drawn
        // glyphs.
        TextPaint paint = this.getPaint();
        strokePaint.setTextSize(paint.getTextSize());
        strokePaint.setTypeface(customFont);
        strokePaint.setFlags(paint.getFlags());
        strokePaint.setAlpha(paint.getAlpha());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#000000"));
        // The stroke straddles each glyph edge, so about 4 px shows outside the fill.
        strokePaint.setStrokeWidth(8f);

        String overflowText = this.getText().toString();
        float measuredTextWidth = strokePaint.measureText(overflowText);
        // Padding and gravity are ignored here, e.g. a view 200 px wide with text 120 px wide
        // gives an x of 40.
        float centeringOffset = (this.getWidth()-measuredTextWidth)/2.0f;
        canvas.drawText(overflowText, centeringOffset, this.getBaseline(), strokePaint);

        // Drawing the fill last covers the inner half of the stroke.
        super.onDraw(canvas);
    }

}
