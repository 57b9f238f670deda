/*
 * Drives the contract screen through ActCommonFutrue against the server's market. Each test signs
 * in a fresh phone where needed, opens a contract, clicks views and dialog buttons, and waits for
 * the text that the server's data should produce. Helpers read text by id, pick rows from the
 * latest popup and press buttons in the latest dialog.
 */
package com.belvobex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvobex.config.ApiUrls;
import com.belvobex.stub.Market;
import com.belvobex.ui.act.ActCommonFutrue;
import com.belvobex.ui.base.ActCommon;
import com.belvobex.ui.frag.future.FragFutureBuy;
import com.belvobex.ui.frag.future.FragFutureDetail;
import com.belvobex.ui.frag.kline.*;
import com.belvobex.ui.frag.settings.FragCertification;

import org.junit.Test;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

/** The contract screen (FragFutureDetail) as the home screen opens it: header, pickers, orders, close-all, charts. */
public class ContractScreenTest extends AppTest {
    /**
     * The activity opened by the most recent open call.
     */
    private Activity a;

    /**
     * A null symbol sends an empty bundle; otherwise the helper waits for the title to end in the
     * contract number, as in CL1907).
     */
    private void open(String s, String n) {
        Bundle b = new Bundle();
        if (s != null) {
            b.putString("symbol", s);
            b.putString("contractno", n);
        }
        // FragFutureDetail is hosted as the activity's fragment, with the bundle passed along.
        a = launch(ActCommonFutrue.class, ActCommonFutrue.createIntent(getApplication(), FragFutureDetail.class, null, b));
        if (s != null) waitFor(() -> t(R.id.tv_title).endsWith(n + ")"));
    }

