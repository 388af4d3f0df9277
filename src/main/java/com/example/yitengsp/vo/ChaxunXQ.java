/*
 * Plain holder of one history row's four values with a getter and setter per field. Each field is
 * typed Object, so numbers or text fit alike. Being Serializable, an instance can be passed in an
 * Intent or Bundle extra. The fields are package-visible, so code in the same package can set them
 * without the setters.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

/**
 * One row of a member card's history: amount, balance after it, date and shop.
 */
public class ChaxunXQ implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object amount;
    Object balance;
    Object date;
    Object shop;

    public Object getAmount() {
        return amount;
    }

    public void setAmount(Object amount) {
        this.amount = amount;
    }

    public Object getBalance() {
        return balance;
    }

    public void setBalance(Object balance) {
        this.balance = balance;
    }

    public Object getDate() {
        return date;
    }

    public void setDate(Object date) {
        this.date = date;
    }

    public Object getShop() {
        return shop;
    }

    public void setShop(Object shop) {
        this.shop = shop;
    }
}
