/*
 * One-minute candle chart tab: the constructor sets type 2, which load sends as the request's type
 * parameter.
 */
package com.belvobex.ui.frag.kline;

/** one-minute candles (type 2). */
public class FragFutureKLineMinuteOne extends FragKLineBase {
    public FragFutureKLineMinuteOne() { type = 2; }

    public static FragFutureKLineMinuteOne newInstance(String symbol) { return init(new FragFutureKLineMinuteOne(), symbol); }
}
