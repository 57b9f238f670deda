/*
 * Three-minute candle chart tab: the constructor sets type 3, which load sends as the request's
 * type parameter.
 */
package com.belvobex.ui.frag.kline;

/** three-minute candles (type 3). */
public class FragFutureKLineMinutethree extends FragKLineBase {
    public FragFutureKLineMinutethree() { type = 3; }

    public static FragFutureKLineMinutethree newInstance(String symbol) { return init(new FragFutureKLineMinutethree(), symbol); }
}
