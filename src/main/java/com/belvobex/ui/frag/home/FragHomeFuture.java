/*
 * Runs the futures home screen: a banner carousel, a welcome marquee line, a list that switches
 * between live futures contracts and eight fixed knowledge articles, and pop-ups for stored
 * subscription notices. initData assigns every view field and both adapters, and initListeners
 * dereferences those fields, so initData has to run first. Contracts arrive over ApiClient into
 * futureModels; a push request then goes out on the host activity's quote client, and snapshot
 * lists delivered through EventBus update matching rows in place. A 3-second Timer polls the
 * header data only while the fragment is visible. The timer starts on resume or unhide and stops
 * on pause, stop or hide.
 */
package com.belvobex.ui.frag.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvobex.adapter.CommonRecyclerAdapter;
import com.belvobex.adapter.RecyclerViewHolder;
import com.belvobex.app.AgreementActivity;
import com.belvobex.app.LoginActivity;
import com.belvobex.app.R;
import com.belvobex.app.greendao.NoticeStore;
import com.belvobex.app.youguApp;
import com.belvobex.base.ApiClient;
import com.belvobex.callback.ResponseCallback;
import com.belvobex.config.ApiUrls;
import com.belvobex.config.HttpMethod;
import com.belvobex.network.NetworkMonitor;
import com.belvobex.parser.ApiParser;
import com.belvobex.util.ClickGuard;
import com.belvobex.utils.PriceFormatter;
import com.belvobex.utils.SessionHelper;
import com.belvobex.home.CommonActivity;
import com.belvobex.home.CommonQuestionActivity;
import com.belvobex.home.StockSeekActivity;
import com.belvobex.kline.ActStockChart;
import com.belvobex.model.BannerBean;
import com.belvobex.model.BannerModel;
import com.belvobex.model.EnabledCircularsListModel;
import com.belvobex.model.FutureNewsBean;
import com.belvobex.model.HomeModel;
import com.belvobex.model.StringCheckModel;
import com.belvobex.model.future.FutureModel;
import com.belvobex.model.future.NoticeInfo;
import com.belvobex.my.NoticeMessageActivity;
import com.belvobex.ui.act.ActCommonFutrue;
import com.belvobex.ui.base.ActBase;
import com.belvobex.ui.base.FragBase;
import com.belvobex.ui.empty.ActBaseInfo;
import com.belvobex.ui.empty.ActFutureNews;
import com.belvobex.ui.frag.future.FragFutureDetail;
import com.belvobex.view.MarqueTextView;
import com.belvobex.view.dialog.NoticeDialog;
import com.wb.futures.quotes.server.protobuf.java.Command;
import com.wb.futures.quotes.server.protobuf.java.QuoteMessages;
import com.wb.futures.quotes.server.protobuf.java.QuoteRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.log.LogUtils;

