/*
 * Plain holder of four store-detail values with a getter and setter per field. Each field is typed
 * Object, so any value type can be stored. Being Serializable, an instance can travel in an Intent
 * or Bundle extra. The fields are package-visible, so code in the same package can also set them
 * directly.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

/**
 * Store detail: image src, opening date, address and phone.
 */
public class ChaxunFendianXQ implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object src;
    Object date;
    Object address;
    Object phone;

    public Object getSrc() {
        return src;
    }

    public void setSrc(Object src) {
        this.src = src;
    }

    public Object getDate() {
        return date;
    }

    public void setDate(Object date) {
        this.date = date;
    }

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public Object getPhone() {
        return phone;
    }

    public void setPhone(Object phone) {
        this.phone = phone;
    }
}
