/*
 * Draws its text itself on one line and moves it left by two density-scaled pixels every 20 ms.
 * The text starts at the right edge of the scroll width and starts over once it has fully left the
 * left edge. A ticker runnable is posted only while the view is attached; it advances the shared
 * offset and invalidates. onDraw turns the offset into an x position, and onMeasure grows the
 * height to fit a custom baseline.
 */
package com.mz.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * 跑马灯文字：单行文字从滚动宽度的右边滚到完全移出左边，循环往复
 */
public class MarqueeTextView extends TextView {

    private static final long FRAME_MS = 20;

    private float coordinateY;
    private int scrollWidth;
    private float offset;// 已滚动的距离
    private final float step;// 每帧移动的像素

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            float textWidth = getPaint().measureText(getText().toString());
            offset += step;
            // Example: scroll width 300 px, text 200 px, step 6 px. x = 300 - offset reaches -200
            // when offset is 500, so once offset passes 500 the text starts again at x = 300.
            if (offset > currentScrollWidth() + textWidth) {
                offset = 0;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
        step = 2 * getResources().getDisplayMetrics().density;
    }

    /** 文字绘制的基线 y 坐标 */
    public void setCoordinateY(float coordinateY) {
        this.coordinateY = coordinateY;
        requestLayout();
        invalidate();
    }

    /** 文字滚过的宽度 */
    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
        invalidate();
    }

    private int currentScrollWidth() {
        return scrollWidth > 0 ? scrollWidth : getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 保证基线以下的文字也在视图内
        int need = (int) Math.ceil(coordinateY + getPaint().descent()) + getPaddingBottom();
        // Only grows the height, and never when the parent fixes it exactly. For example, baseline
        // 40, descent 10.5 and bottom padding 4 need ceil(50.5) + 4 = 55 px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && need > getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), need);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float y = coordinateY > 0 ? coordinateY : getBaseline();
        canvas.drawText(getText().toString(), currentScrollWidth() - offset, y, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(ticker);
        postDelayed(ticker, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
