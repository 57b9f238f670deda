/*
 * Holds one futures contract as Gson fills it from server JSON through ApiParser, which matches
 * fields by name, so most fields need only getters. FragFutureBuy reads name, symbol, contractNo,
 * lastPrice and minWave for its header. It reads preQuantitySet for the quantity choices, and id,
 * commodityId and currencySign for its requests.
 */
package com.belvobex.model.future;

import java.math.BigDecimal;
import java.util.List;

/** One contract: state 1 trading, 2 closed, else abnormal; enable null means expired. */
public class FutureModel {
    private int id;
    private int commodityId;
    private String symbol;
    private String contractNo;
    private String name;
    private String contractDesc;
    private String icon;
    private String productTypeName;
    private int state;
    /**
     * Boxed so that a value missing from the JSON stays null, which the class comment reads as
     * expired; isEnable can therefore return null, and unboxing that null throws.
     */
    private Boolean enable;
    private BigDecimal minWave;
    /**
     * lastPrice and upDropSpeed are the only server values with setters, so callers can overwrite
     * them after parsing. FragFutureBuy formats lastPrice for display and also sends it as the
     * entrust price.
     */
    private BigDecimal lastPrice;
    private BigDecimal upDropSpeed;
    private String currentTradeTimeDesc;
    private String nextTradingTime;
    private String currencySign;
    private BigDecimal rate;
    private BigDecimal openwindServiceFee;
    private BigDecimal unwindServiceFee;
    /**
     * The preset order quantities: FragFutureBuy takes entry 0 as the default and later entries by
     * the index that QuantityPopup reports.
     */
    private List<SelectorModel> preQuantitySet;
    /**
     * A UI flag with a setter; after parsing it is false unless the JSON carries a selected key.
     */
    private boolean selected;

    public int getId() { return id; }
    public int getCommodityId() { return commodityId; }
    public String getSymbol() { return symbol; }
    public String getContractNo() { return contractNo; }
    public String getName() { return name; }
    public String getContractDesc() { return contractDesc; }
    public String getIcon() { return icon; }
    public String getProductTypeName() { return productTypeName; }
    public int getState() { return state; }
    public Boolean isEnable() { return enable; }
    public BigDecimal getMinWave() { return minWave; }
    public BigDecimal getLastPrice() { return lastPrice; }
    public void setLastPrice(BigDecimal lastPrice) { this.lastPrice = lastPrice; }
    public BigDecimal getUpDropSpeed() { return upDropSpeed; }
    public void setUpDropSpeed(BigDecimal upDropSpeed) { this.upDropSpeed = upDropSpeed; }
    public String getCurrentTradeTimeDesc() { return currentTradeTimeDesc; }
    public String getNextTradingTime() { return nextTradingTime; }
    public String getCurrencySign() { return currencySign; }
    public BigDecimal getRate() { return rate; }
    public BigDecimal getOpenwindServiceFee() { return openwindServiceFee; }
    public BigDecimal getUnwindServiceFee() { return unwindServiceFee; }
    public List<SelectorModel> getPreQuantitySet() { return preQuantitySet; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * One preset quantity entry; only its quantity is ever read.
     */
    public static class SelectorModel {
        private int quantity;

        public int getQuantity() { return quantity; }
    }
}
