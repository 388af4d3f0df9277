/*
 * Serializable container for three arrays of nested entries, top, middle and bottom, plus two
 * untyped values, src and srcMiddle. top and middle carry identical fields (id, jump, name,
 * totalPage, src), while bottom has describe where they have jump. The arrays are public fields
 * and are also reachable through accessors, and each setter keeps the caller's array reference.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class Secondvo implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    /**
     * src and srcMiddle are package-private, unlike the three public arrays, so outside the
     * package they are reached only through getSrc and getSrcMiddle.
     */
    Object src;
    public top[] top;
    public middle[] middle;
    public bottom[] bottom;
    Object srcMiddle;

    public top[] getTop() {
        return top;
    }

    public void setTop(Secondvo.top[] top) {
        this.top = top;
    }

    public middle[] getMiddle() {
        return middle;
    }

    public void setMiddle(Secondvo.middle[] middle) {
        this.middle = middle;
    }

    public Secondvo.bottom[] getBottom() {
        return bottom;
    }

    public void setBottom(Secondvo.bottom[] bottom) {
        this.bottom = bottom;
    }

    public Object getSrc() {
        return src;
    }

    public void setSrc(Object src) {
        this.src = src;
    }

    public Object getSrcMiddle() {
        return srcMiddle;
    }

    public void setSrcMiddle(Object srcMiddle) {
        this.srcMiddle = srcMiddle;
    }

    /**
     * Declaring serialVersionUID stops Java from computing one from the class shape, so adding a
     * field does not by itself make older serialized data unreadable.
     */
    public static class top implements Serializable {
        private static final long serialVersionUID = -2116607366296849684L;
        Object id;
        /**
         * jump here is a single untyped value, not an array as in HomePic.
         */
        Object jump;
        Object name;
        Object totalPage;
        Object src;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getJump() {
            return jump;
        }

        public void setJump(Object jump) {
            this.jump = jump;
        }

        public Object getSrc() {
            return src;
        }

        public void setSrc(Object src) {
            this.src = src;
        }

        /**
         * The name accessors are spelled getname and setname, with a lowercase n, unlike getId and
         * getSrc beside them; middle and bottom use the same spelling.
         */
        public Object getname() {
            return name;
        }

        public void setname(Object name) {
            this.name = name;
        }

        public Object getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(Object totalPage) {
            this.totalPage = totalPage;
        }
    }

    /**
     * Same fields and accessors as top, but a separate type, so an array of one cannot be assigned
     * where the other is expected.
     */
    public static class middle implements Serializable {
        private static final long serialVersionUID = -2116607366296849684L;
        Object id;
        Object jump;
        Object name;
        Object totalPage;
        Object src;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getJump() {
            return jump;
        }

        public void setJump(Object jump) {
            this.jump = jump;
        }

        public Object getSrc() {
            return src;
        }

        public void setSrc(Object src) {
            this.src = src;
        }

        public Object getname() {
            return name;
        }

        public void setname(Object name) {
            this.name = name;
        }

        public Object getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(Object totalPage) {
            this.totalPage = totalPage;
        }
    }

    /**
     * Differs from top and middle by holding describe where they hold jump; id, name, src and
     * totalPage are shared.
     */
    public static class bottom implements Serializable {
        private static final long serialVersionUID = -2116607366296849684L;
        Object id;
        Object name;
        Object describe;
        Object src;
        Object totalPage;

        public Object getDescribe() {
            return describe;
        }

        public void setDescribe(Object describe) {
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

        public Object getname() {
            return name;
        }

        public void setname(Object name) {
            this.name = name;
        }

        public Object getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(Object totalPage) {
            this.totalPage = totalPage;
        }
    }
}
