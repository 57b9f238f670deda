/*
 * Drives MainActivity's home screen under Robolectric and checks what it shows and which activity
 * each touch starts. Most tests call home() first, which launches the activity into the field a
 * and waits for four contract rows and a banner adapter. The helpers pager(), rv() and text() then
 * read views from a, and opens() asserts the target class of the next started Intent and returns
 * it so extras can be checked. Tests that change prices or post quotes hold the monitor of
 * server.market() meanwhile.
 */
package com.belvobex.app;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvobex.config.ApiUrls;
import com.belvobex.home.CommonActivity;
import com.belvobex.home.CommonQuestionActivity;
import com.belvobex.home.StockSeekActivity;
import com.belvobex.ui.act.ActCommonFutrue;
import com.belvobex.ui.empty.ActBaseInfo;
import com.belvobex.ui.empty.ActFutureNews;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.wb.futures.quotes.server.protobuf.java.QuoteMessages.QuoteSnapshot;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.view.MotionEvent.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

/** The home screen (FragHomeFuture in MainActivity) and the pages it opens. */
public class HomeScreenTest extends AppTest {
    /**
     * Set only by home(); pager(), rv(), text() and click() all dereference it, so a test that
     * skips home() must not use them.
     */
    private MainActivity a;

    private void home() {
        a = launch(MainActivity.class, null);
        // Waiting for both keeps later getChildAt and pager() calls from meeting an empty list or
        // a pager without pages.
        waitFor(() -> rv().getChildCount() == 4 && pager().getAdapter() != null);
    }

    /**
     * The banner view's first child is taken to be its ViewPager; the cast fails if that child is
     * anything else.
     */
    private ViewPager pager() { return (ViewPager) ((ViewGroup) a.findViewById(R.id.bm_banner)).getChildAt(0); }
    private RecyclerView rv() { return a.findViewById(R.id.home_vp_future); }
    private String text(int row, int id) { return ((TextView) rv().getChildAt(row).findViewById(id)).getText().toString(); }

    private void click(int id) {
        a.findViewById(id).performClick();
        later(600);
    }

