/*
 * Serializable holder for a srcTitle value and an array of nested goods entries, each with id,
 * src, price, name and units, all untyped. Setters store the array reference as given, so the
 * caller and this holder share it.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class ShangPingPu implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    goods[] goods;
    Object srcTitle;

    public com.example.yitengsp.vo.ShangPingPu.goods[] getGoods() {
        return goods;
    }

    public void setGoods(com.example.yitengsp.vo.ShangPingPu.goods[] goods) {
        this.goods = goods;
    }

    public Object getSrcTitle() {
        return srcTitle;
    }

    public void setSrcTitle(Object srcTitle) {
        this.srcTitle = srcTitle;
    }

    /**
     * goods has no serialVersionUID, so its serialized form depends on a value Java computes from
     * the class shape. Its fields are public as well as wrapped by accessors.
     */
    public static class goods implements Serializable {
        public Object id;
        public Object src;
        public Object price;
        public Object name;
        public Object units;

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

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public Object getUnits() {
            return units;
        }

        public void setUnits(Object units) {
            this.units = units;
        }
    }
}
