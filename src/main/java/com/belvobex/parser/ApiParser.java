/*
 * Turns server JSON strings into model objects using one shared Gson instance. Most methods
 * delegate to parse, which decodes into a given type and maps any runtime failure to null, or to
 * list, which first builds a List<T> type. Callers must therefore check for null.
 * parseFutureGroups walks the top-level array itself, because it accepts two group shapes.
 */
package com.belvobex.parser;

import com.belvobex.model.BannerModel;
import com.belvobex.model.EnabledCircularsListModel;
import com.belvobex.model.FutureNewsBean;
import com.belvobex.model.HomeModel;
import com.belvobex.model.KLineModel;
import com.belvobex.model.LoginModel;
import com.belvobex.model.SettingRemindModel;
import com.belvobex.model.future.FutureDetailModel;
import com.belvobex.model.future.FutureModel;
import com.belvobex.model.future.FutureTotal;
import com.belvobex.model.future.FuturesStopLossOrProfit;
import com.belvobex.model.future.NoticeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Parses server answers into models; each method returns null on a parse error. */
public class ApiParser {
    private static final Gson GSON = new Gson();

    private static <T> T parse(String s, Type type) {
        try {
            // Malformed JSON, a type mismatch or any other RuntimeException gives null, so a null
            // result means either a failure or a JSON null.
            return GSON.fromJson(s, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T> List<T> list(String s, Class<T> c) {
        // TypeToken.getParameterized builds the runtime Type List<c>, which a plain Class cannot
        // express because of erasure; e.g. list(s, NoticeInfo.class) decodes to List<NoticeInfo>.
        return parse(s, TypeToken.getParameterized(List.class, c).getType());
    }

    /** Groups as [[contract...]...] or [{"name":..,"futures":[contract...]}...]. */
    public static List<List<FutureModel>> parseFutureGroups(String s) {
        try {
            List<List<FutureModel>> groups = new ArrayList<>();
            Type type = TypeToken.getParameterized(List.class, FutureModel.class).getType();
            // Needs a top-level array; anything else throws, and the whole call returns null.
            for (JsonElement e : JsonParser.parseString(s).getAsJsonArray()) {
                // An object element contributes only its "futures" array and its name is dropped,
                // while an array element is decoded directly. E.g.
                // [{"name":"A","futures":[{..}]},[{..},{..}]] gives two groups, of sizes 1 and 2.
                groups.add(GSON.fromJson(e.isJsonObject() ? e.getAsJsonObject().get("futures") : e, type));
            }
            return groups;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Each one-liner picks the target type: single objects go through parse and arrays through
     * list, and all return null on failure.
     */
    public static FutureModel parseFutureModel(String s) { return parse(s, FutureModel.class); }
    public static FutureDetailModel parseFutureDetail(String s) { return parse(s, FutureDetailModel.class); }
    public static FutureTotal parseFutureTotal(String s) { return parse(s, FutureTotal.class); }
    public static List<FuturesStopLossOrProfit> parseStopLossOrProfitList(String s) { return list(s, FuturesStopLossOrProfit.class); }
    public static SettingRemindModel parseSettingRemind(String s) { return parse(s, SettingRemindModel.class); }
    public static List<BannerModel> parseBannerList(String s) { return list(s, BannerModel.class); }
    public static List<EnabledCircularsListModel> parseCircularsList(String s) { return list(s, EnabledCircularsListModel.class); }
    public static HomeModel parseHomeModel(String s) { return parse(s, HomeModel.class); }
    public static LoginModel parseLogin(String s) { return parse(s, LoginModel.class); }
    public static List<FutureNewsBean> parseNewsList(String s) { return list(s, FutureNewsBean.class); }
    public static List<NoticeInfo> parseNoticeList(String s) { return list(s, NoticeInfo.class); }
    public static List<KLineModel> parseKLine(String s) { return list(s, KLineModel.class); }
}
