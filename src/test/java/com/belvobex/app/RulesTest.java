/*
 * Checks three small rules in isolation: price formatting by contract step, the repeated-click
 * guard, and how QuoteClient posts quotes to EventBus for a whole-market request and for a
 * one-contract push request.
 */
package com.belvobex.app;

import com.belvobex.network.QuoteClient;
import com.belvobex.util.ClickGuard;
import com.belvobex.utils.PriceFormatter;
import com.wb.futures.quotes.server.protobuf.java.Command;
import com.wb.futures.quotes.server.protobuf.java.QuoteMessages.QuoteSnapshot;
import com.wb.futures.quotes.server.protobuf.java.QuoteRequest.QuoteRequestBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTest {
    private List<?> list;
    private QuoteSnapshot single;

    @Test
    public void pricesFollowTheContractStep() {
        assertEquals(2, PriceFormatter.getScale(new BigDecimal("0.01")));
        // Counts the step's decimals ignoring trailing zeros: 0.50 gives 1, even though its
        // BigDecimal scale is 2.
        assertEquals(1, PriceFormatter.getScale(new BigDecimal("0.50")));
        assertEquals(0, PriceFormatter.getScale(new BigDecimal("10")));
        // 58.305 rounds half up to 58.31; percentages are the ratio times 100 with two decimals,
        // so -0.003 gives -0.30%.
        assertEquals("58.31", PriceFormatter.format(new BigDecimal("58.305"), 2));
        assertEquals("3808", PriceFormatter.format(new BigDecimal("3808"), 0));
        assertEquals("5.00%", PriceFormatter.formatPercent(new BigDecimal("0.0500")));
        assertEquals("-0.30%", PriceFormatter.formatPercent(new BigDecimal("-0.003")));
    }

    @Test
    public void clickGuardDropsAQuickSecondClick() {
        assertTrue(ClickGuard.isClickAllowed());
        assertFalse(ClickGuard.isClickAllowed());
        later(600);
        assertTrue(ClickGuard.isClickAllowed());
    }

    @Test
    public void quoteClientPostsAllContractsAsListAndOneContractAsSingles() {
        EventBus.getDefault().register(this);
        // No content asks for all contracts, which arrive as one List; content 1910&RB asks for
        // one contract, which arrives as a single snapshot.
        QuoteClient.getInstance().send(QuoteRequestBuilder.newBuilder().setCommandType(Command.CommandType.PUSH_DATA).setRequestId(2L).build());
        QuoteClient.getInstance().send(QuoteRequestBuilder.newBuilder().setCommandType(Command.CommandType.PUSH_DATA)
                .setRequestId(1L).setContent("1910&RB").build());
        waitFor(() -> list != null && single != null);
        EventBus.getDefault().unregister(this);
        assertEquals(4, list.size());
        assertEquals("RB", single.getSymbol());
    }

    /**
     * EventBus picks the subscriber by the posted object's type; with its default inheritance
     * matching, a posted List implementation reaches this List parameter.
     */
    @Subscribe
    public void onList(List<QuoteSnapshot> quotes) { list = quotes; }

    @Subscribe
    public void onSingle(QuoteSnapshot quote) { single = quote; }
}
