/*
 * Serializable holder for a goods detail: a title image value and an array of goodsDetail entries.
 * Each goodsDetail keeps slide image URLs, a description and three string arrays that are read
 * side by side, so index i of name, price and units describes the same row.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

/**
 * Goods detail: the title image srcTitle and goodsDetail, whose first element holds the slide
 * images, the description and the parallel name, price and units arrays.
 */
public class ShangPingInfo implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object srcTitle;
    /**
     * The array reference is stored and returned as is. A caller reading the first element must
     * check that the array is non-null and non-empty, because nothing here ensures it.
     */
    goodsDetail[] goodsDetail;

    public Object getSrcTitle() {
        return srcTitle;
    }

    public void setSrcTitle(Object srcTitle) {
        this.srcTitle = srcTitle;
    }

    public goodsDetail[] getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(goodsDetail[] goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    /**
     * Slide image URLs, description, and one name, price and units per row.
     */
    public static class goodsDetail implements Serializable {
        String[] src;
        Object describe;
        /**
         * name, price and units are matched by index, but no code here keeps their lengths equal,
         * so a loop over rows should stop at the shortest of the three.
         */
        String[] name;
        String[] price;
        String[] units;

        public String[] getSrc() {
            return src;
        }

        public void setSrc(String[] src) {
            this.src = src;
        }

        public Object getDescribe() {
            return describe;
        }

        public void setDescribe(Object describe) {
            this.describe = describe;
        }

        public String[] getName() {
            return name;
        }

        public void setName(String[] name) {
            this.name = name;
        }

        public String[] getPrice() {
            return price;
        }

        public void setPrice(String[] price) {
            this.price = price;
        }

        public String[] getUnits() {
            return units;
        }

        public void setUnits(String[] units) {
            this.units = units;
        }
    }
}
