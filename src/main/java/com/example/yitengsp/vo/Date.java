/*
 * Serializable holder pairing one untyped date value with an array of nested ldli entries, each
 * holding id, src and dayTime. Because the class is named Date, code in this package that writes
 * Date without an import refers to this class, not java.util.Date.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class Date implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    Object date;
    ldli[] ldli;

    public Object getDate() {
        return date;
    }

    public void setDate(Object date) {
        this.date = date;
    }

    public ldli[] getLdli() {
        return ldli;
    }

    public void setLdli(ldli[] ldli) {
        this.ldli = ldli;
    }

    /**
     * No serialVersionUID is declared here, so Java computes one from the class shape, and it
     * changes whenever members change.
     */
    public static class ldli implements Serializable {
        Object id;
        Object src;
        Object dayTime;

        public Object getDayTime() {
            return dayTime;
        }

        public void setDayTime(Object dayTime) {
            this.dayTime = dayTime;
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
    }
}
