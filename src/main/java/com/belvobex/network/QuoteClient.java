/*
 * Keeps one socket to the quote server and turns its length-delimited protobuf pushes into
 * EventBus posts. All socket, stream and request-map changes run as tasks on the single quote-io
 * executor, so they happen one at a time in submission order without locks. send records a request
 * and writes it, and reconnect closes the connection and reopens it, replaying every recorded
 * request. Each connection gets its own quote-read thread, which posts parsed snapshots and, when
 * its stream ends or fails, queues a close on quote-io.
 */
package com.belvobex.network;

import com.belvobex.config.ApiUrls;
import com.wb.futures.quotes.server.protobuf.java.QuoteMessages;
import com.wb.futures.quotes.server.protobuf.java.QuoteRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.log.LogUtils;

/** Quote push client: one io thread owns the socket and the requests, a reader thread per connection. */
public class QuoteClient {
    private static final QuoteClient INSTANCE = new QuoteClient();
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> daemon(r, "quote-io"));
    /**
     * Keyed by requestId, so a request with an existing id replaces the older one but keeps its
     * original position. Insertion order is the replay order after a reconnect.
     */
    private final Map<Long, QuoteRequest.QuoteRequestBuilder> requests = new LinkedHashMap<>();
    private Socket socket;
    private OutputStream out;

    public static QuoteClient getInstance() { return INSTANCE; }

    /** Sends the request (connecting first if needed) and remembers it, per requestId, for reconnects. */
    public void send(QuoteRequest.QuoteRequestBuilder request) {
        // put runs before write, so a first send that has to connect replays this request with the
        // others and does not write it a second time.
        io.execute(() -> {
            requests.put(request.getRequestId(), request);
            write(request);
        });
    }

    /** Drops the connection and opens a new one to ApiUrls' quote host, re-sending the remembered requests. */
    public void reconnect() {
        io.execute(() -> {
            close();
            // write(null) with no socket connects and replays every remembered request; nothing
            // new is added.
            write(null);
        });
    }

    private void write(QuoteRequest.QuoteRequestBuilder request) {
        try {
            if (socket == null) {
                Socket s = new Socket();
                // Connect waits at most 5000 ms. The socket field is set only after connect
                // succeeds, so a failed attempt leaves it null and the next task tries again.
                s.connect(new InetSocketAddress(ApiUrls.quoteHost, ApiUrls.quotePort), 5000);
                socket = s;
                out = new BufferedOutputStream(s.getOutputStream());
                // The reader is given this socket rather than the field, so that later it can tell
                // whether the connection it watched is still the current one.
                daemon(() -> read(s), "quote-read").start();
                for (QuoteRequest.QuoteRequestBuilder r : requests.values()) r.writeDelimitedTo(out);
            } else if (request != null) {
                request.writeDelimitedTo(out);
            }
            out.flush();
        } catch (IOException e) {
            LogUtils.debug("quote send failed: " + e);
            close();
        }
    }

    private void read(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            QuoteMessages.QuotePush push;
            // parseDelimitedFrom returns null at a clean end of stream, which ends the loop just
            // as a read error does.
            while ((push = QuoteMessages.QuotePush.parseDelimitedFrom(in)) != null) {
                // A push whose requestId is 2 is posted as one ArrayList copy of its snapshots.
                // Any other push posts each snapshot as its own event, so subscribers tell the two
                // apart by event type; all posts happen on this reader thread.
                if (push.getRequestId() == 2) {
                    EventBus.getDefault().post(new ArrayList<>(push.getSnapshotsList()));
                } else {
                    for (QuoteMessages.QuoteSnapshot q : push.getSnapshotsList()) EventBus.getDefault().post(q);
                }
            }
        } catch (IOException e) {
            LogUtils.debug("quote read failed: " + e);
        }
        // Runs on quote-io and closes only if the field still holds this reader's socket, so a
        // reader that ends after a reconnect leaves the newer connection open.
        io.execute(() -> { if (socket == s) close(); });
    }

    private void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        out = null;
    }

    /**
     * Daemon threads do not keep the process alive.
     */
    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
