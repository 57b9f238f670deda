/*
 * Draws a list of candles, or a line of closes, to fill the view. onDraw finds the price range,
 * maps each price to a y between a top and a bottom margin, and spaces the points evenly across
 * the width. setData stores the list, the mode and the label scale, then invalidates. hi, lo, top
 * and bottom are scratch values that onDraw sets for y to use.
 */
package com.belvobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.belvobex.app.R;
import com.belvobex.model.KLineModel;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/** Candles (red rise, green fall) or a line of closes, with the max and min price labelled. */
public class KLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<KLineModel> data;
    private boolean lineMode;
    private int scale;
    /**
     * The range used by y, which may be wider than the real max and min.
     */
    private double hi, lo;
    private float top, bottom;

    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(2);
    }

    public void setData(List<KLineModel> data, boolean lineMode, int scale) {
        this.data = data;
        this.lineMode = lineMode;
        this.scale = scale;
        invalidate();
    }

    /**
     * Linear map with hi at the top and lo at the bottom: hi 110, lo 100, top 20, bottom 220 and
     * price 105 give 20 + 0.5 * 200 = 120.
     */
    private float y(BigDecimal v) { return top + (float) ((hi - v.doubleValue()) / (hi - lo) * (bottom - top)); }

    /**
     * A negative scale prints the value unrounded.
     */
    private String label(BigDecimal v) { return scale >= 0 ? v.setScale(scale, RoundingMode.HALF_UP).toPlainString() : v.toPlainString(); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.isEmpty()) return;
        BigDecimal max = null, min = null;
        for (KLineModel k : data) {
            // In line mode the range spans closes only; a null price here throws.
            BigDecimal h = lineMode ? k.getClose() : k.getHigh(), l = lineMode ? k.getClose() : k.getLow();
            if (max == null || h.compareTo(max) > 0) max = h;
            if (min == null || l.compareTo(min) < 0) min = l;
        }
        hi = max.doubleValue();
        lo = min.doubleValue();
        // A flat series would divide by zero in y; widening 50..50 to 49..51 puts the line at
        // mid-height.
        if (hi == lo) { hi += 1; lo -= 1; }
        // The margin is one text height plus 4 px, leaving room for the labels above and below the
        // plot.
        top = paint.getTextSize() + 4;
        bottom = getHeight() - top;
        // Each point gets an equal slot and sits at its centre: width 700 and 10 points give step
        // 70 and a first x of 35.
        float step = (float) getWidth() / data.size();
        int red = getResources().getColor(R.color.red), green = getResources().getColor(R.color.green);
        // Only the line uses this colour; candles set their own colour on each pass.
        paint.setColor(getResources().getColor(R.color.text_main));
        float px = 0, py = 0;
        for (int i = 0; i < data.size(); i++) {
            KLineModel k = data.get(i);
            float x = step * i + step / 2;
            if (lineMode) {
                float cy = y(k.getClose());
                if (i > 0) canvas.drawLine(px, py, x, cy, paint);
                px = x;
                py = cy;
            } else {
                // Red when close is at or above open, so an unchanged candle is red.
                paint.setColor(k.getClose().compareTo(k.getOpen()) >= 0 ? red : green);
                canvas.drawLine(x, y(k.getHigh()), x, y(k.getLow()), paint);
                float o = y(k.getOpen()), c = y(k.getClose());
                // The body spans 70% of the slot; the +2 keeps a body visible when open equals
                // close.
                canvas.drawRect(x - step * 0.35f, Math.min(o, c), x + step * 0.35f, Math.max(o, c) + 2, paint);
            }
        }
        paint.setColor(getResources().getColor(R.color.text_second));
        // The labels show the real max and min, not the widened range.
        canvas.drawText(label(max), 4, top - 4, paint);
        canvas.drawText(label(min), 4, getHeight() - 4, paint);
    }
}
