/*
 * Holds one stop-loss option parsed by ApiParser.parseStopLossOrProfitList. FragFutureBuy sends
 * its id, stopLossFee as plain text and only the first comma item of stopProfitFee, e.g. "500"
 * from "500,1000".
 */
package com.belvobex.model.future;

import java.math.BigDecimal;

/** A stop-loss option; stopProfitFee is a comma list such as "500,1000". */
public class FuturesStopLossOrProfit {
    private int id;
    private BigDecimal stopLossFee;
    private String stopProfitFee;
    private BigDecimal reserveFund;

    public int getId() { return id; }
    public BigDecimal getStopLossFee() { return stopLossFee; }
    public String getStopProfitFee() { return stopProfitFee; }
    public BigDecimal getReserveFund() { return reserveFund; }
}
