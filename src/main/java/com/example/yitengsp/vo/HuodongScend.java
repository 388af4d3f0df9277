/*
 * Serializable holder for one src value and an array of nested lsaci entries, each with src, id
 * and name, all stored and returned without copying or checks.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class HuodongScend implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object src;
    lsaci[] lsaci;

    /**
     * Accessors here use a lowercase letter after get and set (getsrc, setlsaci), so callers must
     * use exactly these spellings.
     */
    public Object getsrc() {
        return src;
    }

    public void setsrc(Object src) {
        this.src = src;
    }

    public lsaci[] getlsaci() {
        return lsaci;
    }

    public void setlsaci(lsaci[] lsaci) {
        this.lsaci = lsaci;
    }

    public static class lsaci implements Serializable {
        Object src;
        Object id;
        Object name;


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
}