public class FragHomeFuture extends FragBase implements BGABanner.Adapter<ImageView, String>,
        BGABanner.Delegate<ImageView,String> {
    //导航栏
    private static int currentTab = 0;
    RecyclerView futureRecycler;
    /**
     * Entries are marked checked one at a time by the layout_exchange cases in onClick. The whole
     * list is then handed to the chart screen, so the checked flag tells it which code to open.
     */
    ArrayList<StringCheckModel> checkedCodes = new ArrayList<>();
    /**
     * Set in onAttach by casting the host context, so the host must be an ActBase. sendPushRequest
     * reads the quote client from it.
     */
    ActBase activity;
    /**
     * Kept in the same order as the banner image URLs, so a banner page position indexes straight
     * into this list in onBannerItemClick.
     */
    private List<BannerBean> bannerBeans;
    private MarqueTextView notoText;
    private BGABanner bannerView;
    private ImageView customerServiceImage,guideImage;
    private LinearLayout internationalFuturesLayout,futureLayout,infoLayout,safetyLayout,typeLayout;
    private TextView topText1,topText2,terLins1,terLins2;
    /**
     * Holds the eight hard-coded articles built in initData. Both click handlers of the news
     * adapter index into it by row position.
     */
    private List<FutureNewsBean> newsList;
    /**
     * Filled by loadUserState from the circulars response.
     */
    private List<EnabledCircularsListModel> enabledCirculars;
    /**
     * The flattened contract rows. The same list instance is given to futureAdapter and scanned by
     * the snapshot handler, so in-place edits here are what the adapter redraws.
     */
    private ArrayList<FutureModel> futureModels;


    /**
     * futureRecycler shows either this adapter or futureAdapter. switchTab swaps them on the same
     * RecyclerView.
     */
    private CommonRecyclerAdapter<FutureNewsBean> newsAdapter;
    private CommonRecyclerAdapter<FutureModel> futureAdapter;
    // 定时刷新
    private Timer refreshTimer;
    /**
     * Paired with refreshTimer. Both are nulled by stopTimer and recreated by startTimer, and
     * never reused after cancellation.
     */
    private TimerTask refreshTask;

    //订阅有更新的对话框
    private NoticeDialog noticeDialog;
    /**
     * Overwritten on every successful header request, which runs from the polling timer as well as
     * from pull-to-refresh.
     */
    private HomeModel homeModel;

    // 网络变化监听
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // The receiver only forwards connectivity-change broadcasts to NetworkMonitor. It is
        // registered on the host activity in initData and unregistered in onDestroyView, so the
        // two calls must stay paired.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkMonitor.onNetworkChanged(context);
            }
        }
    };
    /**
     * Fills one contract row. The status icon comes from the state code: 1 shows the trading icon,
     * 2 shows the closed icon, and any other value shows the error icon. Null items leave the row
     * untouched.
     */
    private void bindFutureItem(RecyclerViewHolder helper, FutureModel item)
    {
        if(item == null)return;

        helper.setIconUrl(R.id.iv_logo,item.getIcon());

        if(item.getState()==1){
            helper.setImageResource(R.id.iv_type, R.drawable.icon_status_trade);
        }else if(item.getState()==2){
            helper.setImageResource(R.id.iv_type, R.drawable.icon_status_close);
        }else {
            helper.setImageResource(R.id.iv_type, R.drawable.icon_status_error);
        }
        // The decimal count comes from the contract's minimum price step, so the last price is
        // shown with the precision the contract trades at.
        int digits = PriceFormatter.getScale(item.getMinWave());// 小数位数
        helper.setText(R.id.tv_name,item.getName());


        helper.setText(R.id.tv_summary,item.getContractDesc());
        helper.setText(R.id.tv_profit, PriceFormatter.format(item.getLastPrice(),digits));
        helper.setText(R.id.tv_time, item.getCurrentTradeTimeDesc());

        // This ratio is replaced by the snapshot handler when live quotes arrive, so the row shows
        // either the loaded value or the latest computed one.
        BigDecimal upDropSpeed = item.getUpDropSpeed();
        // Zero counts as a rise. A ratio of 0 colours the price and percentage red, and -0.0012
        // colours them green.
        if(upDropSpeed.compareTo(BigDecimal.ZERO) >= 0){
            helper.setTextColorRes(R.id.tv_profit, R.color.red);
            helper.setTextColorRes(R.id.tv_profitspeed, R.color.red);
        }else{
            helper.setTextColorRes(R.id.tv_profit, R.color.green);
            helper.setTextColorRes(R.id.tv_profitspeed, R.color.green);
        }
        helper.setText(R.id.tv_profitspeed, PriceFormatter.formatPercent(upDropSpeed));

        // 测试
        LogUtils.debug("initData:"+item.getName()+item.getLastPrice().toPlainString()+":"+PriceFormatter.formatPercent(upDropSpeed));
    }

    /**
     * 行情栏明细点击打开
     */
    private void openFutureDetail(FutureModel item){
        // Opens the detail fragment inside ActCommonFutrue, identified by symbol plus contract
        // number, the same pair the snapshot handler matches rows on. A null item opens nothing.
        if(item != null){
            Bundle bundle = new Bundle();
            bundle.putString("symbol", item.getSymbol());
            bundle.putString("contractno", item.getContractNo());
            Intent intent = ActCommonFutrue.createIntent(getActivity(),FragFutureDetail.class,null,bundle);
            launchIntent(intent,false);
        }
    }



    /***
     * 显示Banner图片
     *
     * @param bannerList 图片。
     */
    private void showBanners(List<BannerModel> bannerList) {
        // Rebuilds the carousel from a fresh response. An empty list leaves the banner with no
        // pages and bannerBeans empty, so clicks are ignored.
        final List<String> imageUrlList = new ArrayList<String>();
        //如果集合为空则初始化集合
        if (bannerBeans == null) {
            bannerBeans = new ArrayList<>();
        } else {
            // The old entries are cleared rather than appended to, so positions stay aligned with
            // the new image URL list.
            bannerBeans.clear();
        }
        for (int i = 0; i < bannerList.size(); i++) {
                    // Each bean and its URL are added in the same loop iteration, which keeps
                    // index i in bannerBeans matched to page i of the banner.
                    BannerBean banner = new BannerBean(bannerList.get(i).getLink(), "",bannerList.get(i).getForward());
                    bannerBeans.add(banner);
                    imageUrlList.add(bannerList.get(i).getLink());

        }
        //绑定界面的控件
        bannerView.setData(imageUrlList, null);

    }

    /**
     * Called by BGABanner for each page with that page's URL. Glide uses the same home_def
     * drawable while loading and on failure, and center-crops without a fade.
     */
    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // 加载图片
        Glide.with(this).load(model).placeholder(R.drawable.home_def).error(R.drawable.home_def).dontAnimate().centerCrop().into(itemView);
    }

    /**
     * Wires the click targets to this fragment's onClick and sets this fragment as banner adapter
     * and delegate. It then fires the first round of requests and starts polling.
     */
    @Override
    protected void initListeners() {

        //设置点击
        internationalFuturesLayout.setOnClickListener(this);
        futureLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);

        customerServiceImage.setOnClickListener(this);
        guideImage.setOnClickListener(this);
        findViewById(R.id.guizes).setOnClickListener(this);
        findViewById(R.id.homeseek).setOnClickListener(this);
        bannerView.setDelegate(this);
        bannerView.setAdapter(this);

        // The dialog is created before startTimer because startTimer calls showNotice at once.
        // showNotice also recreates the dialog if it is still null.
        initNoticeDialog();
        loadUserState();
        // startTimer sends a push request before any contracts exist. loadFuturesContracts sends
        // another one once rows are filled, since the snapshot handler drops everything while
        // futureModels is empty.
        startTimer();
        loadFuturesContracts();
        loadBanners();
    }

    /**
     * Resolves the clicked page to its bean by position. A missing type shows a data-error toast.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
        if(bannerBeans != null && !bannerBeans.isEmpty()) {
            // The bounds check protects against the carousel and bannerBeans being out of step,
            // for example during a refresh.
            if (position >= 0 && position <bannerBeans.size()) {
                if(bannerBeans.get(position).getType()!=null) {
                    if (!bannerBeans.get(position).getType().equals("AppBuy")) {
                        // Only the "AppGuide" type navigates here, opening the how-to-play page
                        // with a fixed title. "AppBuy", "None", "AppPromotion" and "AppExperience"
                        // open nothing in the branches shown.
                        if (bannerBeans.get(position).getType().equals("AppGuide")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", ApiUrls.howToPlayUrl);
                            bundle.putString("title", "玩法");
                            openActivity(AgreementActivity.class, bundle);
                        } else if (!bannerBeans.get(position).getType().equals("None")
                                && !bannerBeans.get(position).getType().equals("AppPromotion")) {
                            if (bannerBeans.get(position).getType().equals("AppExperience")) {
                            }
                        }
                    }
                }else {
                    Toast.makeText(getActivity(),"数据异常",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home;
    }

    /**
     * Sets up views and adapters. The initial requests are made in initListeners, not here.
     */
    @Override
    protected void initData() {
        // Registration has to precede any posted NoticeInfo or snapshot events for the subscriber
        // methods below to receive them. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        notoText = (MarqueTextView) findViewById(R.id.noto_text);
        bannerView = (BGABanner) findViewById(R.id.bm_banner);
        customerServiceImage = (ImageView) findViewById(R.id.imgCustomerService);
        guideImage = (ImageView) findViewById(R.id.iv_guide);
        internationalFuturesLayout = (LinearLayout) findViewById(R.id.international_futures);
        safetyLayout = (LinearLayout) findViewById(R.id.safety);
        futureLayout = (LinearLayout) findViewById(R.id.future);
        infoLayout = (LinearLayout) findViewById(R.id.info);
        typeLayout = (LinearLayout) findViewById(R.id.layout_type);

        topText1 = (TextView) findViewById(R.id.top_text1);
        topText2 = (TextView) findViewById(R.id.top_text2);
        terLins1 = (TextView) findViewById(R.id.ter_lins);
        terLins2 = (TextView) findViewById(R.id.ter_lins2);

        futureRecycler = (RecyclerView) findViewById(R.id.home_vp_future);
        // Both lists are created here, before the adapters that wrap them are built.
        newsList = new ArrayList<>();
        futureModels = new ArrayList<>();
        //期货通识数据
        FutureNewsBean futureNewsBean = new FutureNewsBean();
        futureNewsBean.setThumb("https://cdn.jin10.com/pic/e7/1b8895d14094b58e0338e2d47d071757.jpg");
        futureNewsBean.setTitle("关于BOLL的总结与注意事项");
        futureNewsBean.setDetail(getResources().getString(R.string.text1));
        FutureNewsBean futureNewsBean1 = new FutureNewsBean();
        futureNewsBean1.setThumb("https://cdn.jin10.com/pic/2d/9fba1f31a429ee58ee6a6ab71cea5240.jpg");
        futureNewsBean1.setTitle("谁动了我的盈利");
        futureNewsBean1.setDetail(getResources().getString(R.string.text2));
        FutureNewsBean futureNewsBean2 = new FutureNewsBean();
        futureNewsBean2.setThumb("https://image.cailianpress.com/admin/20181016/1639192n9J3gzlBS4g.jpg");
        futureNewsBean2.setTitle("完美组合拳：MACD搭配布林带");
        futureNewsBean2.setDetail(getResources().getString(R.string.text3));
        FutureNewsBean futureNewsBean3 = new FutureNewsBean();
        futureNewsBean3.setThumb("https://cdn.jin10.com/pic/d7/986fc6ca164cbc50c41bd147a916668a.jpg");
        futureNewsBean3.setTitle("原油投资技术分析有什么缺点");
        futureNewsBean3.setDetail(getResources().getString(R.string.text4));
        FutureNewsBean futureNewsBean4 = new FutureNewsBean();
        futureNewsBean4.setThumb("https://cdn.jin10.com/pic/2d/9fba1f31a429ee58ee6a6ab71cea5240.jpg");
        futureNewsBean4.setTitle("原油投资如何控制并降低风险");
        futureNewsBean4.setDetail(getResources().getString(R.string.text5));
        FutureNewsBean futureNewsBean5 = new FutureNewsBean();
        futureNewsBean5.setThumb("https://cdn.jin10.com/pic/9e/a8774fd9923f937a0445c08e2ddc5cf1.jpg");
        futureNewsBean5.setTitle("原油投资如何正确的把握利润");
        futureNewsBean5.setDetail(getResources().getString(R.string.text6));
        FutureNewsBean futureNewsBean6 = new FutureNewsBean();
        futureNewsBean6.setThumb("https://image.cailianpress.com/admin/20181016/153657RIXpuVyJqH8o.jpg");
        futureNewsBean6.setTitle("利用K线图看懂原油走势分析");
        futureNewsBean6.setDetail(getResources().getString(R.string.text7));
        FutureNewsBean futureNewsBean7 = new FutureNewsBean();
        futureNewsBean7.setThumb("https://cdn.jin10.com/pic/77/e38d5f4e6d283161ddf55ed62b0ec73c.jpg");
        futureNewsBean7.setTitle("K线中有哪些信号需要提示");
        futureNewsBean7.setDetail(getResources().getString(R.string.text8));
        // These eight entries are the full article tab. No request ever adds to or replaces them.
        newsList.add(futureNewsBean);
        newsList.add(futureNewsBean1);
        newsList.add(futureNewsBean2);
        newsList.add(futureNewsBean3);
        newsList.add(futureNewsBean4);
        newsList.add(futureNewsBean5);
        newsList.add(futureNewsBean6);
        newsList.add(futureNewsBean7);
        // Both the row-level listener and the inner layout_whole listener open ActBaseInfo. The
        // row listener passes title and content, while the inner one passes only content.
        // ClickGuard rejects taps that come too quickly after a previous one.
        newsAdapter = new CommonRecyclerAdapter<FutureNewsBean>(newsList, R.layout.info_news_item,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (ClickGuard.isClickAllowed()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("content",newsList.get(position).getDetail());
                            bundle.putString("title",newsList.get(position).getTitle());
                            openActivity(ActBaseInfo.class, bundle);
                        }
                    }
                }) {
            @Override
            protected void convert(RecyclerViewHolder helper, FutureNewsBean item, int position) {
                helper.setImageUrl(R.id.iv_news,item.getThumb());
                helper.setText(R.id.tv_content,item.getTitle());
                helper.setText(R.id.tv_time,item.getDate());
                helper.setOnClickListener(R.id.layout_whole, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickGuard.isClickAllowed()) {
                            Bundle bundle = new Bundle();
                            // position is the value captured when the row was bound. That index
                            // stays valid because newsList never changes after initData.
                            bundle.putString("content",newsList.get(position).getDetail());
                            openActivity(ActBaseInfo.class, bundle);
                        }
                    }
                });
            }
        };

        // 期货合约列表
        futureAdapter = new CommonRecyclerAdapter<FutureModel>(futureModels, R.layout.future_list_item,
                new AdapterView.OnItemClickListener() {
                    // Looks the contract up by adapter position in futureModels, which is the list
                    // the adapter displays.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openFutureDetail(futureModels.get(position));
                    }
                }) {
            @Override
            protected void convert(RecyclerViewHolder helper, FutureModel item, int position) {
                bindFutureItem(helper,item);
            }
        };
        // Change animations are turned off so the frequent notifyItemChanged calls from live
        // quotes redraw rows in place instead of cross-fading them.
        futureRecycler.setItemAnimator(new DefaultItemAnimator());
        ((DefaultItemAnimator)futureRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        futureRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        futureRecycler.setAdapter(futureAdapter);
        // 注册网络状态监听广播
        registerNetworkReceiver();

        // Pull-to-refresh reloads the header, banners, circulars and contracts.
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                //加载首页头部数据
                loadHomeData();
                //加载首页banner图
                loadBanners();
                //加载用户状态请求
                loadUserState();
                //加载期货列表
                loadFuturesContracts();
                onRefreshTick();

                // The indicator closes after a fixed 500 ms delay, whether or not the requests
                // have answered yet.
                refreshlayout.finishRefresh(500);
            }
        });

        // Only pull-down refresh is used; the list has no paging.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void loadData() {

    }

    /**
     * 注册网络监听广播
     */
    public void registerNetworkReceiver(){
        // 广播监听网络变化
        IntentFilter filter = new IntentFilter();
        // The receiver is registered on the host activity, not the fragment, so it keeps receiving
        // until onDestroyView unregisters it.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, filter);
    }
    /**
     * 加载界面上面的Banner图片
     */
    public void loadBanners() {
        // Requests the enabled banners. Auth failure codes 0, 1 and 2 all send the user to login;
        // code 1 first shows the logged-out-elsewhere tip and code 2 a frozen-account toast. Other
        // codes are ignored.
        ApiClient.getInstance(getActivity()).request(ApiUrls.bannerListEnabledPath, HttpMethod.GET, null, new ResponseCallback() {
            @Override
            public void onAuthFailed(int code) {
                if (code == 0){
                    openActivity(LoginActivity.class);
                }else if (code == 1){
                    showToastRes(R.string.loginout_tip_other,false);
                    openActivity(LoginActivity.class);
                }else if(code ==  2){
                    Toast.makeText(getActivity(),"您的账号已被冻结无法登录",Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                // Skips the update if the fragment was detached while the request was in flight.
                if(getActivity() == null)return;
                // A null parse result leaves the current banners unchanged.
                List<BannerModel> bannerList = ApiParser.parseBannerList(responseString);
                if(bannerList == null)return;
                showBanners(bannerList);

            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage,false);
            }
        });
    }


    /**
     * 加载首页头部业绩数据
     */
    public void loadHomeData() {
        // Fetches the header data into homeModel. Errors are dropped silently, because this runs
        // every 3 seconds from the timer and a toast on each failure would repeat.
        ApiClient.getInstance(getActivity()).request(ApiUrls.homeTopDataPath, HttpMethod.GET, null, new ResponseCallback() {
            @Override
            public void onAuthFailed(int code) {
                if (code == 0){
                    openActivity(LoginActivity.class);
                }else if (code == 1){
                    showToastRes(R.string.loginout_tip_other,false);
                    openActivity(LoginActivity.class);
                }else if(code ==  2){
                    Toast.makeText(getActivity(),"您的账号已被冻结无法登录",Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onSuccess(final String responseString) {

                if(getActivity() == null)return;

                homeModel = ApiParser.parseHomeModel(responseString);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Called on each timer tick and on pull-to-refresh; its body does nothing.
     */
    public void onRefreshTick()
    {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A ClassCastException here means the fragment was attached to a host that is not an
        // ActBase.
        activity = (ActBase)context;
    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks registered in initListeners. The tab cases call switchTab with 0
        // for the contract list and 1 for the articles.
        switch (v.getId()){
            //国际期货
            case R.id.international_futures:
                switchTab(0);
                break;
            //安全
            case R.id.safety:
                if (ClickGuard.isClickAllowed()){
                    Bundle bundle = new Bundle();
                    bundle.putString("content",getResources().getString(R.string.future_info_safety));
                    bundle.putString("title","安全知识");
                    openActivity(ActBaseInfo.class, bundle);
                }
                break;
            //期货
            case R.id.future:
                if (ClickGuard.isClickAllowed()){
                    openActivity(ActFutureNews.class);
                }
                break;
            //通识
            case R.id.info:
                if (ClickGuard.isClickAllowed()){
                    Bundle bundle = new Bundle();
                    bundle.putString("content",getResources().getString(R.string.future_info_base));
                    bundle.putString("title","基础知识");
                    openActivity(ActBaseInfo.class, bundle);
                }
                break;
            //公告
            case R.id.layout_type:
                switchTab(1);
                break;
            //规则
            case R.id.guizes:
                openActivity(CommonQuestionActivity.class);
                break;
            //搜索
            case R.id.homeseek:
                openActivity(StockSeekActivity.class);
                break;

            //客服
            case R.id.imgCustomerService:
                if (ClickGuard.isClickAllowed()){
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "FragHomeFuture");
                    openActivity(CommonActivity.class, bundle);
                }
                break;
            case R.id.iv_guide:
                if (ClickGuard.isClickAllowed()){
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ApiUrls.howToPlayUrl);
                    bundle.putString("title","玩法");
                    openActivity(AgreementActivity.class, bundle);
                }
                break;
            // Marks only the first code checked before opening the chart. With an empty list
            // nothing happens.
            case R.id.layout_exchange1:
                if(checkedCodes == null)return;
                if(checkedCodes.isEmpty()){

                }else {
                    // With three codes, this loop leaves the flags as true, false, false.
                    for(int i=0;i<checkedCodes.size();i++){
                        if(i==0){
                            checkedCodes.get(i).setChecked(true);
                        }else {
                            checkedCodes.get(i).setChecked(false);
                        }
                    }
                    openStockChart();
                }
                break;
            case R.id.layout_exchange2:
                // Needs at least two codes. With three, tapping here leaves the flags as false,
                // true, false. layout_exchange3 does the same for index 2 and needs at least three
                // codes.
                if(checkedCodes == null || checkedCodes.size()<2)return;
                for(int i=0;i<checkedCodes.size();i++){
                    if(i==1){
                        checkedCodes.get(i).setChecked(true);
                    }else {
                        checkedCodes.get(i).setChecked(false);
                    }
                }
                openStockChart();
                break;
            case R.id.layout_exchange3:
                if(checkedCodes == null || checkedCodes.size()<3)return;
                for(int i=0;i<checkedCodes.size();i++){
                    if(i==2){
                        checkedCodes.get(i).setChecked(true);
                    }else {
                        checkedCodes.get(i).setChecked(false);
                    }
                }
                openStockChart();
                break;
            default:
                break;
        }
    }


    /**
     * Highlights the chosen label, shows its underline and puts the matching adapter on the shared
     * RecyclerView. Values other than 0 or 1 change nothing. The static tab field it writes is
     * shared by every instance of this fragment.
     */
    private void switchTab(int tab) {
        if(tab == 0) {
            currentTab = tab;
            topText1.setTextColor(ContextCompat.getColor(getContext(),R.color.text_main));
            topText2.setTextColor(ContextCompat.getColor(getContext(),R.color.text_second));
            terLins1.setVisibility(View.VISIBLE);
            terLins2.setVisibility(View.INVISIBLE);
            // Swapping the adapter back restores the contract rows as they now stand in
            // futureModels, including quote updates made while the article tab was showing.
            futureRecycler.setAdapter(futureAdapter);
        }else if(tab == 1){
            currentTab = tab;
            topText1.setTextColor(ContextCompat.getColor(getContext(),R.color.text_second));
            topText2.setTextColor(ContextCompat.getColor(getContext(),R.color.text_main));
            terLins2.setVisibility(View.VISIBLE);
            terLins1.setVisibility(View.INVISIBLE);
            futureRecycler.setAdapter(newsAdapter);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData. Without it, the bus would keep a reference to
        // this fragment and keep delivering events to it after destroy.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroyView() {
        // The receiver is unregistered before the base teardown runs, mirroring
        // registerNetworkReceiver, which is called from initData.
        getActivity().unregisterReceiver(connectivityReceiver); // 反注册
        super.onDestroyView();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            startTimer();
        }else {
            stopTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false for a hidden fragment, so a hidden home tab in a resumed activity
        // does not poll.
        if(isVisible()) startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    private void startTimer(){
        // Cancelling first means repeated calls from onResume, onHiddenChanged and initListeners
        // never leave two timers polling at once.
        stopTimer();
        refreshTimer = new Timer();
        // The task is scheduled with a 0 delay and a 3000 ms period, so it runs at once and then
        // every 3 seconds on the Timer's own background thread, not the main thread. Each start
        // also sends a push request and checks for a pending notice.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                loadHomeData();
                onRefreshTick();
                LogUtils.debug("startTimer:RequestHomedate");
            }
        };
        //延迟0，间隔3s
        refreshTimer.schedule(refreshTask,0,3*1000);

        //请求push
        sendPushRequest();

        //显示消息
        showNotice();
    }

    /**
     * Both objects are dropped after cancel because a cancelled java.util.Timer cannot take new
     * tasks. startTimer therefore always builds fresh ones.
     */
    private  void stopTimer(){
        // 定时器
        if(refreshTimer!=null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if(refreshTask!=null){
            refreshTask.cancel();
            refreshTask = null;
        }
        LogUtils.debug("stopTimer");
    }

    /**
     * Delivered on the main thread. The event's own content is not used: the newest stored notice
     * is read instead, and only while the fragment is visible. Failures are logged and not
     * rethrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recevicedEventBus(NoticeInfo noticeInfo) {
        try {
            if(isVisible())showNotice();
        }catch (Exception err){
            LogUtils.debug(err.getMessage());
        }
    }
    // 获取最新订阅消息提示
    private void showNotice(){
        // The notice is deleted before it is shown, so each stored notice appears at most once.
        if(isVisible()) {
            NoticeInfo noticeInfo = NoticeStore.queryLatestNotice();
            if (noticeInfo != null) {
                // 删除已经显示过的订阅消息
                NoticeStore.deleteNotice(noticeInfo);
                // When the dialog closes, onClose calls back into showNotice. Queued notices are
                // therefore shown one after another until the store is empty.
                if (noticeDialog == null) initNoticeDialog();
                noticeDialog.setMessage(noticeInfo.getMessage());
                noticeDialog.show();
            }
        }
    }

    private void sendPushRequest(){
        // Nothing is sent before onAttach has set activity or while the host has no quote client.
        if(activity == null || activity.getQuoteClient() == null) return;
        // A PUSH_DATA command carrying the session token and a fixed request id of 2 asks the
        // quote server to start streaming snapshots.
        QuoteRequest.QuoteRequestBuilder request = QuoteRequest.QuoteRequestBuilder.newBuilder()
                .setToken(SessionHelper.getToken(getContext()))
                .setCommandType(Command.CommandType.PUSH_DATA)
                .setRequestId(2L)
                .build();

        activity.getQuoteClient().send(request);
    }

    /**
     * Applies a batch of quote snapshots on the main thread. Every row matching a snapshot's
     * contract number and symbol gets the new price and, when possible, a new change ratio.
     * Batches that arrive before any contracts are loaded are discarded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recevicedEventBus(List<QuoteMessages.QuoteSnapshot> list) {

        if (getActivity() == null || futureModels == null || futureModels.isEmpty()) return;

        for (QuoteMessages.QuoteSnapshot item : list) {
            // Snapshots without a last price are skipped, so a row keeps its previous values until
            // a priced snapshot arrives.
            if (TextUtils.isEmpty(item.getLastPrice())) continue;
            // This nested scan compares every snapshot against every row. It does not stop at the
            // first match, so duplicate rows for one contract are all updated.
            for (int i = 0; i < futureModels.size(); i++) {
                FutureModel futureModel = futureModels.get(i);
                // 合约相同则更新
                if (item.getContractNo().equals(futureModel.getContractNo()) && item.getSymbol().equals(futureModel.getSymbol())) {
                    BigDecimal lastPrice = new BigDecimal(item.getLastPrice());
                    BigDecimal preClose = new BigDecimal(item.getPreClose());
                    futureModel.setLastPrice(new BigDecimal(item.getLastPrice()));
                    // The ratio is computed only when the previous close is positive; otherwise
                    // only the price changes. For example, a last price of 3456.5 and a previous
                    // close of 3400 give 56.5 / 3400 = 0.0166176..., stored as 0.0166 at scale 4
                    // with HALF_EVEN rounding.
                    if (preClose.compareTo(BigDecimal.ZERO) > 0) {
                        // 涨跌幅 = （现价-昨收）/昨收(保留4位小数)
                        futureModel.setUpDropSpeed((lastPrice.subtract(preClose)).divide(preClose, 4, RoundingMode.HALF_EVEN));
                        futureModel.setLastPrice(new BigDecimal(item.getLastPrice()));
                    }
                    // 通知界面刷新
                    futureAdapter.notifyItemChanged(i);
                }
            }
        }
    }
    private void initNoticeDialog(){
        // The dialog's view action opens the notice list with where set to 1 for a logged-in user
        // and the login screen otherwise. The close action chains to the next stored notice.
        noticeDialog = new NoticeDialog(getActivity(),new NoticeDialog.OnActionListener() {
            @Override
            public void onClose() {
                // 不显示再次弹出新的通知
                showNotice();
            }

            @Override
            public void onView() {
                if(youguApp.getInstance().getUserInfo() != null) {
                    // 打开通知界面
                    Bundle bundle = new Bundle();
                    bundle.putInt("where", 1);
                    openActivity(NoticeMessageActivity.class, bundle);
                } else {
                    openActivity(LoginActivity.class);
                }
            }

        }).create();
    }

    private void loadUserState() {
        // Loads the circulars list. The auth handling matches loadBanners, but only runs while the
        // fragment is still attached.
        ApiClient.getInstance(getActivity()).request(ApiUrls.circularsListPath, HttpMethod.GET, null, new ResponseCallback() {
            @Override
            public void onAuthFailed(int code) {
                if(getActivity() == null){

                }else {
                    if (code == 0){
                        openActivity(LoginActivity.class);
                    }else if (code == 1){
                        showToastRes(R.string.loginout_tip_other,false);
                        openActivity(LoginActivity.class);
                    }else if(code ==  2){
                        Toast.makeText(getActivity(),"您的账号已被冻结无法登录",Toast.LENGTH_SHORT).show();
                        openActivity(LoginActivity.class);
                    }
                }
            }
            @Override
            public void onSuccess(String responseString) {
                if(getActivity() == null){

                }else {
                    // The parsed list is stored, but the marquee text set next does not depend on
                    // it.
                    enabledCirculars = ApiParser.parseCircularsList(responseString);
                    showWelcomeText();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if(getActivity() != null) {

                }
            }
        });
    }
    /**
     * Sets a fixed greeting on the marquee view.
     */
    private void showWelcomeText() {
        notoText.setText("您好，欢迎光临示例平台！示例平台让您掌握更多期货知识，助您成功！");

    }

    private void openStockChart(){
        if (checkedCodes != null || !checkedCodes.isEmpty()) {
            Bundle bundle = new Bundle();
            // The whole list goes to ActStockChart under "codeList", including the checked flags
            // that onClick set.
            bundle.putParcelableArrayList("codeList",checkedCodes);
            openActivity(ActStockChart.class,bundle);
        }
    }

    private void loadFuturesContracts() {
        // isApp=true is sent as a query parameter on the GET request.
        HashMap<String, String> params = new HashMap<>();
        params.put("isApp", "true");

        // Auth failures and errors are ignored here, so a failed load keeps the rows that are
        // already shown.
        ApiClient.getInstance(getActivity()).request("/futuresContract/pagesContract", HttpMethod.GET, params, new ResponseCallback() {
            @Override
            public void onAuthFailed(int code) {

            }

            @Override
            public void onSuccess(String responseString) {
                if(getActivity() == null){

                }else {
                    List<List<FutureModel>> categoryList=  ApiParser.parseFutureGroups(responseString);
                    // The list is cleared only when the new response parses to a non-empty result,
                    // so an empty or failed parse never blanks the screen.
                    if(categoryList != null && !categoryList.isEmpty()){
                        // The groups are flattened in response order. For example, groups of 3 and
                        // 2 contracts give 5 rows, with the first group's rows at positions 0 to
                        // 2.
                        futureModels.clear();
                        for(List<FutureModel> items : categoryList){
                            futureModels.addAll(items);
                        }

                        // The adapter is handed the same list instance the snapshot handler edits,
                        // which keeps notifyItemChanged positions aligned with its data.
                        futureAdapter.setData(futureModels);
                        // Requesting the push again now means the snapshots that follow have rows
                        // to match.
                        sendPushRequest();
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                if(getActivity() != null) {

                }
            }
        });
    }
}