    private String t(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    private int vis(int id) { return a.findViewById(id).getVisibility(); }
    /**
     * Idles after the click so that posted work runs.
     */
    private void click(int id) { a.findViewById(id).performClick(); idle(); }
    /**
     * nanoTime gives each call a new phone, so accounts never carry state from one test to
     * another.
     */
    private String user() { String p = "p" + System.nanoTime(); signIn(p); return p; }
    /**
     * CL 1907 in the server's market; tests change its lastPrice while holding the market lock.
     */
    private static Market.Contract cl() { return server.market().contract("CL", "1907"); }
    private static String cls(Intent i) { return i.getComponent().getClassName(); }

    /**
     * Clicks a row of the latest popup's list, which reaches that popup's pick.
     */
    private static void pick(int row) {
        ((ListView) shadowOf(getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, row, row);
        idle();
    }

    /**
     * Empty when no dialog is showing or the id is missing, so waitFor can poll without
     * exceptions.
     */
    private static String dlg(int id) {
        Dialog d = getLatestDialog();
        TextView v = d == null || !d.isShowing() ? null : d.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /**
     * Assumes a dialog exists; dlg_btn2 is the positive button in ConfirmDialog.
     */
    private static void press(int id) {
        getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * The lightning panel counts as open once the quantity picker shows 1 lot.
     */
    private void lightningOn() {
        click(R.id.llLightning);
        waitFor(() -> t(R.id.spNum).equals("交易手数:1"));
    }

    /**
     * Without the lightning panel, buy-up opens FragFutureBuy in a new activity. The helper
     * launches it, waits for its stop value, buys, waits for it to finish, and then waits for the
     * screen's position money to change from ---.
     */
    private void buyUpOnPage() {
        click(R.id.layout_buy_up);
        Intent i = next(a);
        assertEquals(FragFutureBuy.class.getName(), i.getStringExtra("fragment"));
        Activity b = launch(ActCommonFutrue.class, i);
        waitFor(() -> ((TextView) b.findViewById(R.id.tv_buy_stop)).length() > 0);
        b.findViewById(R.id.btn_buy).performClick();
        waitFor(b::isFinishing);
        waitFor(() -> !t(R.id.tv_usable_money).equals("---"));
    }

    /**
     * With no symbol, the load-error toast shows and the screen closes. CL1907 shows the buy
     * layout, while ES1906 shows the close layout and the market-closed text instead.
     */
    @Test
    public void opensByContractStateOrClosesWithoutData() {
        open(null, null);
        assertEquals("数据加载出错，请稍后重试！", toast());
        assertTrue(a.isFinishing());
        user();
        open("CL", "1907");
        assertEquals("美原油(CL1907)", t(R.id.tv_title));
        assertEquals(VISIBLE, vis(R.id.layout_buy_up));
        assertEquals(GONE, vis(R.id.layout_close));
        open("ES", "1906");
        assertEquals(VISIBLE, vis(R.id.layout_close));
        assertEquals(GONE, vis(R.id.layout_buy_up));
        assertEquals("休市中", t(R.id.tv_bottom));
    }

    @Test
    public void headerFollowsMarketAndPushedQuotes() {
        user();
        open("CL", "1907");
        waitFor(() -> t(R.id.tv_currentprice).matches("\\d+\\.\\d\\d"));
        assertEquals(cl().lastPrice.doubleValue(), Double.parseDouble(t(R.id.tv_currentprice)), 0.05);
        double far;
        // Locked because the server reads the market from its own threads.
        synchronized (server.market()) {
            cl().lastPrice = cl().lastPrice.add(BigDecimal.TEN);
            far = cl().lastPrice.doubleValue();
        }
        waitFor(() -> Math.abs(Double.parseDouble(t(R.id.tv_currentprice)) - far) < 0.05);
        // The red bar's drawable level must equal the buy figure times 100, so 45 gives 4500.
        assertEquals(Integer.parseInt(t(R.id.tvBuynum)) * 100, ((ImageView) a.findViewById(R.id.ivRed)).getDrawable().getLevel());
    }

    @Test
    public void titlePopupSwitchesContract() {
        user();
        open("CL", "1907");
        click(R.id.tv_title);
        pick(4);
        assertEquals("螺纹钢(RB1910)", t(R.id.tv_title));
        waitFor(() -> t(R.id.tv_currentprice).matches("\\d+"));
    }

    @Test
    public void ruleOpensContractRulesPage() {
        user();
        open("CL", "1907");
        click(R.id.tv_rule);
        Intent i = next(a);
        assertEquals(AgreementActivity.class.getName(), cls(i));
        assertEquals(ApiUrls.rulesBaseUrl + "CL.html", i.getStringExtra("url"));
    }

    @Test
    public void lightningPanelDefaultsAndPickers() {
        user();
        open("CL", "1907");
        lightningOn();
        assertEquals(VISIBLE, vis(R.id.llContent));
        assertEquals("止损金额：$500", t(R.id.sp));
        assertEquals("止盈金额:$500", t(R.id.tv_stop_profit_loss));
        click(R.id.sp);
        pick(0);
        assertEquals("止损金额：$1000", t(R.id.sp));
        assertEquals("止盈金额:$1000", t(R.id.tv_stop_profit_loss));
        click(R.id.spNum);
        pick(0);
        assertEquals("交易手数:10", t(R.id.spNum));
        click(R.id.llLightning);
        assertEquals(GONE, vis(R.id.llContent));
    }

    @Test
    public void lightningBuyNeedsCertificationAndBalance() {
        String p = user();
        open("CL", "1907");
        lightningOn();
        click(R.id.layout_buy_up);
        waitFor(() -> dlg(R.id.dlg_msg).contains("实名认证"));
        press(R.id.dlg_btn2);
        Intent i = next(a);
        assertEquals(FragCertification.class.getName(), i.getStringExtra("fragment"));
        Activity c = launch(ActCommon.class, i);
        ((EditText) c.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) c.findViewById(R.id.et_id_number)).setText("110101199001011234");
        c.findViewById(R.id.btn_certify).performClick();
        waitFor(c::isFinishing);
        click(R.id.layout_buy_up);
        assertEquals(MainActivity.class.getName(), cls(next(a)));
        waitFor(() -> !t(R.id.tv_usable_money).equals("---"));
        server.setBalance(p, BigDecimal.ZERO);
        click(R.id.layout_buy_up);
        waitFor(() -> dlg(R.id.dlg_msg).equals(a.getString(R.string.confirm_balance_short)));
        press(R.id.dlg_btn2);
        assertTrue(a.isFinishing());
    }

    @Test
    public void buyPageOrderThenCloseAll() {
        user();
        open("CL", "1907");
        click(R.id.tv_rechange);
        assertEquals("暂无持仓订单", toast());
        buyUpOnPage();
        click(R.id.tv_rechange);
        press(R.id.dlg_btn2);
        assertEquals("无买跌订单", toast());
        click(R.id.tv_rechange);
        press(R.id.dlg_btn1);
        waitFor(() -> "快捷平仓成功".equals(toast()));
        waitFor(() -> t(R.id.tv_usable_money).equals("---"));
    }

    @Test
    public void lossShownInContractCurrencyAndYuan() {
        user();
        open("CL", "1907");
        buyUpOnPage();
        synchronized (server.market()) {
            cl().lastPrice = cl().lastPrice.subtract(BigDecimal.ONE);
        }
        waitFor(() -> t(R.id.tv_usable_money).matches("-\\$\\d{3,}\\.\\d\\d"));
        BigDecimal x = new BigDecimal(t(R.id.tv_money_rmb).replaceAll("^\\(¥(.+)\\)$", "$1"));
        assertEquals("-$" + x.divide(new BigDecimal("6.8"), 2, RoundingMode.HALF_EVEN), t(R.id.tv_usable_money));
    }

    @Test
    public void signedOutAsksToLogIn() {
        open("CL", "1907");
        assertEquals("您尚未登录，请先登录", dlg(R.id.dlg_msg));
        press(R.id.dlg_btn2);
        assertEquals(LoginActivity.class.getName(), cls(next(a)));
        click(R.id.iv_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void chartTabsShowTheirChartsWithData() throws Exception {
        user();
        open("CL", "1907");
        Class<?>[] charts = {FragFutureKLineMinute.class, FragFutureKLineDay.class, FragFutureKLineMinuteOne.class,
                FragFutureKLineMinutethree.class, FragFutureKLineMinutefive.class, FragFutureKLineMinutefifteen.class, FragFutureKLineHand.class};
        // Read by reflection because data is package-private to the chart package.
        Field data = FragKLineBase.class.getDeclaredField("data");
        data.setAccessible(true);
        // The first child of homeVpTabs holds the tab views in the same order as the charts array.
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.homeVpTabs)).getChildAt(0);
        Fragment d = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.page_content);
        for (int i = 0; i < 7; i++) {
            row.getChildAt(i).performClick();
            idle();
            Fragment k = d.getChildFragmentManager().findFragmentById(R.id.layout_fragment);
            assertEquals(charts[i], k.getClass());
            if (i < 6) waitFor(() -> {
                try {
                    return ((List<?>) data.get(k)).size() > 0;
                } catch (Exception e) {
                    return false;
                }
            });
        }
        waitFor(() -> t(R.id.tv_asks).split("\n").length == 5);
    }
}
