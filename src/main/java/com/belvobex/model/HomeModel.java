/*
 * Read-only home totals: an int userCount starting at 0 and a BigDecimal tradeAmount that reads
 * null until filled.
 */
package com.belvobex.model;

import java.math.BigDecimal;

public class HomeModel {
    private int userCount;
    private BigDecimal tradeAmount;

    public int getUserCount() { return userCount; }
    public BigDecimal getTradeAmount() { return tradeAmount; }
}
