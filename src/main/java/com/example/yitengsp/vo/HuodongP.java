/*
 * Serializable holder for a srcTitle value and an array of nested activity entries with id, src,
 * describe and name. The array setter keeps the caller's reference, and activity's fields are
 * public as well as wrapped by accessors.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class HuodongP implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    activity[] activity;
    Object srcTitle;

    public com.example.yitengsp.vo.HuodongP.activity[] getActivity() {
        return activity;
    }

    public void setActivity(com.example.yitengsp.vo.HuodongP.activity[] activity) {
        this.activity = activity;
    }

    public Object getSrcTitle() {
        return srcTitle;
    }

    public void setSrcTitle(Object srcTitle) {
        this.srcTitle = srcTitle;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class structure; changing
     * members makes data serialized earlier unreadable.
     */
    public static class activity implements Serializable {
        public Object id;
        public Object src;
        public Object describe;
        public Object name;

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
