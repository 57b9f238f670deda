/*
 * Holds the summary of a user's open orders on one contract, filled by ApiParser.parseFutureTotal
 * through Gson and read through getters only. riseNum and fallNum are separate counters next to
 * orderNum, and rate and currencySign come alongside totalIncome.
 */
package com.belvobex.model.future;

import java.math.BigDecimal;

/** Open orders of the user on one contract; totalIncome in yuan. */
public class FutureTotal {
    private int orderNum;
    private int riseNum;
    private int fallNum;
    private BigDecimal totalIncome;
    private String currencySign;
    private BigDecimal rate;

    public int getOrderNum() { return orderNum; }
    public int getRiseNum() { return riseNum; }
    public int getFallNum() { return fallNum; }
    public BigDecimal getTotalIncome() { return totalIncome; }
    public String getCurrencySign() { return currencySign; }
    public BigDecimal getRate() { return rate; }
}
