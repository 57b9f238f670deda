/*
 * Runs the standard order screen for one contract. initData reads buytype and finds the views.
 * loadData fetches the contract by the bundle's contractid, and its result shows name, price and
 * the first preset quantity before it fetches the stop options. The two fetches are chained, so
 * stops is requested only once future is set. Taps on the quantity or stop field open popups that
 * store the choice. The buy button posts the order and, on success, closes the host activity.
 */
package com.belvobex.ui.frag.future;

import android.view.View;
import android.widget.TextView;

import com.belvobex.app.R;
import com.belvobex.base.ApiClient;
import com.belvobex.base.PostApiClient;
import com.belvobex.config.HttpMethod;
import com.belvobex.model.future.FutureModel;
import com.belvobex.model.future.FuturesStopLossOrProfit;
import com.belvobex.parser.ApiParser;
import com.belvobex.ui.base.FragBase;
import com.belvobex.ui.empty.ActPage;
import com.belvobex.utils.PriceFormatter;
import com.belvobex.view.ConfirmDialog;
import com.belvobex.view.popup.QuantityPopup;
import com.belvobex.view.popup.StopLossPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The normal buy page (bundle buytype 0 up / 1 down, contractid): quantity and stop loss, then the order. */
public class FragFutureBuy extends FragBase {
    private TextView tvName, tvPrice, tvQuantity, tvStop;
    /**
     * 0 means buy up and any other value buy down, both for the button text and for the orderType
     * that is sent.
     */
    private int buyType;
    private FutureModel future;
    private List<FuturesStopLossOrProfit> stops;
    /**
     * quantity holds the chosen amount itself, while stopIndex is a position in stops that submit
     * resolves when sending.
     */
    private int quantity, stopIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_future_buy;
    }

    @Override
    protected void initData() {
        // getInt gives 0 when buytype is missing, so the page then defaults to buying up.
        buyType = getBundleData().getInt("buytype");
        tvName = (TextView) findViewById(R.id.tv_buy_name);
        tvPrice = (TextView) findViewById(R.id.tv_buy_price);
        tvQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        tvStop = (TextView) findViewById(R.id.tv_buy_stop);
        ((TextView) findViewById(R.id.btn_buy)).setText(buyType == 0 ? R.string.buy_up : R.string.buy_fall);
    }

    @Override
    protected void initListeners() {
        tvQuantity.setOnClickListener(this);
        tvStop.setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The path is built from the bundle's contractid string.
        ApiClient.getInstance(getActivity()).request("/futuresContract/" + getBundleData().getString("contractid"), HttpMethod.GET, null,
                new ActPage.Callback(getActivity()) {
                    @Override
                    protected void onResult(String body) {
                        future = ApiParser.parseFutureModel(body);
                        // The header joins name, symbol and contractNo; e.g. name Gold, symbol GC
                        // and contractNo 01 show "Gold(GC01)".
                        tvName.setText(future.getName() + "(" + future.getSymbol() + future.getContractNo() + ")");
                        // The number of decimals comes from PriceFormatter.getScale applied to
                        // minWave.
                        tvPrice.setText(PriceFormatter.format(future.getLastPrice(), PriceFormatter.getScale(future.getMinWave())));
                        pickQuantity(0);
                        // Stops are fetched only after the contract arrives, because their path
                        // needs future.getCommodityId().
                        loadStops();
                    }
                });
    }

    private void loadStops() {
        ApiClient.getInstance(getActivity()).request("/futuresContract/lossOrProfit/" + future.getCommodityId(), HttpMethod.GET, null,
                new ActPage.Callback(getActivity()) {
                    @Override
                    protected void onResult(String body) {
                        stops = ApiParser.parseStopLossOrProfitList(body);
                        // Selects option 0 by default, which shows its loss fee and its first
                        // profit value.
                        pickStop(0);
                    }
                });
    }

    private void pickQuantity(int index) {
        // Stores the quantity value rather than the index, so submit does not need the list again.
        quantity = future.getPreQuantitySet().get(index).getQuantity();
        tvQuantity.setText(getString(R.string.buy_quantity, quantity));
    }

    private void pickStop(int index) {
        stopIndex = index;
        // Both amounts carry the contract's currency sign, and only the first comma item of
        // stopProfitFee is shown; e.g. "500,1000" shows 500.
        tvStop.setText(getString(R.string.buy_stop, future.getCurrencySign() + stops.get(index).getStopLossFee().toPlainString(),
                future.getCurrencySign() + stops.get(index).getStopProfitFee().split(",")[0]));
    }

    @Override
    public void onClick(View v) {
        // Ignores taps until both the contract and the stop list have loaded, because every branch
        // reads them.
        if (future == null || stops == null) return;
        if (v.getId() == R.id.tv_buy_quantity) {
            // The popup is sized to the tapped view's width.
            QuantityPopup popup = new QuantityPopup(getActivity(), future.getPreQuantitySet(), v.getWidth());
            // Only the index is used; the group argument is ignored.
            popup.setOnSelectListener((group, index) -> pickQuantity(index));
            popup.show(v);
        } else if (v.getId() == R.id.tv_buy_stop) {
            StopLossPopup popup = new StopLossPopup(getActivity(), stops, v.getWidth(), future.getCurrencySign());
            popup.setOnSelectListener((group, index) -> pickStop(index));
            popup.show(v);
        } else if (v.getId() == R.id.btn_buy) {
            submit();
        }
    }

    /** The same parameters as FragFutureDetail's lightning order. */
    private void submit() {
        // Resolved when sending from stopIndex, so the order uses the latest pick.
        FuturesStopLossOrProfit stop = stops.get(stopIndex);
        Map<String, String> params = new HashMap<>();
        params.put("contractId", future.getId() + "");
        params.put("stopLossOrProfitId", stop.getId() + "");
        params.put("totalQuantity", quantity + "");
        // limitLossType and limitProfitType are both fixed at "2" and paired with per-unit amounts
        // taken from the chosen stop option.
        params.put("limitLossType", "2");
        params.put("perUnitLimitLossAmount", stop.getStopLossFee().toPlainString());
        params.put("limitProfitType", "2");
        // Sends the same first comma item that the stop field shows.
        params.put("perUnitLimitProfitAmount", stop.getStopProfitFee().split(",")[0]);
        params.put("orderType", buyType == 0 ? "BuyUp" : "BuyFall");
        // The price type is fixed at MKT, while the last known price goes along as
        // buyingEntrustPrice.
        params.put("buyingPriceType", "MKT");
        params.put("buyingEntrustPrice", future.getLastPrice().toPlainString());
        PostApiClient.getInstance(getActivity()).request("/futuresOrder/buy", HttpMethod.POST, params, new ActPage.Callback(getActivity()) {
            @Override
            protected void onResult(String body) {
                showToastRes(R.string.buy_done, false);
                // Closes the host activity after a short success toast.
                getActivity().finish();
            }

            @Override
            public void onError(String message) {
                // An error message equal to this exact server text opens a ConfirmDialog instead
                // of a toast; every other message falls back to ActPage.Callback's toast.
                if ("账户可用余额不足".equals(message)) {
                    new ConfirmDialog(getActivity()).builder().show();
                } else {
                    super.onError(message);
                }
            }
        });
    }
}
