/*
 * Mutable candle with a string time and exact BigDecimal prices; every field starts null until its
 * setter runs.
 */
package com.belvobex.model;

import java.math.BigDecimal;

/** One candle (or one intraday point, where open = high = low = close). */
public class KLineModel {
    private String time;
    /**
     * Compare these with compareTo rather than equals, since equals also compares scale, so 1.0
     * and 1.00 differ.
     */
    private BigDecimal open;
    private BigDecimal high;
    private BigDecimal low;
    private BigDecimal close;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public BigDecimal getOpen() { return open; }
    public void setOpen(BigDecimal open) { this.open = open; }
    public BigDecimal getHigh() { return high; }
    public void setHigh(BigDecimal high) { this.high = high; }
    public BigDecimal getLow() { return low; }
    public void setLow(BigDecimal low) { this.low = low; }
    public BigDecimal getClose() { return close; }
    public void setClose(BigDecimal close) { this.close = close; }
}
