// Stand-in for the market feed behind the app's trading server: simulated prices shared by the REST and quote stand-ins.
package com.belvobex.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Market {
    private static final int[] PERIODS = {0, 0, 1, 3, 5, 15};
    private static final int MAX = 60;
    private final Random random = new Random();
    private final List<Contract> contracts = new ArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private Timer timer;

    public static class Contract {
        public String symbol, contractNo;
        public BigDecimal lastPrice, preClose, minWave;
        boolean moving;
        final int[] sizes = new int[10];
        /** Bars {open, high, low, close} by epoch minute and by epoch day. */
        final TreeMap<Long, BigDecimal[]> minutes = new TreeMap<>();
        final TreeMap<Long, BigDecimal[]> days = new TreeMap<>();

        public BigDecimal ask(int i) { return lastPrice.add(minWave.multiply(BigDecimal.valueOf(i))); }
        public BigDecimal bid(int i) { return lastPrice.subtract(minWave.multiply(BigDecimal.valueOf(i))); }
        public int askSize(int i) { return sizes[i - 1]; }
        public int bidSize(int i) { return sizes[i + 4]; }
        public BigDecimal upDropPrice() { return lastPrice.subtract(preClose); }
        public BigDecimal upDropSpeed() { return upDropPrice().divide(preClose, 4, RoundingMode.HALF_UP); }
    }

    /** Adds a contract (moving: it trades) with a random-walk history: 60 days ending at preClose, 900 minutes ending now. */
    public synchronized Contract add(String symbol, String contractNo, BigDecimal lastPrice, BigDecimal preClose,
                                     BigDecimal minWave, boolean moving) {
        Contract k = new Contract();
        k.symbol = symbol;
        k.contractNo = contractNo;
        k.lastPrice = lastPrice;
        k.preClose = preClose;
        k.minWave = minWave;
        k.moving = moving;
        seed(k.days, LocalDate.now().toEpochDay(), MAX, preClose, minWave, 20);
        long minute = System.currentTimeMillis() / 60000;
        seed(k.minutes, minute, MAX * 15, lastPrice, minWave, 3);
        record(k, minute);
        contracts.add(k);
        return k;
    }

    public List<Contract> contracts() { return contracts; }

    public synchronized Contract contract(String symbol, String contractNo) {
        for (Contract k : contracts) if (k.symbol.equals(symbol) && k.contractNo.equals(contractNo)) return k;
        return null;
    }

    public void addListener(Runnable r) { listeners.add(r); }

    public String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    public synchronized void start() {
        timer = new Timer("market-feed", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() { tick(); }
        }, 1000, 1000);
    }

    public synchronized void stop() { timer.cancel(); }

    /** Moves every trading contract by -1, 0 or +1 minWave, records it and tells the listeners. */
    public void tick() {
        synchronized (this) {
            for (Contract k : contracts) {
                if (!k.moving) continue;
                k.lastPrice = walk(k.lastPrice, k.minWave, 1);
                record(k, System.currentTimeMillis() / 60000);
            }
        }
        for (Runnable r : listeners) r.run();
    }

    /** type 0: today's minute closes (as points); 1: days; 2..5: 1/3/5/15-minute candles (the last 60). */
    public synchronized List<Map<String, Object>> candles(Contract k, int type) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (type == 0) {
            long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() / 60;
            for (Map.Entry<Long, BigDecimal[]> e : k.minutes.tailMap(start).entrySet()) {
                BigDecimal c = e.getValue()[3];
                out.add(candle(minute(e.getKey()), new BigDecimal[]{c, c, c, c}));
            }
            return out;
        }
        TreeMap<Long, BigDecimal[]> bars = k.days;
        if (type > 1) {
            bars = new TreeMap<>();
            for (Map.Entry<Long, BigDecimal[]> e : k.minutes.entrySet()) merge(bars, e.getKey() / PERIODS[type] * PERIODS[type], e.getValue());
        }
        for (Map.Entry<Long, BigDecimal[]> e : bars.entrySet()) {
            out.add(candle(type == 1 ? LocalDate.ofEpochDay(e.getKey()).toString() : minute(e.getKey()), e.getValue()));
        }
        return new ArrayList<>(out.subList(Math.max(0, out.size() - MAX), out.size()));
    }

    private static Map<String, Object> candle(String time, BigDecimal[] b) {
        return Map.of("time", time, "open", b[0], "high", b[1], "low", b[2], "close", b[3]);
    }

    /** Bars for the n keys before end, walking back from the price the last one closes at. */
    private void seed(TreeMap<Long, BigDecimal[]> bars, long end, int n, BigDecimal close, BigDecimal minWave, int steps) {
        for (long key = end - 1; key >= end - n; key--) {
            BigDecimal open = walk(close, minWave, steps);
            bars.put(key, new BigDecimal[]{open, open.max(close).add(minWave), open.min(close).subtract(minWave), close});
            close = open;
        }
    }

    private void record(Contract k, long minute) {
        for (int i = 0; i < k.sizes.length; i++) k.sizes[i] = 1 + random.nextInt(50);
        BigDecimal p = k.lastPrice;
        merge(k.minutes, minute, new BigDecimal[]{p, p, p, p});
        merge(k.days, Instant.ofEpochSecond(minute * 60).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay(), new BigDecimal[]{p, p, p, p});
    }

    private static void merge(TreeMap<Long, BigDecimal[]> bars, long key, BigDecimal[] v) {
        BigDecimal[] b = bars.putIfAbsent(key, v.clone());
        if (b == null) return;
        b[1] = b[1].max(v[1]);
        b[2] = b[2].min(v[2]);
        b[3] = v[3];
    }

    private BigDecimal walk(BigDecimal p, BigDecimal minWave, int steps) {
        return p.add(minWave.multiply(BigDecimal.valueOf(random.nextInt(2 * steps + 1) - steps))).max(minWave);
    }

    private static String minute(long minute) {
        return Instant.ofEpochSecond(minute * 60).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
