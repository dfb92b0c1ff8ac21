/*
 * Draws a filled, anti-aliased circle centred in the view. Its color is read from the layout's
 * circleColor attribute at construction and can be replaced later from a color string.
 */
package com.renrolin.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evbelor.assistive.touch.R;

public class CustomCircleView extends View {

    private int circleCol;
    private String circleText;

    private Paint circlePaint = new Paint();
    private int labelCol;

    public CustomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both default style arguments are 0. A missing attribute leaves the color at 0, which is
        // fully transparent, so nothing visible is drawn.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomCircleView,0,0);

        try {
            // first attribute of the styleable holds the circle color
            circleCol = typedArray.getInteger(R.styleable.CustomCircleView_circleColor,0);

        } finally {
            typedArray.recycle();
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidthHalf = this.getMeasuredWidth()/2;
        int viewHeightHalf = this.getMeasuredHeight()/2;

        // The radius is the smaller half-dimension minus 10 pixels: a 200x120 view gives halves of
        // 100 and 60, so the radius is 50. A side under 20 pixels yields a negative radius.
        int radius = 0;
        if(viewWidthHalf>viewHeightHalf)
            radius=viewHeightHalf-10;
        else
            radius=viewWidthHalf-10;

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleCol);
        canvas.drawCircle(viewWidthHalf, viewHeightHalf,radius,circlePaint);

    }

    public int getCircleColor(){
        return circleCol;
    }

    /**
     * A malformed hex string or an unknown color name is logged and the previous color is kept.
     * The view is redrawn either way.
     */
    public void setCircleColor(String text){
        try {
            circleCol = Color.parseColor(text);
        }catch (IllegalArgumentException e){
            Log.v("exe",""+e.getMessage());
        }
        // invalidate schedules onDraw with the new color, and requestLayout also asks for a fresh
        // measure.
        invalidate();
        requestLayout();
    }
}
