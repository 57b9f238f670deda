/*
 * Read-only user record that youguApp holds after login; balance is a BigDecimal, so amounts keep
 * their exact decimal digits.
 */
package com.belvobex.model;

import java.math.BigDecimal;

public class InfoModel {
    private int id;
    private String phone;
    private String nickName;
    private BigDecimal balance;

    public int getId() { return id; }
    public String getPhone() { return phone; }
    public String getNickName() { return nickName; }
    public BigDecimal getBalance() { return balance; }
}
