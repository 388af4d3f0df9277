/*
 * Serializable holder for a type value, a src value and an array of nested brand entries, each
 * holding name and describe. All values are untyped Object and stay null until set.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class HuodongInfo implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object type;
    Object src;
    brand[] brand;

    public brand[] getBrand() {
        return brand;
    }

    /**
     * The array is stored by reference, not copied, so changes the caller makes to it afterwards
     * are visible through getBrand.
     */
    public void setBrand(com.example.yitengsp.vo.HuodongInfo.brand[] brand) {
        this.brand = brand;
    }

    public Object getSrc() {
        return src;
    }

    public void setSrc(Object src) {
        this.src = src;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public static class brand implements Serializable {
        private static final long serialVersionUID = -2116607366296849684L;
        Object name;
        Object describe;
        public Object getDescribe() {
            return describe;
        }

        public void setDescribe(Object describe) {
            this.describe = describe;
        }

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }
    }

}
