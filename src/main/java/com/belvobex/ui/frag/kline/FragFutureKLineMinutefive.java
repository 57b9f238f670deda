/*
 * Five-minute candle chart tab: the constructor sets type 4, which load sends as the request's
 * type parameter.
 */
package com.belvobex.ui.frag.kline;

/** five-minute candles (type 4). */
public class FragFutureKLineMinutefive extends FragKLineBase {
    public FragFutureKLineMinutefive() { type = 4; }

    public static FragFutureKLineMinutefive newInstance(String symbol) { return init(new FragFutureKLineMinutefive(), symbol); }
}
