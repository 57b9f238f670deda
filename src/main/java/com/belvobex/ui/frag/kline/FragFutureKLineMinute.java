/*
 * Intraday line chart: type keeps its default 0, lineMode makes the chart join closes, and pushed
 * quotes either move the last point of the loaded series or append a new one.
 */
package com.belvobex.ui.frag.kline;

import com.belvobex.model.KLineModel;
import com.belvobex.model.future.FutureDetailModel;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Intraday line (type 0): today's minute closes, moved by pushed quotes. */
public class FragFutureKLineMinute extends FragKLineBase {
    public static FragFutureKLineMinute newInstance(String symbol) { return init(new FragFutureKLineMinute(), symbol); }

    @Override
    boolean lineMode() { return true; }

    /**
     * Only the chart's max and min labels use the scale; until this is called it stays -1 and the
     * labels print unrounded.
     */
    public void setPriceScale(int scale) {
        this.scale = scale;
        draw();
    }

    /** Same minute as the last point: moves it; a new minute: appends a point. */
    public void updateQuote(FutureDetailModel model, Date time) {
        // Quotes that arrive before the history has loaded are dropped, since data is still null.
        if (data == null || model == null || model.getLastPrice() == null || time == null) return;
        BigDecimal p = model.getLastPrice();
        String minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(time);
        KLineModel last = data.isEmpty() ? null : data.get(data.size() - 1);
        // The minute text matches when the last point's time starts with it, so a stored time that
        // carries seconds still counts; any other time starts a point whose open, high and low are
        // the price.
        if (last == null || last.getTime() == null || !last.getTime().startsWith(minute)) {
            last = new KLineModel();
            last.setTime(minute);
            last.setOpen(p);
            last.setHigh(p);
            last.setLow(p);
            data.add(last);
        }
        // Close is set for new and existing points alike, then the chart is redrawn.
        last.setClose(p);
        draw();
    }
}
