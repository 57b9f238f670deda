/*
 * Fifteen-minute candle chart tab: the constructor sets type 5, which load sends as the request's
 * type parameter.
 */
package com.belvobex.ui.frag.kline;

/** fifteen-minute candles (type 5). */
public class FragFutureKLineMinutefifteen extends FragKLineBase {
    public FragFutureKLineMinutefifteen() { type = 5; }

    public static FragFutureKLineMinutefifteen newInstance(String symbol) { return init(new FragFutureKLineMinutefifteen(), symbol); }
}
