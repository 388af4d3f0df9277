/*
 * Serializable holder for one store in a store list, with an id, a name and an image source, each
 * kept as a plain Object behind accessors that only read or write the field.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

/**
 * One store of the Store/all list: id, name and image src.
 */
public class Rixianfendian implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object id;
    Object name;
    Object src;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getSrc() {
        return src;
    }

    public void setSrc(Object src) {
        this.src = src;
    }
}
