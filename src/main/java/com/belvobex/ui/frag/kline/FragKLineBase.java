/*
 * Base for every chart tab. A subclass constructor sets type, newInstance stores the symbol, and
 * onViewCreated finds the chart and calls load. load sends a GET with the type as a parameter,
 * replaces data on success and calls draw, which hands data, lineMode and scale to KLineView.
 * setSymbol clears the series and reloads it.
 */
package com.belvobex.ui.frag.kline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.belvobex.app.R;
import com.belvobex.base.ApiClient;
import com.belvobex.callback.ResponseCallback;
import com.belvobex.config.ApiUrls;
import com.belvobex.config.HttpMethod;
import com.belvobex.model.KLineModel;
import com.belvobex.parser.ApiParser;
import com.belvobex.view.KLineView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Chart tab of the contract screen: loads the candles of "symbol/contractNo" for its type (the tab index). */
public class FragKLineBase extends Fragment {
    protected String symbol;
    protected int type;
    /**
     * -1 means no fixed decimals, so KLineView prints its labels as they come.
     */
    protected int scale = -1;
    /**
     * Null until a response arrives and again after setSymbol; the chart draws nothing while it is
     * null or empty.
     */
    protected List<KLineModel> data;
    private KLineView chart;

    /**
     * Sets the field only; no view exists yet, so nothing loads until onViewCreated.
     */
    static <T extends FragKLineBase> T init(T f, String symbol) {
        f.symbol = symbol;
        return f;
    }

    int layoutId() { return R.layout.frag_kline; }

    boolean lineMode() { return false; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        chart = (KLineView) view.findViewById(R.id.kline_view);
        // Called after chart is found, so the draw in the response callback has a chart to hand
        // data to.
        load();
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
        // Clearing then drawing blanks the old symbol's candles at once; the reload runs only if
        // the view exists, otherwise onViewCreated loads later.
        data = null;
        draw();
        if (getView() != null) load();
    }

    /**
     * Does not reload; the new type is sent on the next load.
     */
    public void setType(int type) { this.type = type; }

    void load() {
        if (symbol == null || getContext() == null) return;
        // Captured so that a late reply for an earlier symbol can be recognised.
        final String s = symbol;
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        ApiClient.getInstance(getContext()).request(ApiUrls.klinePath + s, HttpMethod.GET, params, new ResponseCallback() {
            // Auth and request failures are ignored, so the chart keeps whatever it last showed.
            @Override
            public void onAuthFailed(int flag) { }
            @Override
            public void onError(String message) { }
            @Override
            public void onSuccess(String body) {
                // Dropped if the view is gone or if setSymbol switched symbols after the request
                // was sent.
                if (getView() == null || !s.equals(symbol)) return;
                List<KLineModel> list = ApiParser.parseKLine(body);
                data = new ArrayList<>();
                // A null parse result still yields an empty list, so a reply always replaces the
                // old series.
                if (list != null) data.addAll(list);
                draw();
            }
        });
    }

    void draw() {
        // Does nothing before onViewCreated or after the view is destroyed.
        if (chart != null && getView() != null) chart.setData(data, lineMode(), scale);
    }
}
