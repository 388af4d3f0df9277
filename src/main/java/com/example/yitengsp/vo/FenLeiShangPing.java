/*
 * Serializable holder for one item's id, src, describe, price and units, all stored as untyped
 * Object values with no checks or conversion.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class FenLeiShangPing implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    /**
     * The fields are public as well as wrapped by accessors, so callers can bypass the setters;
     * both paths read and write the same storage.
     */
    public Object id;
    public Object src;
    public Object describe;
    public Object price;
    public Object units;

    public Object getDescribe() {
        return describe;
    }

    public void setDescribe(Object describe)
    {
        this.describe = describe;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getSrc() {
        return src;
    }

    public void setSrc(Object src) {
        this.src = src;
    }

    public Object getPrice() {
        return price;
    }

    public void setPrice(Object price) {
        this.price = price;
    }

    public Object getUnits() {
        return units;
    }

    public void setUnits(Object units) {
        this.units = units;
    }


}
