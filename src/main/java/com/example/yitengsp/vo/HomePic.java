/*
 * Serializable container holding a String messageNumber plus two arrays of nested entries: jump
 * items with id, level, src, title and totalPage, and mainPage items with id, name and src.
 * Setters store the given array reference, so the caller and the holder share one array and later
 * edits to it show through.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class HomePic implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    public String messageNumber;
    /**
     * The field shares its name with the nested type jump; Java keeps types and variables in
     * separate namespaces, so jump[] here names the type.
     */
    public jump[] jump;
    public mainPage[] mainPage;

    public String getMessageNumber()
    {
        return messageNumber;
    }


    public void setMessageNumber(String messageNumber)
    {
        this.messageNumber = messageNumber;
    }

    public jump[] getJump() {
        return jump;
    }

    public void setJump(jump[] jump) {
        this.jump = jump;
    }

    /**
     * Under JavaBeans naming, this getter and setter pair forms a property called maiPage, while
     * the public field is named mainPage. The name that is seen depends on whether fields or
     * accessors are read.
     */
    public mainPage[] getMaiPage() {
        return mainPage;
    }

    public void setMaiPage(mainPage[] maiPage) {
        this.mainPage = maiPage;
    }

    public static class jump implements Serializable {
        private static final long serialVersionUID = -2116607366296849684L;
        Object id;
        Object level;
        Object src;
        Object title;
        Object totalPage;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getLevel() {
            return level;
        }

        public void setLevel(Object level) {
            this.level = level;
        }

        public Object getSrc() {
            return src;
        }

        public void setSrc(Object src) {
            this.src = src;
        }

        public Object getTitle() {
            return title;
        }

        public void setTitle(Object title) {
            this.title = title;
        }

        public Object getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(Object totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Static accessor returning this nested class's serialVersionUID; it is not an instance
         * property.
         */
        public static long getSerialversionuid() {
            return serialVersionUID;
        }
    }

    public static class mainPage implements Serializable {
        private static final long serialVersionUID = -2116607366296849684L;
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

        public static long getSerialversionuid() {
            return serialVersionUID;
        }
    }
}
