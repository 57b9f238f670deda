/*
 * Pairs a group name with its contract list, the object form that ApiParser.parseFutureGroups
 * accepts. Both fields have setters, so a group can also be built in code.
 */
package com.belvobex.model.future;

import java.util.List;

/** A named group of contracts, as the contract popup shows them. */
public class FutureModelWrap {
    private String name;
    private List<FutureModel> futures;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<FutureModel> getFutures() { return futures; }
    public void setFutures(List<FutureModel> futures) { this.futures = futures; }
}
