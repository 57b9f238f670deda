// Stand-in for the app's trading server (REST, JSON): users, contracts, orders, notices and pages from its own state.
package com.belvobex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final Gson GSON = new Gson();
    private final Market market = new Market();
    private final JsonArray groups = JsonParser.parseString(readContracts()).getAsJsonArray();
    private final List<JsonObject> contracts = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Integer> tokenFlags = new ConcurrentHashMap<>();
    private HttpServer http;
    private QuoteServer quotes;
    private long noticeId;
    /** Margin of all orders ever placed, in yuan. */
    private BigDecimal tradeAmount = BigDecimal.ZERO;

    /** Serialized as InfoModel; the transient fields stay on the server. */
    static class User {
        int id;
        String phone, nickName;
        BigDecimal balance = new BigDecimal("10000.00");
        transient boolean settingRealName;
        transient List<Order> orders = new ArrayList<>();
        transient List<Map<String, Object>> notices = new ArrayList<>();
    }

    static class Order {
        JsonObject contract;
        int direction, quantity;
        BigDecimal openPrice, margin;
    }

    /** An answer other than 200. */
    static class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    StubServer() {
        for (JsonElement g : groups) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("futures")) {
                JsonObject c = e.getAsJsonObject();
                contracts.add(c);
                market.add(str(c, "symbol"), str(c, "contractNo"), num(c, "lastPrice"), num(c, "preClose"), num(c, "minWave"),
                        c.get("state").getAsInt() == 1);
            }
        }
    }

    /** Starts the feed, REST on restPort and quotes on quotePort (0: a free port), on the loopback address. */
    public static StubServer start(int restPort, int quotePort) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), restPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        s.quotes = new QuoteServer(s.market, quotePort);
        s.quotes.start();
        s.market.start();
        return s;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? Integer.parseInt(args[1]) : 18081);
        System.out.println("REST on http://localhost:" + s.restPort() + ", quotes on port " + s.quotePort());
    }

    public int restPort() { return http.getAddress().getPort(); }
    public int quotePort() { return quotes.getPort(); }
    public Market market() { return market; }

    public void stop() {
        market.stop();
        quotes.stop();
        http.stop(0);
    }

    /** Requests with that token then answer 401 {"flag":flag} (1 signed in elsewhere, 2 frozen). */
    public void setTokenFlag(String token, int flag) { tokenFlags.put(token, flag); }

    public void setBalance(String phone, BigDecimal balance) {
        synchronized (market) {
            user(phone).balance = balance;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
        String token = Objects.toString(ex.getRequestHeaders().getFirst("token"), "");
        int status = 200;
        Object body;
        byte[] out;
        synchronized (market) {
            try {
                if (tokenFlags.containsKey(token) && !path.equals("/user/login")) throw new Fail(401, Map.of("flag", tokenFlags.get(token)));
                body = route(path, q, tokens.get(token));
            } catch (Fail f) {
                status = f.status;
                body = f.body;
            } catch (RuntimeException | IOException e) {
                status = 400;
                body = Map.of("message", "参数错误: " + e);
            }
            out = body instanceof byte[] ? (byte[]) body : (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : (body instanceof String ? "text/html" : "application/json") + "; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, Map<String, String> q, User u) throws IOException {
        String[] p = path.split("/");
        switch (path) {
            case "/user/login":
                if (q.getOrDefault("phone", "").isEmpty() || q.getOrDefault("password", "").isEmpty()) throw fail("请输入手机号和密码");
                String token = UUID.randomUUID().toString();
                tokens.put(token, user(q.get("phone")));
                return Map.of("token", token, "user", tokens.get(token));
            case "/user/settingRemind":
                return Map.of("settingRealName", auth(u).settingRealName);
            case "/user/certification":
                auth(u);
                if (q.getOrDefault("realName", "").isEmpty() || q.getOrDefault("idNumber", "").isEmpty()) throw fail("请输入姓名和身份证号");
                u.settingRealName = true;
                return Map.of();
            case "/notice/list":
                return auth(u).notices;
            case "/news/list":
                return news();
            case "/banner/listEnabled":
                String image = "http://localhost:" + restPort() + "/banner/";
                return List.of(Map.of("link", image + "1.png", "forward", "AppGuide"), Map.of("link", image + "2.png", "forward", "None"),
                        Map.of("link", image + "3.png"));
            case "/home/topData":
                return Map.of("userCount", users.size(), "tradeAmount", tradeAmount.setScale(2, RoundingMode.HALF_UP));
            case "/circulars/listEnabled":
                return List.of(Map.of("id", 1, "title", "欢迎", "content", "欢迎光临示例平台，现有 " + contracts.size() + " 个合约可交易。"));
            case "/page/howToPlay.html":
                return page("玩法", "选择合约、手数和止损，点买涨或买跌下单；价格朝你的方向走即盈利，随时可以平仓。");
            case "/futuresContract/pagesContract":
                List<Map<String, Object>> out = new ArrayList<>();
                for (JsonElement g : groups) {
                    List<JsonObject> futures = new ArrayList<>();
                    for (JsonElement c : g.getAsJsonObject().getAsJsonArray("futures")) futures.add(future(c.getAsJsonObject()));
                    out.add(Map.of("name", str(g.getAsJsonObject(), "name"), "futures", futures));
                }
                return out;
            case "/futuresOrder/buy":
                return buy(auth(u), q);
            default:
                break;
        }
        if (path.startsWith("/banner/")) return Files.readAllBytes(Paths.get("stubs/server/banner", p[2]));
        if (path.startsWith("/page/rules/")) return rules(find("symbol", p[3].replace(".html", "")));
        if (path.startsWith("/futuresMarket/kline/")) return market.candles(quote(find("symbol", p[3], "contractNo", p[4])), Integer.parseInt(q.get("type")));
        if (path.startsWith("/futuresContract/lossOrProfit/")) return find("commodityId", p[3]).get("lossOrProfit");
        if (path.startsWith("/futuresOrder/holding/profit/")) return profit(auth(u), find("symbol", p[4], "contractNo", p[5]));
        if (path.startsWith("/futuresOrder/applyUnwindAll/")) return unwind(auth(u), find("symbol", p[3], "contractNo", p[4]), p[5].equals("1") ? 1 : -1);
        if (p.length == 3 && p[1].equals("futuresContract")) return future(find("id", p[2]));
        if (p.length == 4 && p[1].equals("futuresMarket")) return detail(find("symbol", p[2], "contractNo", p[3]));
        throw new Fail(404, Map.of("message", "没有这个接口: " + path));
    }

    /** The contract as FutureModel, with live lastPrice and upDropSpeed. */
    private JsonObject future(JsonObject c) {
        JsonObject f = c.deepCopy();
        for (String s : new String[]{"unitValue", "holdingTime", "lossOrProfit"}) f.remove(s);
        f.addProperty("lastPrice", quote(c).lastPrice);
        f.addProperty("upDropSpeed", quote(c).upDropSpeed());
        return f;
    }

    private Map<String, Object> detail(JsonObject c) {
        Market.Contract k = quote(c);
        Map<String, Object> m = new HashMap<>(Map.of("symbol", k.symbol, "contractNo", k.contractNo, "commodityNo", k.symbol,
                "contractName", str(c, "name"), "currentHoldingTime", str(c, "holdingTime"), "time", market.now(),
                "lastPrice", k.lastPrice, "upDropPrice", k.upDropPrice(), "upDropSpeed", k.upDropSpeed()));
        for (int i = 1; i <= 5; i++) {
            String n = i == 1 ? "" : String.valueOf(i);
            m.put("askPrice" + n, k.ask(i));
            m.put("askSize" + n, k.askSize(i));
            m.put("bidPrice" + n, k.bid(i));
            m.put("bidSize" + n, k.bidSize(i));
        }
        return m;
    }

    private Map<String, Object> profit(User u, JsonObject c) {
        int rise = 0, fall = 0;
        BigDecimal income = BigDecimal.ZERO;
        for (Order o : u.orders) {
            if (o.contract != c) continue;
            if (o.direction > 0) rise++;
            else fall++;
            income = income.add(income(o));
        }
        return Map.of("orderNum", rise + fall, "riseNum", rise, "fallNum", fall, "totalIncome", income.setScale(2, RoundingMode.HALF_UP),
                "currencySign", str(c, "currencySign"), "rate", num(c, "rate"));
    }

    /** Costs margin (reserveFund × quantity) plus the open fee × quantity, in yuan at the contract's rate. */
    private Map<String, Object> buy(User u, Map<String, String> q) {
        JsonObject c = find("id", q.get("contractId")), option = null;
        for (JsonElement e : c.getAsJsonArray("lossOrProfit")) {
            if (str(e.getAsJsonObject(), "id").equals(q.get("stopLossOrProfitId"))) option = e.getAsJsonObject();
        }
        Order o = new Order();
        o.contract = c;
        o.quantity = Integer.parseInt(q.get("totalQuantity"));
        o.direction = "BuyFall".equals(q.get("orderType")) ? -1 : 1;
        o.openPrice = quote(c).lastPrice;
        BigDecimal units = BigDecimal.valueOf(o.quantity).multiply(num(c, "rate"));
        o.margin = num(option, "reserveFund").multiply(units);
        BigDecimal cost = o.margin.add(num(c, "openwindServiceFee").multiply(units)).setScale(2, RoundingMode.HALF_UP);
        if (u.balance.compareTo(cost) < 0) throw fail("账户可用余额不足");
        u.balance = u.balance.subtract(cost);
        tradeAmount = tradeAmount.add(o.margin);
        u.orders.add(o);
        notice(u, (o.direction > 0 ? "买涨 " : "买跌 ") + str(c, "name") + " " + o.quantity + " 手，成交价 " + o.openPrice.toPlainString());
        return Map.of();
    }

    /** Closes the user's orders of that direction on the contract: margin plus profit minus the close fee go back to the balance. */
    private Map<String, Object> unwind(User u, JsonObject c, int direction) {
        BigDecimal back = BigDecimal.ZERO;
        int n = 0;
        for (Order o : new ArrayList<>(u.orders)) {
            if (o.contract != c || o.direction != direction) continue;
            BigDecimal fee = num(c, "unwindServiceFee").multiply(BigDecimal.valueOf(o.quantity)).multiply(num(c, "rate"));
            back = back.add(o.margin).add(income(o)).subtract(fee);
            u.orders.remove(o);
            n++;
        }
        if (n == 0) throw fail(direction > 0 ? "无买涨订单" : "无买跌订单");
        u.balance = u.balance.add(back.setScale(2, RoundingMode.HALF_UP));
        notice(u, "平仓 " + str(c, "name") + (direction > 0 ? " 买涨 " : " 买跌 ") + n + " 单，返还 " + back.setScale(2, RoundingMode.HALF_UP) + " 元");
        return Map.of();
    }

    /** (current − open price) × direction × quantity × unit value × rate, in yuan. */
    private BigDecimal income(Order o) {
        return quote(o.contract).lastPrice.subtract(o.openPrice).multiply(BigDecimal.valueOf((long) o.direction * o.quantity))
                .multiply(num(o.contract, "unitValue")).multiply(num(o.contract, "rate"));
    }

    private List<Map<String, Object>> news() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject c : contracts) {
            Market.Contract k = quote(c);
            out.add(Map.of("thumb", "", "title", str(c, "name") + " 报 " + k.lastPrice, "date", market.now().substring(0, 10),
                    "detail", str(c, "name") + " 最新价 " + k.lastPrice + "，昨收 " + k.preClose + "，涨跌 " + k.upDropPrice() + "。"));
        }
        return out;
    }

    private String rules(JsonObject c) {
        return page(str(c, "name") + "交易规则", "交易时间 " + str(c, "currentTradeTimeDesc") + "；每跳 " + num(c, "minWave").multiply(num(c, "unitValue"))
                + str(c, "currencySign") + "；手续费 " + num(c, "openwindServiceFee").add(num(c, "unwindServiceFee")) + str(c, "currencySign") + "/手。");
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    private User user(String phone) {
        return users.computeIfAbsent(phone, k -> {
            User u = new User();
            u.id = users.size() + 1;
            u.phone = k;
            u.nickName = "用户" + k;
            return u;
        });
    }

    private void notice(User u, String message) {
        u.notices.add(0, Map.of("id", ++noticeId, "message", message, "time", market.now()));
    }

    private static User auth(User u) {
        if (u == null) throw new Fail(401, Map.of("flag", 0));
        return u;
    }

    private static Fail fail(String message) { return new Fail(400, Map.of("message", message)); }

    /** The contract whose fields equal the values (field, value, field, value...). */
    private JsonObject find(String... fieldValues) {
        for (JsonObject c : contracts) {
            boolean match = true;
            for (int i = 0; i < fieldValues.length; i += 2) match &= str(c, fieldValues[i]).equals(fieldValues[i + 1]);
            if (match) return c;
        }
        throw new Fail(404, Map.of("message", "合约不存在"));
    }

    private Market.Contract quote(JsonObject c) { return market.contract(str(c, "symbol"), str(c, "contractNo")); }

    private static String str(JsonObject o, String f) { return o.has(f) ? o.get(f).getAsString() : ""; }
    private static BigDecimal num(JsonObject o, String f) { return o.get(f).getAsBigDecimal(); }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static String readContracts() {
        try (InputStream in = StubServer.class.getResourceAsStream("/contracts.json")) {
            return new String(in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/contracts.json")), UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
