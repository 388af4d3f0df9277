/*
 * Serializable holder for two untyped values, indate and balance, with no type or range checks, so
 * any Object, including null, is stored and returned unchanged.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class Chaxun implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object indate;
    Object balance;

    public Object getBalance() {
        return balance;
    }

    public void setBalance(Object balance) {
        this.balance = balance;
    }

    public Object getIndate() {
        return indate;
    }

    public void setIndate(Object indate) {
        this.indate = indate;
    }
}
