/*
 * Shows one futures contract's live quote, chart tabs and trading controls, and sends market buy
 * orders and close-all requests for it. initData reads the symbol and contract number from the
 * activity intent, builds the chart tabs and loads the contract list. loadContractList picks
 * currentFuture from that list, and refreshContractView then sets the price scale and
 * trading-state buttons and requests the market snapshot. loadMarket stores the snapshot in
 * detailModel, redraws it and subscribes to pushed quotes, which recevicedEventBus merges into
 * that same model. While the fragment is resumed or visible, a timer polls holding profit every 3
 * seconds to fill the order counts that the close-all dialog relies on. Lightning mode chains
 * contract detail, stop-loss options and quantity/cost defaults, after which the buy buttons run a
 * real-name check and submit directly; otherwise they open a separate buy screen.
 */
package com.belvobex.ui.frag.future;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvobex.app.AgreementActivity;
import com.belvobex.app.LoginActivity;
import com.belvobex.app.MainActivity;
import com.belvobex.app.R;
import com.belvobex.app.youguApp;
import com.belvobex.base.ApiClient;
import com.belvobex.base.PostApiClient;
import com.belvobex.callback.ResponseCallback;
import com.belvobex.config.ApiUrls;
import com.belvobex.config.HttpMethod;
import com.belvobex.model.SettingRemindModel;
import com.belvobex.model.future.FutureDetailModel;
import com.belvobex.model.future.FutureModel;
import com.belvobex.model.future.FutureModelWrap;
import com.belvobex.model.future.FutureTotal;
import com.belvobex.model.future.FuturesStopLossOrProfit;
import com.belvobex.opensource.scroller.AdvancedPagerSlidingTabStrip2;
import com.belvobex.parser.ApiParser;
import com.belvobex.ui.act.ActCommonFutrue;
import com.belvobex.ui.base.ActCommon;
import com.belvobex.ui.base.FragBase;
import com.belvobex.ui.frag.kline.FragFutureKLineDay;
import com.belvobex.ui.frag.kline.FragFutureKLineHand;
import com.belvobex.ui.frag.kline.FragFutureKLineMinute;
import com.belvobex.ui.frag.kline.FragFutureKLineMinuteOne;
import com.belvobex.ui.frag.kline.FragFutureKLineMinutefifteen;
import com.belvobex.ui.frag.kline.FragFutureKLineMinutefive;
import com.belvobex.ui.frag.kline.FragFutureKLineMinutethree;
import com.belvobex.ui.frag.settings.FragCertification;
import com.belvobex.utils.PriceFormatter;
import com.belvobex.utils.SessionHelper;
import com.belvobex.view.ConfirmDialog;
import com.belvobex.view.dialog.LoadingDialog;
import com.belvobex.view.dialog.UnwindDialog;
import com.belvobex.view.popup.ContractPopup;
import com.belvobex.view.popup.QuantityPopup;
import com.belvobex.view.popup.StopLossPopup;
import com.wb.futures.quotes.server.protobuf.java.Command;
import com.wb.futures.quotes.server.protobuf.java.QuoteMessages;
import com.wb.futures.quotes.server.protobuf.java.QuoteRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.log.LogUtils;

/**
 * Implements UnwindDialogListener so the close-all dialog opened from tv_rechange can call back
 * into unwindUpOrders and unwindDownOrders.
 */