    private static Intent opens(Activity f, Class<?> cls) {
        Intent i = next(f);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void contractsShowAndQuotesMoveThem() {
        home();
        waitFor(() -> ((TextView) a.findViewById(R.id.noto_text)).getText().toString().startsWith("您好"));
        String s = "";
        // Appends each row's name and its price's decimal count: a price shown as 58.32 gives
        // scale 2 and one shown as 3808 gives 0, so the expected string pins both row order and
        // each contract's precision.
        for (int i = 0; i < 4; i++) s += text(i, R.id.tv_name) + new BigDecimal(text(i, R.id.tv_profit)).scale();
        assertEquals("美原油2小标普2螺纹钢0沪银0", s);
        setCl("20.00");
        // Compares within 1 rather than exactly, so a price that has already moved a small step
        // away from 20.00 still passes.
        waitFor(() -> Math.abs(Double.parseDouble(text(0, R.id.tv_profit)) - 20) < 1);
        setCl("58.32");
    }

    /**
     * Throws NullPointerException if no CL 1907 contract exists; the lock keeps this write apart
     * from other code synchronized on the market.
     */
    private static void setCl(String p) {
        synchronized (server.market()) {
            server.market().contract("CL", "1907").lastPrice = new BigDecimal(p);
        }
    }

    @Test
    public void changeRatioNeedsAPositivePreClose() throws Exception {
        home();
        // The monitor is held across every post and check, so code synchronized on the market
        // cannot run between a posted quote and its assertion.
        synchronized (server.market()) {
            Thread.sleep(300);
            idle();
            quote("3.50", "3.20");
            // (3.50 - 3.20) / 3.20 = 0.09375, shown as a percent with two decimals: 9.38%.
            assertEquals("9.38%", text(0, R.id.tv_profitspeed));
            // With a pre-close of 0 the price must still update, but the ratio must keep its
            // previous value instead of being divided by zero.
            quote("1.23", "0");
            assertEquals("1.23", text(0, R.id.tv_profit));
            assertEquals("9.38%", text(0, R.id.tv_profitspeed));
        }
    }

    private static void quote(String last, String pre) {
        // Posts a one-element List, the same shape QuoteClient posts for a whole-market request in
        // RulesTest.
        EventBus.getDefault().post(List.of(QuoteSnapshot.newBuilder().setSymbol("CL").setContractNo("1907").setLastPrice(last).setPreClose(pre).build()));
        idle();
    }

    @Test
    public void rowOpensItsContract() {
        home();
        rv().getChildAt(2).performClick();
        var b = opens(a, ActCommonFutrue.class).getBundleExtra("bundle_data");
        assertEquals("RB", b.getString("symbol"));
        assertEquals("1910", b.getString("contractno"));
    }

    @Test
    public void entriesOpenTheirPages() {
        home();
        // Each row is {clicked view id, expected activity, extra key, expected extra}; rows with
        // only two entries check just the target class.
        Object[][] t = {{R.id.safety, ActBaseInfo.class, "content", a.getString(R.string.future_info_safety)},
                {R.id.info, ActBaseInfo.class, "content", a.getString(R.string.future_info_base)},
                {R.id.iv_guide, AgreementActivity.class, "url", ApiUrls.howToPlayUrl}, {R.id.future, ActFutureNews.class},
                {R.id.imgCustomerService, CommonActivity.class}, {R.id.guizes, CommonQuestionActivity.class}, {R.id.homeseek, StockSeekActivity.class}};
        for (Object[] r : t) {
            click((int) r[0]);
            Intent i = opens(a, (Class<?>) r[1]);
            if (r.length > 2) assertEquals(r[3], i.getStringExtra((String) r[2]));
        }
    }

    @Test
    public void tabsSwitchBetweenContractsAndNews() {
        home();
        click(R.id.layout_type);
        // Eight rows mean the news entries replaced the four contracts; switching back must bring
        // the four rows back.
        waitFor(() -> rv().getChildCount() == 8);
        rv().getChildAt(1).performClick();
        assertEquals(a.getString(R.string.text2), opens(a, ActBaseInfo.class).getStringExtra("content"));
        click(R.id.international_futures);
        waitFor(() -> rv().getChildCount() == 4);
    }

    @Test
    public void bannersFollowTheirType() {
        home();
        ViewPager p = pager();
        // Page 0 counts as loaded only once Glide has set a bitmap drawable on it, so the click is
        // not made on an empty image.
        waitFor(() -> page(p, 0) != null && ((ImageView) page(p, 0)).getDrawable() instanceof GlideBitmapDrawable);
        page(p, 0).performClick();
        assertEquals(ApiUrls.howToPlayUrl, opens(a, AgreementActivity.class).getStringExtra("url"));
        // Jumps without animation so page 2 is laid out at its final offset for page() to find.
        p.setCurrentItem(2, false);
        waitFor(() -> page(p, 2) != null);
        page(p, 2).performClick();
        assertEquals("数据异常", toast());
    }

    @Test
    public void bannersArrivingAfterCloseAreDropped() throws InterruptedException {
        synchronized (server.market()) { // the stand-in answers only once the screen is gone
            // No assertion follows: the test passes when the sleep and idle() below, which let the
            // late banner response be handled after destroy(), throw nothing.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        Thread.sleep(1500);
        idle();
    }

    private static View page(ViewPager p, int pos) {
        // Pages sit side by side, so the page for pos has its left edge at pos times the pager
        // width; before layout the width is 0 and null comes back.
        for (int i = 0; i < p.getChildCount(); i++) if (p.getWidth() > 0 && p.getChildAt(i).getLeft() == pos * p.getWidth()) return p.getChildAt(i);
        return null;
    }

    @Test
    public void noticesShowOldestFirstThenLogin() {
        notice("m1");
        notice("m2");
        // Two notices arrive before the screen exists and one after; the loop expects them shown
        // one at a time as m1, m2, m3.
        home();
        notice("m3");
        for (int i = 1; i <= 3; i++) {
            var d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("m" + i, ((TextView) d.findViewById(R.id.dlg_msg)).getText().toString());
            // dlg_btn1 dismisses the first two; dlg_btn2 on the last one is expected to lead to
            // LoginActivity.
            d.findViewById(i < 3 ? R.id.dlg_btn1 : R.id.dlg_btn2).performClick();
            idle();
        }
        opens(a, LoginActivity.class);
    }

    private static void notice(String m) {
        getApplication().sendBroadcast(new Intent("com.belvobex.action.NOTICE").putExtra("message", m));
        idle();
    }

    @Test
    public void pullRefreshesThenEnds() {
        home();
        SwipeRefreshLayout s = a.findViewById(R.id.refreshLayout);
        Object b = pager().getAdapter();
        // Synthesizes a drag at x 9: DOWN at y 0, MOVE every 50 px up to 400, UP at 450, far
        // enough to start a refresh.
        for (int y = 0; y <= 450; y += 50) s.dispatchTouchEvent(obtain(0, 0, y == 0 ? ACTION_DOWN : y > 400 ? ACTION_UP : ACTION_MOVE, 9, y, 0));
        later(300);
        assertTrue(s.isRefreshing());
        // SwipeRefreshLayout notifies its refresh listener when the circle view's animation ends,
        // so that end is invoked here by reflection.
        callInstanceMethod(getField(s, "mCircleView"), "onAnimationEnd");
        later(600);
        assertFalse(s.isRefreshing());
        // A different adapter object shows that the refresh loaded the banners again, since the
        // banner's setData builds a new PagerAdapter on each call.
        waitFor(() -> pager().getAdapter() != b);
    }

    @Test
    public void lostNetworkIsAnnounced() {
        home();
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(a.getString(R.string.network_unavailable), toast());
    }

    @Test
    public void seekAndNewsPagesOpenTheirRows() {
        StockSeekActivity s = launch(StockSeekActivity.class, null);
        s.findViewById(R.id.btn_seek).performClick();
        // An empty search only shows seek_empty; a query for 原油 must then list exactly one row,
        // and that row opens CL.
        assertEquals(s.getString(R.string.seek_empty), toast());
        ((EditText) s.findViewById(R.id.et_seek)).setText("原油");
        s.findViewById(R.id.btn_seek).performClick();
        RecyclerView r = s.findViewById(R.id.rv_seek);
        waitFor(() -> r.getChildCount() == 1);
        r.getChildAt(0).performClick();
        assertEquals("CL", opens(s, ActCommonFutrue.class).getBundleExtra("bundle_data").getString("symbol"));
        ActFutureNews n = launch(ActFutureNews.class, null);
        RecyclerView l = (RecyclerView) ((ViewGroup) n.findViewById(R.id.page_content)).getChildAt(0);
        waitFor(() -> l.getChildCount() == 4);
        l.getChildAt(0).performClick();
        assertTrue(opens(n, ActBaseInfo.class).getStringExtra("content").startsWith("美原油"));
    }
}
