/*
 * Holds one contract's quote: identity strings, lastPrice, upDropPrice and upDropSpeed, and a
 * five-level book of ask and bid prices and sizes. Identity fields have only getters while every
 * price and size has a setter, so code that refreshes an existing object in place can change the
 * numbers but never which contract it describes.
 */
package com.belvobex.model.future;

import java.math.BigDecimal;

/** Market detail of one contract with five ask and bid levels; time "yyyy-MM-dd HH:mm:ss". */
public class FutureDetailModel {
    private String symbol;
    private String contractNo;
    private String commodityNo;
    private String contractName;
    /**
     * currentHoldingTime and time are kept as plain strings; nothing in this class parses them.
     */
    private String currentHoldingTime;
    private String time;
    /**
     * Prices are BigDecimal and start null, so an unfilled price reads null rather than zero.
     */
    private BigDecimal lastPrice;
    private BigDecimal upDropPrice;
    private BigDecimal upDropSpeed;
    /**
     * Level 1 has no suffix: askPrice pairs with askSize, then askPrice2 to askPrice5 pair with
     * askSize2 to askSize5 by the same number.
     */
    private BigDecimal askPrice;
    private BigDecimal askPrice2;
    private BigDecimal askPrice3;
    private BigDecimal askPrice4;
    private BigDecimal askPrice5;
    /**
     * Sizes are int and start at 0, so an unfilled level shows size 0 next to a null price.
     */
    private int askSize;
    private int askSize2;
    private int askSize3;
    private int askSize4;
    private int askSize5;
    /**
     * The bid side mirrors the ask side: bidPrice with bidSize is level 1, and bidPrice2 to
     * bidPrice5 pair with bidSize2 to bidSize5.
     */
    private BigDecimal bidPrice;
    private BigDecimal bidPrice2;
    private BigDecimal bidPrice3;
    private BigDecimal bidPrice4;
    private BigDecimal bidPrice5;
    private int bidSize;
    private int bidSize2;
    private int bidSize3;
    private int bidSize4;
    private int bidSize5;

    public String getSymbol() { return symbol; }
    public String getContractNo() { return contractNo; }
    public String getCommodityNo() { return commodityNo; }
    public String getContractName() { return contractName; }
    public String getCurrentHoldingTime() { return currentHoldingTime; }
    public String getTime() { return time; }
    public BigDecimal getLastPrice() { return lastPrice; }
    /**
     * Each setter replaces one field only; a level's price and size are two separate calls, so
     * between them the pair can disagree.
     */
    public void setLastPrice(BigDecimal lastPrice) { this.lastPrice = lastPrice; }
    public BigDecimal getUpDropPrice() { return upDropPrice; }
    public void setUpDropPrice(BigDecimal upDropPrice) { this.upDropPrice = upDropPrice; }
    public BigDecimal getUpDropSpeed() { return upDropSpeed; }
    public void setUpDropSpeed(BigDecimal upDropSpeed) { this.upDropSpeed = upDropSpeed; }
    /**
     * BigDecimal is immutable, so handing out the stored reference lets no caller change this
     * object's price.
     */
    public BigDecimal getAskPrice() { return askPrice; }
    public void setAskPrice(BigDecimal askPrice) { this.askPrice = askPrice; }
    public BigDecimal getAskPrice2() { return askPrice2; }
    public void setAskPrice2(BigDecimal askPrice2) { this.askPrice2 = askPrice2; }
    public BigDecimal getAskPrice3() { return askPrice3; }
    public void setAskPrice3(BigDecimal askPrice3) { this.askPrice3 = askPrice3; }
    public BigDecimal getAskPrice4() { return askPrice4; }
    public void setAskPrice4(BigDecimal askPrice4) { this.askPrice4 = askPrice4; }
    public BigDecimal getAskPrice5() { return askPrice5; }
    public void setAskPrice5(BigDecimal askPrice5) { this.askPrice5 = askPrice5; }
    public int getAskSize() { return askSize; }
    public void setAskSize(int askSize) { this.askSize = askSize; }
    public int getAskSize2() { return askSize2; }
    public void setAskSize2(int askSize2) { this.askSize2 = askSize2; }
    public int getAskSize3() { return askSize3; }
    public void setAskSize3(int askSize3) { this.askSize3 = askSize3; }
    public int getAskSize4() { return askSize4; }
    public void setAskSize4(int askSize4) { this.askSize4 = askSize4; }
    public int getAskSize5() { return askSize5; }
    public void setAskSize5(int askSize5) { this.askSize5 = askSize5; }
    public BigDecimal getBidPrice() { return bidPrice; }
    public void setBidPrice(BigDecimal bidPrice) { this.bidPrice = bidPrice; }
    public BigDecimal getBidPrice2() { return bidPrice2; }
    public void setBidPrice2(BigDecimal bidPrice2) { this.bidPrice2 = bidPrice2; }
    public BigDecimal getBidPrice3() { return bidPrice3; }
    public void setBidPrice3(BigDecimal bidPrice3) { this.bidPrice3 = bidPrice3; }
    public BigDecimal getBidPrice4() { return bidPrice4; }
    public void setBidPrice4(BigDecimal bidPrice4) { this.bidPrice4 = bidPrice4; }
    public BigDecimal getBidPrice5() { return bidPrice5; }
    public void setBidPrice5(BigDecimal bidPrice5) { this.bidPrice5 = bidPrice5; }
    public int getBidSize() { return bidSize; }
    public void setBidSize(int bidSize) { this.bidSize = bidSize; }
    public int getBidSize2() { return bidSize2; }
    public void setBidSize2(int bidSize2) { this.bidSize2 = bidSize2; }
    public int getBidSize3() { return bidSize3; }
    public void setBidSize3(int bidSize3) { this.bidSize3 = bidSize3; }
    public int getBidSize4() { return bidSize4; }
    public void setBidSize4(int bidSize4) { this.bidSize4 = bidSize4; }
    public int getBidSize5() { return bidSize5; }
    public void setBidSize5(int bidSize5) { this.bidSize5 = bidSize5; }
}
