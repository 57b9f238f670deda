/*
 * Stop-loss picker: one row per option, showing its fee prefixed by the currency sign. Row i
 * reports (0, i), which is an index into the list.
 */
package com.belvobex.view.popup;

import android.content.Context;

import com.belvobex.model.future.FuturesStopLossOrProfit;

import java.util.ArrayList;
import java.util.List;

public class StopLossPopup extends ListPopup {
    public interface StopLossSelectListener extends SelectListener {
    }

    private List<FuturesStopLossOrProfit> data;
    private String sign;

    public StopLossPopup(Context context, List<FuturesStopLossOrProfit> data, int width, String currencySign) {
        super(context, width);
        setData(data, currencySign);
    }

    public void setData(List<FuturesStopLossOrProfit> data, String currencySign) {
        this.data = data;
        // A null sign becomes empty, so the rows show the bare fee.
        sign = currencySign == null ? "" : currencySign;
        refresh();
    }

    @Override
    protected List<String> rows() {
        List<String> r = new ArrayList<>();
        // Sign $ and fee 500 give $500.
        if (data != null) for (FuturesStopLossOrProfit m : data) r.add(sign + m.getStopLossFee());
        return r;
    }
}
