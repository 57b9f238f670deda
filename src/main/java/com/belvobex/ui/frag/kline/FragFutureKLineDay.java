/*
 * Daily candle chart tab: the constructor sets type 1, which load sends as the request's type
 * parameter.
 */
package com.belvobex.ui.frag.kline;

/** daily candles (type 1). */
public class FragFutureKLineDay extends FragKLineBase {
    public FragFutureKLineDay() { type = 1; }

    public static FragFutureKLineDay newInstance(String symbol) { return init(new FragFutureKLineDay(), symbol); }
}
