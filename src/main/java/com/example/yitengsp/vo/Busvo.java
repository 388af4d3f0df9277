/*
 * Serializable holder for four untyped values named id, station, src and describe. Each setter
 * stores its argument unchanged and each getter returns it, with no checks or conversion, so a new
 * instance returns null from every getter until set.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class Busvo implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object id;
    Object station;
    Object src;
    Object describe;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getStation() {
        return station;
    }

    public void setStation(Object station) {
        this.station = station;
    }

    public Object getSrc() {
        return src;
    }

    public void setSrc(Object src) {
        this.src = src;
    }

    public Object getDescribe() {
        return describe;
    }

    public void setDescribe(Object describe) {
        this.describe = describe;
    }
}
