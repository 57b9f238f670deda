// Stand-in for the quote push server: length-delimited protobuf quotes over TCP from the shared Market.
package com.belvobex.stub;

import com.wb.futures.quotes.server.protobuf.java.Command;
import com.wb.futures.quotes.server.protobuf.java.QuoteMessages.QuotePush;
import com.wb.futures.quotes.server.protobuf.java.QuoteMessages.QuoteSnapshot;
import com.wb.futures.quotes.server.protobuf.java.QuoteRequest.QuoteRequestBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuoteServer {
    private final Market market;
    private final ServerSocket server;
    /** Per connection: requestId to content. */
    private final Map<Socket, Map<Long, String>> subs = new ConcurrentHashMap<>();

    public QuoteServer(Market market, int port) {
        this.market = market;
        try {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        market.addListener(() -> subs.forEach((s, m) -> m.forEach((id, content) -> push(s, id, content))));
    }

    public int getPort() { return server.getLocalPort(); }

    public void start() {
        thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    subs.put(s, new ConcurrentHashMap<>());
                    thread(() -> serve(s));
                }
            } catch (IOException e) {
                // closed by stop()
            }
        });
    }

    public void stop() {
        close(server);
        subs.keySet().forEach(this::drop);
    }

    private void serve(Socket s) {
        Map<Long, String> mine = subs.get(s);
        try {
            QuoteRequestBuilder r;
            while ((r = QuoteRequestBuilder.parseDelimitedFrom(s.getInputStream())) != null) {
                if (r.getCommandType() != Command.CommandType.PUSH_DATA) continue;
                mine.put(r.getRequestId(), r.getContent());
                push(s, r.getRequestId(), r.getContent());
            }
        } catch (IOException ignored) {
        }
        drop(s);
    }

    /** requestId 2: every contract; otherwise the contract named by "contractNo&symbol". */
    private void push(Socket s, long id, String content) {
        QuotePush.Builder b = QuotePush.newBuilder().setRequestId(id);
        String[] p = content.split("&", 2);
        synchronized (market) {
            for (Market.Contract k : market.contracts()) {
                if (id == 2 || p.length == 2 && k.contractNo.equals(p[0]) && k.symbol.equals(p[1])) b.addSnapshots(snapshot(k));
            }
        }
        if (b.getSnapshotsCount() == 0) return;
        try {
            synchronized (s) {
                b.build().writeDelimitedTo(s.getOutputStream());
            }
        } catch (IOException e) {
            drop(s);
        }
    }

    private QuoteSnapshot snapshot(Market.Contract k) {
        QuoteSnapshot.Builder b = QuoteSnapshot.newBuilder().setSymbol(k.symbol).setContractNo(k.contractNo)
                .setTime(market.now()).setLastPrice(k.lastPrice.toPlainString()).setPreClose(k.preClose.toPlainString());
        for (int i = 1; i <= 5; i++) {
            String n = i == 1 ? "" : String.valueOf(i);
            b.setField(field("askPrice" + n), k.ask(i).toPlainString()).setField(field("askSize" + n), (long) k.askSize(i))
                    .setField(field("bidPrice" + n), k.bid(i).toPlainString()).setField(field("bidSize" + n), (long) k.bidSize(i));
        }
        return b.build();
    }

    private static com.google.protobuf.Descriptors.FieldDescriptor field(String name) {
        return QuoteSnapshot.getDescriptor().findFieldByName(name);
    }

    private void drop(Socket s) {
        subs.remove(s);
        close(s);
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "quote-server");
        t.setDaemon(true);
        t.start();
    }
}