public class FragFutureDetail extends FragBase implements UnwindDialog.UnwindDialogListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_rechange)
    TextView tvRechange;
    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;
    @BindView(R.id.layout_line)
    TextView layoutLine;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.layout_time)
    RelativeLayout layoutTime;
    @BindView(R.id.layout_devide)
    TextView layoutDevide;
    @BindView(R.id.tv_currentprice)
    TextView tvCurrentprice;
    @BindView(R.id.tv_updown)
    TextView tvUpdown;
    @BindView(R.id.tv_updown_speed)
    TextView tvUpdownSpeed;
    @BindView(R.id.tv_usable_money)
    TextView tvUsableMoney;
    @BindView(R.id.tv_money_rmb)
    TextView tvMoneyRmb;
    @BindView(R.id.layout_currentprice)
    RelativeLayout layoutCurrentprice;
    @BindView(R.id.homeVpTabs)
    AdvancedPagerSlidingTabStrip2 homeVpTabs;
    @BindView(R.id.ivRed)
    ImageView ivRed;
    @BindView(R.id.ivGreen)
    ImageView ivGreen;
    @BindView(R.id.tvBuynum)
    TextView tvBuynum;
    @BindView(R.id.tvPriceUp)
    TextView tvPriceUp;
    @BindView(R.id.tvPriceDown)
    TextView tvPriceDown;
    @BindView(R.id.tvSoldnum)
    TextView tvSoldnum;
    @BindView(R.id.layout_buynum)
    RelativeLayout layoutBuynum;
    @BindView(R.id.tv_buy_up)
    TextView tvBuyUp;
    @BindView(R.id.tv_buy_fall)
    TextView tvBuyFall;
    @BindView(R.id.imgLightning)
    ImageView imgLightning;
    @BindView(R.id.tvLightning)
    TextView tvLightning;
    @BindView(R.id.llLightning)
    LinearLayout llLightning;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @BindView(R.id.tv_cost)
    TextView tvCost;

    @BindView(R.id.tvBuynumRight)
    TextView tvBuynumRight;
    @BindView(R.id.tvSoldnumRight)
    TextView tvSoldnumRight;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.spNum)
    TextView spNum;
    @BindView(R.id.sp)
    TextView spinner;
    @BindView(R.id.layout_fragment)
    FrameLayout layoutFragment;
    @BindView(R.id.layout_buy_down)
    LinearLayout layoutBuyDown;
    @BindView(R.id.layout_buy_up)
    LinearLayout layoutBuyUp;
    @BindView(R.id.layout_close)
    LinearLayout layoutClose;

    @BindView(R.id.tv_bottom)
    TextView tvBottom;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_margin)
    TextView tvMargin;
    @BindView(R.id.tv_stop_profit_loss)
    TextView tvStopProfitLoss;
    @BindView(R.id.tvMoneyLeft)
    TextView tvMoneyLeft;
    /**
     * Each chart fragment stays null until its tab is first chosen in switchChart, and is then
     * kept and reused for later tab switches.
     */
    FragFutureKLineMinute minuteChart;
    FragFutureKLineDay dayChart;
    FragFutureKLineMinuteOne minuteOneChart;
    FragFutureKLineMinutethree minuteThreeChart;
    FragFutureKLineMinutefive minuteFiveChart;
    FragFutureKLineMinutefifteen minuteFifteenChart;
    FragFutureKLineHand handChart;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    /**
     * contractGroups holds one wrap per product group from loadContractList, and contractPopup
     * shows those groups for contract switching.
     */
    ContractPopup contractPopup;
    List<FutureModelWrap> contractGroups;
    private ArrayList<String> tabTitles;
    SimpleDateFormat dateFormat;
    private QuantityPopup quantityPopup;
    private StopLossPopup stopLossPopup;
    private FutureDetailModel detailModel;
    private String symbol;
    private String contractNo;
    private FutureModel currentFuture;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private int currentTabIndex;
    /**
     * riseNum, fallNum and orderNum hold the counts from the most recent holding-profit poll and
     * stay 0 until the first poll succeeds; the close-all click and both unwind methods decide
     * from them.
     */
    private int riseNum;
    private int fallNum;
    private int orderNum;
    /**
     * Number of decimal places used to format prices, taken from the contract's minimum price step
     * in refreshContractView; it is 0 until that runs.
     */
    private int priceScale;
    /**
     * When true, the buy buttons place an order at once with the stop-loss and quantity chosen in
     * llContent, instead of opening the buy screen.
     */
    private boolean lightningMode = false;

    /**
     * Shows the chart for tab index 0–6, in the same order as the titles built in initTabs,
     * creating the fragment the first time its tab is chosen. Each chart is keyed by
     * "symbol/contractNo"; for example, symbol "AB" with contract "05" gives "AB/05".
     */
    private void switchChart(int index) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        currentTabIndex = index;
        // Every existing chart is hidden before the replace, so only the chart chosen below ends
        // up visible in layout_fragment.
        this.hideAllCharts(transaction);
        switch (index) {
            case 0: {
                if (minuteChart == null) {
                    minuteChart = FragFutureKLineMinute.newInstance(symbol + "/" + contractNo);

                }
                transaction.replace(R.id.layout_fragment, minuteChart);
                transaction.show(minuteChart);
                // The scale is applied again on every switch because refreshContractView may have
                // changed priceScale after a contract switch.
                minuteChart.setPriceScale(priceScale);
            }
            break;
            case 1: {
                if (dayChart == null) {
                    dayChart = FragFutureKLineDay.newInstance(symbol + "/" + contractNo);
                    // The day chart takes its type from the tab index, which is always 1 in this
                    // branch.
                    dayChart.setType(index);
                } else {
                    dayChart.setType(index);
                }
                transaction.replace(R.id.layout_fragment, dayChart);
                transaction.show(dayChart);
            }
            break;
            case 2: {
                if (minuteOneChart == null) {
                    minuteOneChart = FragFutureKLineMinuteOne.newInstance(symbol + "/" + contractNo);
                }
                transaction.replace(R.id.layout_fragment, minuteOneChart);
                transaction.show(minuteOneChart);
            }
            break;
            case 3: {
                if (minuteThreeChart == null) {
                    minuteThreeChart = FragFutureKLineMinutethree.newInstance(symbol + "/" + contractNo);
                }
                transaction.replace(R.id.layout_fragment, minuteThreeChart);
                transaction.show(minuteThreeChart);
            }
            break;
            case 4: {
                if (minuteFiveChart == null) {
                    minuteFiveChart = FragFutureKLineMinutefive.newInstance(symbol + "/" + contractNo);
                }
                transaction.replace(R.id.layout_fragment, minuteFiveChart);
                transaction.show(minuteFiveChart);
            }
            break;
            case 5: {
                if (minuteFifteenChart == null) {
                    minuteFifteenChart = FragFutureKLineMinutefifteen.newInstance(symbol + "/" + contractNo);
                }
                transaction.replace(R.id.layout_fragment, minuteFifteenChart);
                transaction.show(minuteFifteenChart);
            }
            break;
            case 6: {
                if (handChart == null) {
                    handChart = FragFutureKLineHand.newInstance(symbol + "/" + contractNo);
                }
                transaction.replace(R.id.layout_fragment, handChart);
                transaction.show(handChart);
            }
            break;
        }
        // commitAllowingStateLoss does not throw when the transaction runs after the activity has
        // saved its state, as can happen from a late tab callback, but such a transaction is not
        // restored with that saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Scales each volume by 100 into a ClipDrawable level, where 10000 means fully shown; a bid
     * size of 37 gives level 3700, so 37% of the red bar is drawn. Both image views must hold a
     * ClipDrawable, or the casts throw ClassCastException.
     */
    private void setBarLevels(int buyerVolume, int sellerVolume) {
        ClipDrawable red = (ClipDrawable) ivRed.getDrawable();
        if (red != null) {
            red.setLevel(buyerVolume * 100);
        }
        ClipDrawable green = (ClipDrawable) ivGreen.getDrawable();
        if (green != null) {
            green.setLevel(sellerVolume * 100);
        }
    }

    /**
     * Skips charts that were never created, since hide needs a fragment instance.
     */
    private void hideAllCharts(FragmentTransaction transaction) {
        if (minuteChart != null) {
            transaction.hide(minuteChart);
        }
        if (dayChart != null) {
            transaction.hide(dayChart);
        }
        if (minuteOneChart != null) {
            transaction.hide(minuteOneChart);
        }
        if (minuteThreeChart != null) {
            transaction.hide(minuteThreeChart);
        }
        if (minuteFiveChart != null) {
            transaction.hide(minuteFiveChart);
        }
        if (minuteFifteenChart != null) {
            transaction.hide(minuteFifteenChart);
        }
        if (handChart != null) {
            transaction.hide(handChart);
        }
    }

    /**
     * Writes the contract name, code, holding-time notice, prices, change and top-of-book sizes
     * into the views, then pushes the quote to the minute chart. Both callers pass detailModel
     * itself as model, so the chart update below and the fields read here come from the same
     * object.
     */
    private void updateDetail(FutureDetailModel model, String serverTime) {
        // A response can arrive after the fragment is detached; without an activity, getResources
        // below would fail.
        if (getActivity() == null || model == null) {
            return;
        }
        tvName.setText(model.getContractName());
        tvNum.setText(model.getCommodityNo() + model.getContractNo());
        tvTime.setText("本时段持仓时间至" + model.getCurrentHoldingTime());
        tvCurrentprice.setText(PriceFormatter.format(model.getLastPrice(), priceScale));

        // A change of exactly zero counts as a rise and is shown in red; only a negative change is
        // green.
        if (model.getUpDropPrice().compareTo(BigDecimal.ZERO) >= 0) {
            tvUpdown.setTextColor(getResources().getColor(R.color.red));
            tvCurrentprice.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvUpdown.setTextColor(getResources().getColor(R.color.green));
            tvCurrentprice.setTextColor(getResources().getColor(R.color.green));
        }
        tvUpdown.setText(model.getUpDropPrice().toPlainString());
        tvUpdownSpeed.setText(PriceFormatter.formatPercent(model.getUpDropSpeed()));

        if (model.getUpDropSpeed().compareTo(BigDecimal.ZERO) >= 0) {
            tvUpdownSpeed.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvUpdownSpeed.setTextColor(getResources().getColor(R.color.green));
        }
        tvBuynum.setText(model.getBidSize() + "");
        tvSoldnum.setText(model.getAskSize() + "");
        tvPriceUp.setText(PriceFormatter.format(model.getAskPrice(), priceScale));
        tvPriceDown.setText(PriceFormatter.format(model.getBidPrice(), priceScale));
        setBarLevels(model.getBidSize(), model.getAskSize());
        // The minute chart needs a time to place the quote on its axis, so it is skipped when no
        // server time came with the data; a time string that does not match the yyyy-MM-dd
        // HH:mm:ss pattern is logged and that chart update is dropped.
        if (minuteChart != null && serverTime != null) {
            try {
                Date t = dateFormat.parse(serverTime);
                minuteChart.updateQuote(this.detailModel, t);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only charts that already exist are re-pointed; charts created later take the current symbol
     * and contractNo in switchChart.
     */
    private void updateChartsSymbol(String symbol) {
        if (minuteChart != null) {
            minuteChart.setSymbol(symbol);
        }
        if (dayChart != null) {
            dayChart.setSymbol(symbol);
        }
        if (minuteOneChart != null) {
            minuteOneChart.setSymbol(symbol);
        }
        if (minuteThreeChart != null) {
            minuteThreeChart.setSymbol(symbol);
        }
        if (minuteFiveChart != null) {
            minuteFiveChart.setSymbol(symbol);
        }
        if (minuteFifteenChart != null) {
            minuteFifteenChart.setSymbol(symbol);
        }
        if (handChart != null) {
            handChart.setSymbol(symbol);
        }
    }

    /**
     * Index into stopLossOrProfitList of the stop-loss row that submitBuyOrder sends; it is set to
     * the last (default) row when options load and changed by the stop-loss popup.
     */
    private int selectedStopIndex;
    /**
     * Takes the first comma-separated value of the chosen row's stop-profit field as the per-unit
     * stop-profit amount; for example, "200,400,600" gives "200", which is both shown and stored
     * for submitBuyOrder.
     */
    private void showStopProfit(int index){
        String stopProfit = stopLossOrProfitList.get(index).getStopProfitFee();
        String[] stopProfitArray = stopProfit.split(",");
        perUnitProfitAmount = stopProfitArray[0];
        tvStopProfitLoss.setText("止盈金额:" + currentFuture.getCurrencySign() + stopProfitArray[0]);
        // When the stop-profit label reaches 11 characters, margin, cost and stop-profit all
        // shrink to size 10 so the row still fits; otherwise all three use 12.
        if (tvStopProfitLoss.getText().toString().trim().length() >= 11) {
            tvMargin.setTextSize(10);
            tvCost.setTextSize(10);
            tvStopProfitLoss.setTextSize(10);
        } else {
            tvMargin.setTextSize(12);
            tvCost.setTextSize(12);
            tvStopProfitLoss.setTextSize(12);
        }

    }

    /**
     * Opens the buy screen with buytype 0 (rise) or 1 (fall) and the contract id; any other type
     * leaves buytype unset and the title suffix empty.
     */
    private void openBuyPage(int type) {

        if (currentFuture != null) {
            String title = "";
            Bundle bundle = new Bundle();
            switch (type) {
                case 0:
                    bundle.putInt("buytype", 0);
                    title = "买涨";
                    break;
                case 1:
                    bundle.putInt("buytype", 1);
                    title = "买跌";
                    break;
            }
            bundle.putString("contractid", currentFuture.getId() + "");
            if (currentFuture == null) {
                showToast("请求数据失败，请稍后重试！", false);
            } else {
                // The title combines name, symbol, contract number and direction, for example name
                // "X", symbol "AB", contract "05" and type 0 give "X(AB05)-买涨".
                title = currentFuture.getName() + "(" + symbol + currentFuture.getContractNo() + ")-" + title;
                Intent intent = ActCommonFutrue.createIntent(getActivity(), FragFutureBuy.class, title, bundle);
                launchIntent(intent, false);
            }
        }

    }

    /**
     * Stop-loss/profit rows for the current commodity, reversed after loading so that the last
     * element is the first row the server returned; that last row is the default choice.
     */
    private List<FuturesStopLossOrProfit> stopLossOrProfitList;


    /**
     * Loads the stop-loss/profit rows for a commodity, makes the server's first row the default,
     * then calls updateQuantityAndCost to fill margin, fee and stop-profit. It is reached from
     * loadContractDetail when lightning mode is turned on.
     */
    private void loadStopLossOptions(int commodityId) {
        ApiClient.getInstance(getActivity()).request("/futuresContract/lossOrProfit/" + commodityId, HttpMethod.GET, null, new ResponseCallback() {
            @Override
            public void onAuthFailed(int failFlag) {
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.dismiss(getActivity());
                // Auth failure clears the stored user before sending the user to login, so the
                // refresh paths that check getUserInfo stop calling the API.
                youguApp.getInstance().setUserInfo(null);
                if (failFlag == 0) {
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 1) {
                    showToastRes(R.string.loginout_tip_other, false);
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 2) {
                    Toast.makeText(getActivity(), "您的账号已被冻结无法登录", Toast.LENGTH_SHORT).show();
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                }

            }

            @Override
            public void onSuccess(String s) {
                if (getActivity() == null) {
                    return;
                }
                if (stopLossOrProfitList != null) {
                    stopLossOrProfitList.clear();
                }
                // The parsed list replaces the field; the clear above empties the old list object,
                // which a popup created earlier may still hold.
                stopLossOrProfitList = ApiParser.parseStopLossOrProfitList(s);
                // Margin is reserve fund times quantity times this rate, so it must be set before
                // updateQuantityAndCost runs.
                rate = currentFuture.getRate();
                // After reversing, server rows [A, B, C] become [C, B, A], so index size - 1
                // points at A, the server's first row, which becomes the default reserve fund,
                // stop-loss and selectedStopIndex.
                Collections.reverse(stopLossOrProfitList);
                reserveFund = stopLossOrProfitList.get(stopLossOrProfitList.size() - 1).getReserveFund();
                BigDecimal stopLossFee = stopLossOrProfitList.get(stopLossOrProfitList.size() - 1).getStopLossFee();
                selectedStopIndex = stopLossOrProfitList.size() - 1;
                // updateQuantityAndCost reorders this list and reads from it, so it must be
                // assigned first.
                quantityOptions = currentFuture.getPreQuantitySet();
                spinner.setText("止损金额：" + currentFuture.getCurrencySign() + stopLossFee);
                updateQuantityAndCost();
                // A stop-loss popup that already exists gets the fresh rows; if none exists yet,
                // it is built from stopLossOrProfitList when first opened.
                if (stopLossPopup != null) {
                    stopLossPopup.setData(stopLossOrProfitList, currentFuture.getCurrencySign());
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.dismiss(getActivity());
                showToast(error, false);
            }
        });
    }

    /**
     * Starts polling holding profit every 3 seconds and fetches the market snapshot once.
     */
    private void startRefresh() {
        // Cancelling first keeps repeated calls from onResume and setUserVisibleHint from stacking
        // several timers.
        stopRefresh();
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread and skips polling until loadContractList
                // has chosen a contract.
                if (currentFuture != null) {
                    loadHoldingProfit();
                }
            }
        };
        // A delay of 0 means the first poll runs at once and then every 3000 ms until stopRefresh.
        refreshTimer.schedule(refreshTask, 0, 3000);
        refreshMarket();
    }

    /**
     * Asks the quote server to push live data for this contract; snapshots arrive later through
     * recevicedEventBus. The content is contract number first, then symbol, so contract "05" with
     * symbol "AB" sends "05&AB".
     */
    private void subscribeQuotes() {
        if (getQuoteClient() != null) {
            QuoteRequest.QuoteRequestBuilder request = QuoteRequest.QuoteRequestBuilder.newBuilder().setToken(SessionHelper.getToken(getContext())).setCommandType(Command.CommandType.PUSH_DATA).
                    setRequestId(1L).setContent(contractNo + "&" + symbol).build();
            getQuoteClient().send(request);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both references are cleared and startRefresh
     * always builds new ones.
     */
    private void stopRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    // 加载持仓浮动盈利
    private void loadHoldingProfit() {
        // Requests the first page of ten orders; only the totals parsed from the response are used
        // here.
        Map<String, String> params = new HashMap<>();
        params.put("page", "0");
        params.put("size", "10");
        ApiClient.getInstance(getActivity()).request("/futuresOrder/holding/profit/" + currentFuture.getSymbol() + "/" + currentFuture.getContractNo(), HttpMethod.GET, params, new ResponseCallback() {
            @Override
            public void onAuthFailed(int failFlag) {
                if (getActivity() == null) {
                    return;
                }
                if (failFlag == 0) {
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 1) {
                    showToastRes(R.string.loginout_tip_other, false);
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 2) {
                    Toast.makeText(getActivity(), "您的账号已被冻结无法登录", Toast.LENGTH_SHORT).show();
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onSuccess(String s) {
                if (getActivity() == null) {
                    return;
                }
                FutureTotal total = ApiParser.parseFutureTotal(s);
                if (total != null) {
                    orderNum = total.getOrderNum();
                    riseNum = total.getRiseNum();
                    fallNum = total.getFallNum();
                    // With open orders, the income line shows the amount divided by the rate plus
                    // the raw yuan amount. For example, income -150 at rate 7.5 shows "-" + sign +
                    // "20.00" in green and "(¥150)".
                    if (orderNum > 0) {
                        tvMoneyRmb.setText("(¥" + total.getTotalIncome().abs() + ")");
                        if (total.getTotalIncome().compareTo(BigDecimal.ZERO) >= 0) {
                            tvUsableMoney.setTextColor(getResources().getColor(R.color.red));
                            // The rate must be non-zero, because BigDecimal.divide throws
                            // ArithmeticException when dividing by zero; the result is rounded
                            // half-even to 2 places.
                            tvUsableMoney.setText("+" + total.getCurrencySign() + total.getTotalIncome().abs().divide(total.getRate(), 2, RoundingMode.HALF_EVEN));
                        } else {
                            tvUsableMoney.setTextColor(getResources().getColor(R.color.green));
                            tvUsableMoney.setText("-" + total.getCurrencySign() + total.getTotalIncome().abs().divide(total.getRate(), 2, RoundingMode.HALF_EVEN));
                        }
                    } else {
                        // With no open orders, the value is shown as dashes in the normal text
                        // color, and the yuan line is cleared.
                        tvUsableMoney.setText("---");
                        tvMoneyRmb.setText("");
                        tvUsableMoney.setTextColor(getResources().getColor(R.color.text_main));
                    }
                }
            }

            @Override
            public void onError(String s) {
                if (getActivity() == null) {
                    return;
                }
                showToast(s, false);
            }
        });
    }

    /**
     * Same display and size rule as showStopProfit, applied to the last row of
     * stopLossOrProfitList, which is the default row.
     */
    private void updateStopProfitDefault(){
        String stopProfit = stopLossOrProfitList.get(stopLossOrProfitList.size()-1).getStopProfitFee();
        String[] stopProfitArray = stopProfit.split(",");
        perUnitProfitAmount = stopProfitArray[0];
        tvStopProfitLoss.setText("止盈金额:" + currentFuture.getCurrencySign() + stopProfitArray[0]);
        if (tvStopProfitLoss.getText().toString().trim().length() >= 11) {
            tvMargin.setTextSize(10);
            tvCost.setTextSize(10);
            tvStopProfitLoss.setTextSize(10);
        } else {
            tvMargin.setTextSize(12);
            tvCost.setTextSize(12);
            tvStopProfitLoss.setTextSize(12);
        }
    }

    /**
     * Trading state for lightning orders: the exchange rate, the chosen stop row's id, its reserve
     * fund, the per-unit stop-profit amount and the chosen hand count. submitBuyOrder reads these
     * as they were last set.
     */
    private BigDecimal rate;
    private int stopLossOrProfitId;
    private BigDecimal reserveFund;
    private String perUnitProfitAmount;
    private int totalQuantity;
    private int quantity;
    private List<FutureModel.SelectorModel> quantityOptions;
    /**
     * rate is only set when stop-loss options load, so calling this earlier throws
     * NullPointerException.
     */
    private boolean isRateValid() {
        return rate.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Builds the contract picker whose selection switches this screen to another contract. It runs
     * once from initData, so showContractSelector normally reuses this popup and its listener.
     */
    private void initContractPopup() {
        contractGroups = new ArrayList<>();
        contractPopup = new ContractPopup(getActivity(), contractGroups);
        contractPopup.setOnSelectListener(new ContractPopup.ContractSelectListener() {
            @Override
            public void onSelected(int group, int child) {
                contractPopup.dismiss();
                FutureModelWrap wrap = contractGroups.get(group);
                if (wrap != null) {
                    // The previous contract is unmarked before currentFuture changes, so the popup
                    // highlights only the new choice.
                    currentFuture.setSelected(false);
                    currentFuture = wrap.getFutures().get(child);
                    if (currentFuture != null) {
                        symbol = currentFuture.getSymbol();
                        contractNo = currentFuture.getContractNo();
                        currentFuture.setSelected(true);
                        refreshContractView();
                        // Open charts are pointed at the new "symbol/contractNo" key so their
                        // later loads use the new contract.
                        updateChartsSymbol(symbol + "/" + contractNo);
                        refreshMarket();
                        // Lightning mode is switched off and its panel hidden, since the loaded
                        // stop-loss and quantity options belong to the previous contract.
                        llContent.setVisibility(View.GONE);
                        lightningMode = false;
                    }
                }
            }
        });
    }

    /**
     * Keeps polling tied to visibility when the fragment sits in a pager: it starts when shown and
     * stops when hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startRefresh();
        } else {
            stopRefresh();
        }

    }

    /**
     * The market endpoint is only called while a user is logged in.
     */
    private void refreshMarket() {
        if (youguApp.getInstance().getUserInfo() != null) {
            loadMarket();
        }
    }

    /**
     * Contract record fetched in loadContractDetail; only its commodity id is used, to load the
     * stop-loss options.
     */
    private FutureModel contractDetail;

    /**
     * Fetches the market snapshot for the current symbol and contract number. On success it
     * replaces detailModel, redraws, and only then subscribes to pushes, since recevicedEventBus
     * ignores snapshots while detailModel is null.
     */
    private void loadMarket() {
        ApiClient.getInstance(getActivity()).request("/futuresMarket/" + symbol + "/" + contractNo,
                HttpMethod.GET, null, new ResponseCallback() {
                    @Override
                    public void onAuthFailed(int failFlag) {
                        if (getActivity() == null) {
                            return;
                        }
                        youguApp.getInstance().setUserInfo(null);
                        if (failFlag == 0) {
                            FragFutureDetail.this.openActivity(LoginActivity.class);
                        } else if (failFlag == 1) {
                            showToastRes(R.string.loginout_tip_other, false);
                            FragFutureDetail.this.openActivity(LoginActivity.class);
                        } else if (failFlag == 2) {
                            Toast.makeText(getActivity(), "您的账号已被冻结无法登录", Toast.LENGTH_SHORT).show();
                            FragFutureDetail.this.openActivity(LoginActivity.class);
                        }

                    }

                    @Override
                    public void onSuccess(String s) {
                        if (getActivity() == null) {
                            return;
                        }
                        detailModel = ApiParser.parseFutureDetail(s);
                        if (detailModel != null) {
                            updateDetail(detailModel, detailModel.getTime());
                            subscribeQuotes();
                        }

                    }

                    @Override
                    public void onError(String error) {
                        if (getActivity() == null) {
                            return;
                        }
                        showToast(error, false);
                    }
                });
    }

    /**
     * Loads every selectable contract with isApp=true, groups them for the popup, and picks
     * currentFuture as the contract matching the intent's symbol and contract number.
     */
    private void loadContractList() {
        Map<String, String> params = new HashMap<>();
        params.put("isApp", "true");
        ApiClient.getInstance(getActivity()).request("/futuresContract/pagesContract", HttpMethod.GET, params, new ResponseCallback() {
            @Override
            public void onAuthFailed(int failFlag) {
                if (getActivity() == null) {
                    return;
                }
                youguApp.getInstance().setUserInfo(null);
                if (failFlag == 0) {
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 1) {
                    showToastRes(R.string.loginout_tip_other, false);
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 2) {
                    Toast.makeText(getActivity(), "您的账号已被冻结无法登录", Toast.LENGTH_SHORT).show();
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                }

            }

            @Override
            public void onSuccess(String s) {
                if (getActivity() == null) {
                    return;
                }
                // The old groups are cleared in place because contractPopup was built around this
                // same list.
                contractGroups.clear();
                List<List<FutureModel>> optionalContracts = ApiParser.parseFutureGroups(s);
                if (optionalContracts != null && !optionalContracts.isEmpty()) {
                    for (List<FutureModel> futures : optionalContracts) {
                        for (FutureModel model : futures) {
                            String no = model.getContractNo();
                            String sym = model.getSymbol();
                            // A contract matches only when both its contract number and symbol are
                            // equal; if several match, the last one in the response wins. With no
                            // match, currentFuture stays as it was and refreshContractView below
                            // does nothing when it is null.
                            if (no.equals(contractNo) && sym.equals(symbol)) {
                                currentFuture = model;
                            }
                        }
                        FutureModelWrap wrap = new FutureModelWrap();
                        // Each group is named after its first contract's product type, so an empty
                        // inner list would throw IndexOutOfBoundsException here.
                        String name = futures.get(0).getProductTypeName();
                        wrap.setName(name);
                        wrap.setFutures(futures);
                        contractGroups.add(wrap);
                    }
                    contractPopup.setData(contractGroups);
                    refreshContractView();
                    // Holding profit is fetched at once when logged in, rather than waiting for
                    // the next timer tick.
                    if (youguApp.getInstance().getUserInfo() != null) {
                        loadHoldingProfit();
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() == null) {
                    return;
                }
                showToast(error, false);
            }
        });
    }

    /**
     * Applies currentFuture to the screen: price scale, snapshot request, title and which trading
     * controls show.
     */
    private void refreshContractView() {
        if (currentFuture != null) {
            // The scale comes from the minimum price step, so prices show as many decimals as one
            // tick needs.
            priceScale = PriceFormatter.getScale(currentFuture.getMinWave());
            refreshMarket();
            tvTitle.setText(currentFuture.getName() + "(" + currentFuture.getSymbol() + currentFuture.getContractNo() + ")");
            //   休市、异常、交易
            if (currentFuture.isEnable() == null) {
                layoutClose.setVisibility(View.VISIBLE);
                tvBottom.setText("合约到期");
                tvClose.setVisibility(View.GONE);
                layoutBuyUp.setVisibility(View.GONE);
                layoutBuyDown.setVisibility(View.GONE);
                llLightning.setVisibility(View.GONE);
            } else if (currentFuture.getState() == 1) {
                layoutClose.setVisibility(View.GONE);
                layoutBuyUp.setVisibility(View.VISIBLE);
                layoutBuyDown.setVisibility(View.VISIBLE);
                llLightning.setVisibility(View.VISIBLE);
            } else if (currentFuture.getState() == 2) {//休市
                layoutClose.setVisibility(View.VISIBLE);
                tvBottom.setText("休市中");
                tvClose.setText("(下一个交易时间为" + currentFuture.getNextTradingTime() + ")");
                tvClose.setVisibility(View.VISIBLE);
                layoutBuyUp.setVisibility(View.GONE);
                layoutBuyDown.setVisibility(View.GONE);
                llLightning.setVisibility(View.GONE);
            } else {// 异常
                layoutClose.setVisibility(View.VISIBLE);
                tvBottom.setText("异常中");
                tvClose.setText("(暂时不能交易)");
                tvClose.setVisibility(View.VISIBLE);
                layoutBuyUp.setVisibility(View.GONE);
                layoutBuyDown.setVisibility(View.GONE);
                llLightning.setVisibility(View.GONE);
            }
            // The minute chart receives the new scale at once; other charts are not given a scale
            // here.
            if (minuteChart != null) {
                minuteChart.setPriceScale(priceScale);
            }
        }
    }

    /**
     * Opens the trading-rule page, built from the rules base URL plus the symbol and ".html";
     * nothing happens before a contract is chosen.
     */
    private void openTradeRule() {
        if (currentFuture != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", ApiUrls.rulesBaseUrl + currentFuture.getSymbol() + ".html");
            bundle.putString("title", "交易规则");
            openActivity(AgreementActivity.class, bundle);
        }
    }

    /**
     * Shows the contract picker under the title bar and loads the list first if it is still empty.
     */
    private void showContractSelector() {
        // Fallback for when initContractPopup has not run; this listener only swaps currentFuture
        // and redraws, without changing symbol, contractNo or the charts.
        if (contractPopup == null) {
            contractPopup = new ContractPopup(getActivity(), contractGroups);
            contractPopup.setOnSelectListener(new ContractPopup.ContractSelectListener() {
                @Override
                public void onSelected(int group, int child) {
                    FutureModelWrap wrap = contractGroups.get(group);
                    if (wrap != null) {
                        currentFuture = wrap.getFutures().get(child);
                        refreshContractView();
                    }
                }
            });
        }
        if (!contractPopup.isShowing()) {
            // The list loads asynchronously, so the popup may open empty and fill when
            // loadContractList calls setData.
            if (contractGroups == null || contractGroups.isEmpty()) {
                loadContractList();
            }
            contractPopup.show(layoutTitle);
        }
    }

    /**
     * First step of the lightning-order setup: fetch the contract record, then load stop-loss
     * options for its commodity id.
     */
    private void loadContractDetail() {
        if(currentFuture != null) {
            int contractId = currentFuture.getId();
            ApiClient.getInstance(getActivity()).request("/futuresContract/" + contractId, HttpMethod.GET, null, new ResponseCallback() {

                @Override
                public void onAuthFailed(int failFlag) {
                    if (getActivity() == null) {
                        return;
                    }
                    youguApp.getInstance().setUserInfo(null);
                    if (failFlag == 0) {
                        FragFutureDetail.this.openActivity(LoginActivity.class);
                    } else if (failFlag == 1) {
                        showToastRes(R.string.loginout_tip_other, false);
                        FragFutureDetail.this.openActivity(LoginActivity.class);
                    } else if (failFlag == 2) {
                        Toast.makeText(getActivity(), "您的账号已被冻结无法登录", Toast.LENGTH_SHORT).show();
                        FragFutureDetail.this.openActivity(LoginActivity.class);
                    }

                }

                @Override
                public void onSuccess(String s) {
                    if (getActivity() == null) {
                        return;
                    }
                    contractDetail = ApiParser.parseFutureModel(s);
                    if (contractDetail != null) {
                        int commodityId = contractDetail.getCommodityId();
                        loadStopLossOptions(commodityId);
                    }

                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }
                    showToast(error, false);
                }
            });
        }
    }

    /**
     * Puts quantityOptions in descending order and makes the smallest hand count the default, then
     * shows margin, fee and default stop-profit. It needs rate, stopLossOrProfitList and at least
     * two quantity options, or get(1) throws.
     */
    private void updateQuantityAndCost() {
        // Trace: [1, 5, 10] is not descending, so only the reverse below runs and gives [10, 5,
        // 1]; [10, 5, 1] is flipped here to [1, 5, 10] and back again below. Both end as [10, 5,
        // 1], so the default quantity is 1.
        if(quantityOptions.get(0).getQuantity() > quantityOptions.get(1).getQuantity()){
            Collections.reverse(quantityOptions);
        }
        Collections.reverse(quantityOptions);
        if (quantityPopup != null) {
            quantityPopup.setData(quantityOptions);
        }
        quantity = quantityOptions.get(quantityOptions.size() - 1).getQuantity();
        spNum.setText("交易手数:" + quantity);
        // This local reserveFund shadows the field; it is the default row's reserve fund times
        // quantity, while the field keeps the per-hand value.
        BigDecimal reserveFund = stopLossOrProfitList.get(stopLossOrProfitList.size() - 1).getReserveFund().multiply(new BigDecimal(quantity));
        // The default stop-profit, stop row id and total quantity are only stored when the rate is
        // positive; otherwise only the hand count is updated.
        if (isRateValid()) {
            // Example: reserve 500 per hand, 1 hand, rate 7 gives margin "3500".
            String reserveString = reserveFund.multiply(rate).toPlainString();
            tvMargin.setText("保证金:" + reserveString);
            updateStopProfitDefault();
            stopLossOrProfitId = stopLossOrProfitList.get(stopLossOrProfitList.size() - 1).getId();
            totalQuantity = quantity;
            // The fee shown is opening plus closing fee per hand times hands; fees of 10 and 10
            // with 1 hand show 20.
            BigDecimal commission = currentFuture.getOpenwindServiceFee()
                    .add(currentFuture.getUnwindServiceFee());
            BigDecimal poundage = commission.multiply(new BigDecimal(quantity));
            if (isRateValid()) {
                tvCost.setText("交易综合费:" + poundage);
            }

        }

    }

    /**
     * Sends a market buy order built from the lightning panel's current choices and orderType. On
     * success it opens MainActivity on the tab chosen by the two extras.
     */
    private void submitBuyOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("contractId", currentFuture.getId() + "");
        params.put("stopLossOrProfitId", "" + stopLossOrProfitId);
        params.put("totalQuantity", totalQuantity + "");
        params.put("limitLossType", "2");
        // Stop-loss comes from the row at selectedStopIndex, while stop-profit uses
        // perUnitProfitAmount, which was stored when that row or the default was shown.
        params.put("perUnitLimitLossAmount", stopLossOrProfitList.get(selectedStopIndex).getStopLossFee().toPlainString());
        params.put("limitProfitType", "2");
        params.put("perUnitLimitProfitAmount", perUnitProfitAmount);
        // orderType 0 sends BuyUp; any other value sends BuyFall.
        if (orderType == 0) {
            params.put("orderType", "BuyUp");
        } else {
            params.put("orderType", "BuyFall");
        }
        params.put("buyingPriceType", "MKT");
        // The price sent is currentFuture's last price, not the pushed price held in detailModel.
        params.put("buyingEntrustPrice", currentFuture.getLastPrice().toPlainString());//现价
        LoadingDialog.show(getActivity());
        PostApiClient.getInstance(getActivity()).request("/futuresOrder/buy", HttpMethod.POST, params, new ResponseCallback() {

            @Override
            public void onAuthFailed(int failFlag) {
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.dismiss(getActivity());
                if (failFlag == 0) {
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 1) {
                    showToastRes(R.string.loginout_tip_other, false);
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 2) {
                    Toast.makeText(getActivity(), "您的账号已被冻结无法登录", Toast.LENGTH_SHORT).show();
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                }

            }

            @Override
            public void onSuccess(String s) {
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.dismiss(getActivity());
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("tab_item_key", 1);
                intent.putExtra("tab_item_index", 0);
                startActivity(intent);
            }

            @Override
            public void onError(String error) {
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.dismiss(getActivity());
                if (error != null) {
                    // Only this exact server message opens the confirm dialog, whose positive
                    // button closes the activity; any other error is shown as a toast, and a null
                    // error shows nothing.
                    if (error.equals("账户可用余额不足")) {
                        ConfirmDialog dialog = new ConfirmDialog(getActivity()).builder().setPositiveListener(v -> getActivity().finish());
                        dialog.applyLayout();
                        dialog.show();
                    } else {
                        showToast(error, false);
                    }
                }


            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_future_detail;
    }

    /**
     * Sets up the seven chart tabs and shows the first one. The title order must match the case
     * numbers in switchChart, because the selected position is passed to it unchanged.
     */
    public void initTabs(AdvancedPagerSlidingTabStrip2 strip) {
        tabTitles = new ArrayList<>();
        tabTitles.add("分时");
        tabTitles.add("日K");
        tabTitles.add("1分钟");
        tabTitles.add("3分钟");
        tabTitles.add("5分钟");
        tabTitles.add("15分钟");
        tabTitles.add("盘口");
        strip.setViewPager(tabTitles);
        strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.debug("onPageScrollStateChanged:" + state);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.debug("onPageScrolled:" + position + ":" + positionOffset + ":" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                switchChart(position);
            }
        });
        // Shows the intraday chart at once, since selecting the tab strip's first page may not
        // call onPageSelected.
        switchChart(0);
    }

    /**
     * Screen setup: reads the contract from the intent, then builds the tabs and the picker and
     * starts loading the contract list. The intent must carry a "bundle_data" bundle, or getString
     * is called on null.
     */
    @Override
    protected void initData() {
        // Registration lets recevicedEventBus receive pushed quote snapshots; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Parses server time strings such as "2000-01-01 09:30:00" before they go to the minute
        // chart.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        symbol = this.getActivity().getIntent().getBundleExtra("bundle_data").getString("symbol");
        contractNo = this.getActivity().getIntent().getBundleExtra("bundle_data").getString("contractno");
        // Without both keys no request can be built, so the screen reports an error and closes.
        if (symbol == null || contractNo == null) {
            showToast("数据加载出错，请稍后重试！", false);
            this.getActivity().finish();
        } else {
            initTabs(homeVpTabs);
            initContractPopup();
            loadContractList();
        }

        // The lightning panel starts hidden and only appears when lightning mode is switched on.
        llContent.setVisibility(View.GONE);
    }

    /**
     * Handles every tappable control on this screen; ids in the list without a case below do
     * nothing when tapped.
     */
    @OnClick({R.id.iv_back, R.id.tv_title, R.id.tv_buy_up, R.id.tv_buy_fall, R.id.tvLightning, R.id.tv_margin, R.id.llLightning, R.id.tv_rule, R.id.sp, R.id.spNum, R.id.layout_buy_down, R.id.layout_buy_up, R.id.tv_rechange})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.layout_buy_down:
                // orderType must be set before checkRealNameAndBuy, because submitBuyOrder reads
                // it when the real-name check passes.
                orderType = 1;
                if (lightningMode) {
                    // In lightning mode, taps are ignored until the stop-loss options and the
                    // contract have loaded, since submitBuyOrder reads both.
                    if (stopLossOrProfitList == null || currentFuture == null) {
                        return;
                    }
                    checkRealNameAndBuy();
                } else {
                    openBuyPage(1);
                }
                break;
            case R.id.layout_buy_up:
                orderType = 0;
                if (lightningMode) {
                    if (stopLossOrProfitList == null || currentFuture == null) return;
                    checkRealNameAndBuy();
                } else {
                    openBuyPage(0);
                }
                break;

            case R.id.llLightning:
                // Turning lightning off hides the panel and slides it out to the right; turning it
                // on shows it, slides it in from the right edge over 300 ms, and reloads contract
                // detail and stop-loss options.
                if (lightningMode) {
                    lightningMode = false;
                    tvLightning.setText("闪电下单");
                    tvBuyUp.setText("买涨");
                    tvBuyFall.setText("买跌");

                    imgLightning.setImageResource(R.drawable.lightning_unselecd);

                    llContent.setVisibility(View.GONE);
                    TranslateAnimation animationend = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 1,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0);
                    animationend.setDuration(300);
                    llContent.setAnimation(animationend);
                } else {
                    lightningMode = true;
                    tvLightning.setText("已开启");
                    tvBuyUp.setText("闪电买涨");
                    tvBuyFall.setText("闪电买跌");

                    imgLightning.setImageResource(R.drawable.lightning_selecd);

                    llContent.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0);
                    animation.setDuration(300);
                    llContent.setAnimation(animation);
                    // Options are fetched again each time lightning mode is switched on, so they
                    // follow the contract selected at that moment.
                    loadContractDetail();
                }
                break;
            case R.id.sp:
                // The stop-loss popup is built once; its list comes from stopLossOrProfitList as
                // loaded by then.
                int width = spinner.getWidth();
                if (stopLossPopup == null) {
                    stopLossPopup = new StopLossPopup(getActivity(),stopLossOrProfitList, width, currentFuture.getCurrencySign());
                    stopLossPopup.setOnSelectListener(new StopLossPopup.StopLossSelectListener() {
                        @Override
                        public void onSelected(int group, int index) {
                            // Choosing a row updates the per-hand reserve fund at once, but
                            // margin, stop-profit, stop id and index only change when the rate is
                            // positive. Example: reserve 500, 2 hands, rate 7 gives margin 7000.
                            reserveFund = stopLossOrProfitList.get(index).getReserveFund();
                            BigDecimal reserve = reserveFund.multiply(new BigDecimal(quantity));
                            if (isRateValid()) {
                                String reserveString = reserve.multiply(rate).toPlainString();
                                tvMargin.setText("保证金：" + reserveString);
                                showStopProfit(index);
                                stopLossOrProfitId = stopLossOrProfitList.get(index).getId();
                                selectedStopIndex = index;
                                spinner.setText("止损金额：" + currentFuture.getCurrencySign() + stopLossOrProfitList.get(index).getStopLossFee());
                            }
                        }

                    });
                }
                if (!stopLossPopup.isShowing()) {
                    stopLossPopup.show(spinner);
                }

                break;
            case R.id.spNum:
                int widthNum = spinner.getWidth();
                if (quantityPopup == null) {
                    quantityPopup = new QuantityPopup(getActivity(), quantityOptions, widthNum);
                    quantityPopup.setOnSelectListener(new QuantityPopup.QuantitySelectListener() {
                        @Override
                        public void onSelected(int group, int index) {
                            // The new quantity, margin and fee are computed the same way as in
                            // updateQuantityAndCost; stopLossOrProfitId and selectedStopIndex are
                            // left unchanged.
                            quantity = currentFuture.getPreQuantitySet().get(index).getQuantity();
                            BigDecimal reserve = reserveFund.multiply(new BigDecimal(quantity));
                            if (isRateValid()) {
                                String reserveString = reserve.multiply(rate).toPlainString();
                                tvMargin.setText("保证金:" + reserveString);
                                BigDecimal commission = currentFuture.getOpenwindServiceFee()
                                        .add(currentFuture.getUnwindServiceFee());
                                BigDecimal poundage = commission.multiply(new BigDecimal(quantity));
                                totalQuantity = quantityOptions.get(index).getQuantity();
                                if (isRateValid()) {
                                    tvCost.setText("交易综合费:" + poundage);
                                    spNum.setText("交易手数:" + quantity);
                                }
                            }
                        }
                    });
                }
                if (!quantityPopup.isShowing()) {
                    quantityPopup.show(spNum);
                }

                break;
            case R.id.tv_rechange:
                // The close-all dialog opens only when the last holding poll reported open orders;
                // before the first poll orderNum is 0 and the toast shows.
                if (orderNum > 0) {
                    UnwindDialog unwindDialog = new UnwindDialog(getActivity());
                    unwindDialog.setListener(FragFutureDetail.this);
                    unwindDialog.show();

                } else {
                    showToast("暂无持仓订单", false);
                }
                break;
            case R.id.tv_rule:
                openTradeRule();
                break;
            case R.id.tv_title:
                showContractSelector();
                break;
        }
    }

    /**
     * Closes all rise orders for this contract; the request path ends in "/1" for rise, while
     * unwindDownOrders uses "/2". riseNum is checked first, so with no rise orders from the last
     * poll only a toast is shown.
     */
    @Override
    public void unwindUpOrders() {
        if (riseNum <= 0) {
            showToast("无买涨订单", false);
        } else {
            ApiClient.getInstance(getActivity()).request("/futuresOrder/applyUnwindAll/" +
                    currentFuture.getSymbol() + "/" + currentFuture.getContractNo() + "/1", HttpMethod.POST, null, new ResponseCallback() {

                @Override
                public void onAuthFailed(int failFlag) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (failFlag == 0) {
                        FragFutureDetail.this.openActivity(LoginActivity.class);
                    } else if (failFlag == 1) {
                        showToastRes(R.string.loginout_tip_other, false);
                        FragFutureDetail.this.openActivity(LoginActivity.class);
                    } else if (failFlag == 2) {
                        Toast.makeText(getActivity(), "您的账号已被冻结无法登录", Toast.LENGTH_SHORT).show();
                        FragFutureDetail.this.openActivity(LoginActivity.class);
                    }

                }

                @Override
                public void onSuccess(String s) {
                    if (getActivity() == null) {
                        return;
                    }
                    showToast("快捷平仓成功", true);
                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }
                    showToast(error, false);
                }
            });
        }
    }

    /**
     * Closes all fall orders for this contract with path suffix "/2"; it only sends when the last
     * poll reported fall orders.
     */
    @Override
    public void unwindDownOrders() {
        if (fallNum <= 0) {
            showToast("无买跌订单", false);
        } else {
            ApiClient.getInstance(getActivity()).request("/futuresOrder/applyUnwindAll/" +
                    currentFuture.getSymbol() + "/" + currentFuture.getContractNo() + "/2", HttpMethod.POST, null, new ResponseCallback() {

                @Override
                public void onAuthFailed(int failFlag) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (failFlag == 0) {
                        FragFutureDetail.this.openActivity(LoginActivity.class);
                    } else if (failFlag == 1) {
                        showToastRes(R.string.loginout_tip_other, false);
                        FragFutureDetail.this.openActivity(LoginActivity.class);
                    } else if (failFlag == 2) {
                        Toast.makeText(getActivity(), "您的账号已被冻结无法登录", Toast.LENGTH_SHORT).show();
                        FragFutureDetail.this.openActivity(LoginActivity.class);
                    }

                }

                @Override
                public void onSuccess(String s) {
                    if (getActivity() == null) {
                        return;
                    }
                    showToast("快捷平仓成功", true);
                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }
                    showToast(error, false);
                }
            });
        }
    }

    /**
     * Checks the user's real-name status before a lightning order. A verified user's order is sent
     * through submitBuyOrder; otherwise a dialog offers the certification screen, and no order is
     * sent.
     */
    public void checkRealNameAndBuy() {
        ApiClient.getInstance(getActivity()).request(ApiUrls.settingRemindPath, HttpMethod.GET, null, new ResponseCallback() {

            @Override
            public void onAuthFailed(int failFlag) {
                LoadingDialog.dismiss(getActivity());
                if (failFlag == 0) {
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 1) {
                    showToastRes(R.string.loginout_tip_other, false);
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                } else if (failFlag == 2) {
                    Toast.makeText(getActivity(), "您的账号已被冻结无法登录", Toast.LENGTH_SHORT).show();
                    FragFutureDetail.this.openActivity(LoginActivity.class);
                }

            }

            @Override
            public void onSuccess(String s) {
                if (getActivity() == null) {
                    return;
                }
                SettingRemindModel remindModel = ApiParser.parseSettingRemind(s);
                if (remindModel != null) {
                    // A null parse result does nothing, so the tap has no effect.
                    if (remindModel.isSettingRealName()) {
                        submitBuyOrder();
                    } else {
                        showConfirmDialog(getActivity(), "提示", "您尚未进行实名认证，请先进行实名认证", "取消", "去认证", v -> {
                            Intent intent = ActCommon.createIntent(getActivity(), FragCertification.class, "实名认证", null);
                            getActivity().startActivity(intent);
                        });
                    }
                }

            }

            @Override
            public void onError(String error) {
                LoadingDialog.dismiss(getActivity());
                showToast(error, false);
            }
        });
    }

    /**
     * Ends EventBus delivery so pushed snapshots no longer reach this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Stops holding-profit polling while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    /**
     * Resuming while logged in restarts polling and fetches the snapshot; when logged out, polling
     * stays off and a dialog offers login, while cancel closes the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (youguApp.getInstance().getUserInfo() != null) {
            startRefresh();
        } else {
            stopRefresh();
            showChoiceDialog(getActivity(), "提示", "您尚未登录，请先登录",
                    "取消", "登录", v -> getActivity().finish(), v -> openActivity(LoginActivity.class));
        }
    }

    /**
     * Direction for lightning orders: 0 is rise and 1 is fall, set by the buy buttons and read by
     * submitBuyOrder.
     */
    private int orderType;


    /**
     * Receives pushed quote snapshots on the main thread and merges them into detailModel, then
     * redraws. Snapshots are dropped until loadMarket has filled detailModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recevicedEventBus(QuoteMessages.QuoteSnapshot snapshot) {
        if (getActivity() == null) {
            return;
        }

        String currentPrice = snapshot.getLastPrice();
        if (detailModel != null) {
            // An empty last price keeps the previous one; change and change rate are only
            // recomputed when both last price and previous close are present.
            if (!TextUtils.isEmpty(currentPrice)) detailModel.setLastPrice(new BigDecimal(currentPrice));
            String pre = snapshot.getPreClose();
            if (!TextUtils.isEmpty(pre) && !TextUtils.isEmpty(currentPrice)) {
                BigDecimal preClose = new BigDecimal(pre);
                BigDecimal upDown = new BigDecimal(currentPrice).subtract(preClose);

                // The rate is change divided by previous close to 4 decimals, half-even, and is
                // skipped when the close is zero. Example: last 101.5 and close 100 give change
                // 1.5 and rate 0.0150.
                if (preClose.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal speedBD = upDown.divide(preClose, 4, RoundingMode.HALF_EVEN);
                    detailModel.setUpDropSpeed(speedBD);
                }
                detailModel.setUpDropPrice(upDown);
            }
            // All five ask and bid levels are overwritten on each push; each price string must
            // parse as a decimal, or new BigDecimal throws NumberFormatException.
            detailModel.setAskPrice(new BigDecimal(snapshot.getAskPrice()));
            detailModel.setAskPrice2(new BigDecimal(snapshot.getAskPrice2()));
            detailModel.setAskPrice3(new BigDecimal(snapshot.getAskPrice3()));
            detailModel.setAskPrice4(new BigDecimal(snapshot.getAskPrice4()));
            detailModel.setAskPrice5(new BigDecimal(snapshot.getAskPrice5()));
            // Sizes are cast to int before storing in the model.
            detailModel.setAskSize((int) snapshot.getAskSize());
            detailModel.setAskSize2((int) snapshot.getAskSize2());
            detailModel.setAskSize3((int) snapshot.getAskSize3());
            detailModel.setAskSize4((int) snapshot.getAskSize4());
            detailModel.setAskSize5((int) snapshot.getAskSize5());
            detailModel.setBidPrice(new BigDecimal(snapshot.getBidPrice()));
            detailModel.setBidPrice2(new BigDecimal(snapshot.getBidPrice2()));
            detailModel.setBidPrice3(new BigDecimal(snapshot.getBidPrice3()));
            detailModel.setBidPrice4(new BigDecimal(snapshot.getBidPrice4()));
            detailModel.setBidPrice5(new BigDecimal(snapshot.getBidPrice5()));
            detailModel.setBidSize((int) snapshot.getBidSize());
            detailModel.setBidSize2((int) snapshot.getBidSize2());
            detailModel.setBidSize3((int) snapshot.getBidSize3());
            detailModel.setBidSize4((int) snapshot.getBidSize4());
            detailModel.setBidSize5((int) snapshot.getBidSize5());

            String contractTime = snapshot.getTime();
            updateDetail(detailModel, contractTime);

            // The order-book chart gets the updated model; a failure there is logged so it does
            // not stop later updates.
            if (handChart != null) {
                try {
                    handChart.updateQuote(detailModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
