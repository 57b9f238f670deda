/*
 * Order-book tab that never fetches candles: it repaints the last pushed quote into two text
 * blocks. Asks run from level 5 down to level 1 and bids from level 1 to level 5, so the best
 * prices meet in the middle. setSymbol and load both route through updateQuote, which stores the
 * quote even when no view exists yet.
 */
package com.belvobex.ui.frag.kline;

import android.view.View;
import android.widget.TextView;
import com.belvobex.app.R;
import com.belvobex.model.future.FutureDetailModel;
import java.math.BigDecimal;

/** Order book: five ask levels above five bid levels, refreshed by pushed quotes. */
public class FragFutureKLineHand extends FragKLineBase {
    /**
     * Last quote pushed in, kept so load can paint it once the view exists; null means both blocks
     * stay empty.
     */
    private FutureDetailModel model;

    public static FragFutureKLineHand newInstance(String symbol) { return init(new FragFutureKLineHand(), symbol); }

    @Override
    int layoutId() { return R.layout.frag_kline_hand; }

    @Override
    public void setSymbol(String symbol) {
        // Cleared before the base call, whose load then paints empty blocks instead of the
        // previous symbol's book.
        model = null;
        super.setSymbol(symbol);
    }

    @Override
    void load() { updateQuote(model); }

    public void updateQuote(FutureDetailModel m) {
        model = m;
        View v = getView();
        if (v == null) return;
        StringBuilder asks = new StringBuilder(), bids = new StringBuilder();
        if (m != null) {
            BigDecimal[] ap = {m.getAskPrice(), m.getAskPrice2(), m.getAskPrice3(), m.getAskPrice4(), m.getAskPrice5()};
            int[] as = {m.getAskSize(), m.getAskSize2(), m.getAskSize3(), m.getAskSize4(), m.getAskSize5()};
            BigDecimal[] bp = {m.getBidPrice(), m.getBidPrice2(), m.getBidPrice3(), m.getBidPrice4(), m.getBidPrice5()};
            int[] bs = {m.getBidSize(), m.getBidSize2(), m.getBidSize3(), m.getBidSize4(), m.getBidSize5()};
            // i = 0 writes ask 5 (ap[4]) and bid 1 (bp[0]); i = 4 writes ask 1 (ap[0]) and bid 5
            // (bp[4]).
            for (int i = 0; i < 5; i++) {
                line(asks, "卖" + (5 - i), ap[4 - i], as[4 - i]);
                line(bids, "买" + (i + 1), bp[i], bs[i]);
            }
        }
        ((TextView) v.findViewById(R.id.tv_asks)).setText(asks);
        ((TextView) v.findViewById(R.id.tv_bids)).setText(bids);
    }

    private static void line(StringBuilder b, String name, BigDecimal price, int size) {
        // A newline goes only between entries, so five levels give exactly five lines; a null
        // price shows as two dashes.
        if (b.length() > 0) b.append('\n');
        b.append(name).append("    ").append(price == null ? "--" : price.toPlainString()).append("    ").append(size);
    }
}
