/*
 * Holds one tab's name and its array of ac entries. ac is itself Serializable, which Java
 * serialization needs for the array's elements, so a whole HuodongPic can be written out with its
 * rows. The fields are package-visible, so code in com.example.yitengsp.vo can set them without
 * the setters.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

/**
 * One flyer tab of ActivityClass/allSP: its tab name and its ac rows.
 */
public class HuodongPic implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object name;
    ac[] ac;

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public ac[] getAc() {
        return ac;
    }

    public void setAc(ac[] ac) {
        this.ac = ac;
    }

    /**
     * One flyer: its image src and name.
     */
    public static class ac implements Serializable {
        Object name;
        Object src;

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
}
