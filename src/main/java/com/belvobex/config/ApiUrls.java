/*
 * Mutable static server settings that ApiClient reads when each request runs, plus fixed REST
 * paths appended to baseUrl.
 */
package com.belvobex.config;

/** The one setting that points the app at its servers (REST and quote push). */
public class ApiUrls {
    public static String baseUrl = "http://localhost:18080";
    public static String quoteHost = "localhost";
    public static int quotePort = 18081;
    /**
     * Derived once at class load from the default baseUrl; only setBaseUrl keeps them in step
     * afterwards.
     */
    public static String howToPlayUrl = baseUrl + "/page/howToPlay.html";
    public static String rulesBaseUrl = baseUrl + "/page/rules/";

    public static final String circularsListPath = "/circulars/listEnabled";
    public static final String bannerListEnabledPath = "/banner/listEnabled";
    public static final String homeTopDataPath = "/home/topData";
    public static final String settingRemindPath = "/user/settingRemind";
    public static final String loginPath = "/user/login";
    public static final String certificationPath = "/user/certification";
    public static final String newsListPath = "/news/list";
    public static final String noticeListPath = "/notice/list";
    /**
     * The trailing slash means a segment appended to this path needs no slash of its own.
     */
    public static final String klinePath = "/futuresMarket/kline/";

    public static void setBaseUrl(String url) {
        baseUrl = url;
        howToPlayUrl = url + "/page/howToPlay.html";
        rulesBaseUrl = url + "/page/rules/";
    }
}
