/*
 * Serializable holder for one promotion day's data: a title value plus two nested parts, build for
 * the daily limited goods and foods for the market goods split into morning, noon and night rows.
 * Every row is a goods. Each accessor only reads or writes its field, so nothing is checked,
 * converted or defaulted, and any field, array or array element stays null until a caller sets it.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

/**
 * One promotion day: the title strDatetime, the daily limited goods (build) and the market
 * goods (foods). Either part may be null.
 */
public class RixianZaoRi implements Serializable {
    /**
     * The three value classes in this package share this value. The nested classes declare none,
     * so Java computes theirs from their shape, and a field change there alters it.
     */
    private static final long serialVersionUID = 2805500166558648122L;
    /**
     * Typed as Object, so whatever the reader of the data stores here is kept as is; callers must
     * cast it or call toString themselves.
     */
    Object strDatetime;
    build build;
    foods foods;

    public Object getStrDatetime() {
        return strDatetime;
    }

    public void setStrDatetime(Object strDatetime) {
        this.strDatetime = strDatetime;
    }

    public build getBuild() {
        return build;
    }

    public void setBuild(build build) {
        this.build = build;
    }

    public foods getFoods() {
        return foods;
    }

    public void setFoods(foods foods) {
        this.foods = foods;
    }

    /**
     * Daily limited goods: header image src and the goods rows.
     */
    public static class build implements Serializable {
        Object src;
        /**
         * The setter keeps the caller's array and the getter returns that same array, so edits
         * made through either are seen by both.
         */
        goods[] goods;

        public Object getSrc() {
            return src;
        }

        public void setSrc(Object src) {
            this.src = src;
        }

        public goods[] getGoods() {
            return goods;
        }

        public void setGoods(goods[] goods) {
            this.goods = goods;
        }
    }

    /**
     * Market goods: header image src and the morning, noon and night rows.
     */
    public static class foods implements Serializable {
        Object src;
        /**
         * The three arrays are independent: one can be null or empty while the others hold rows.
         */
        goods[] morning;
        goods[] noon;
        goods[] night;

        public Object getSrc() {
            return src;
        }

        public void setSrc(Object src) {
            this.src = src;
        }

        public goods[] getMorning() {
            return morning;
        }

        public void setMorning(goods[] morning) {
            this.morning = morning;
        }

        public goods[] getNoon() {
            return noon;
        }

        public void setNoon(goods[] noon) {
            this.noon = noon;
        }

        public goods[] getNight() {
            return night;
        }

        public void setNight(goods[] night) {
            this.night = night;
        }
    }

    /**
     * One goods row: name, price and units.
     */
    public static class goods implements Serializable {
        /**
         * All three are Object, so a price may be a number or text depending on what was stored;
         * nothing here converts or validates it.
         */
        Object name;
        Object price;
        Object units;

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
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
}
