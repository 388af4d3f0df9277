/*
 * Serializable record of eleven untyped values (identifier, imageURI and the lbl, agri and cmnt
 * fields), plus an array of extra entries, each holding a description and an imageURI. Every
 * setter stores its argument unchanged and every getter returns it, so a new instance reports null
 * throughout.
 */
package com.example.yitengsp.vo;

import java.io.Serializable;

public class ShipingSY implements Serializable {
    private static final long serialVersionUID = 2805500166558648122L;
    /**
     * Because these fields are Object, any value can be set. Serialization succeeds only if each
     * non-null value is itself Serializable; otherwise writeObject throws
     * NotSerializableException.
     */
    Object identifier;
    Object imageURI;
    Object lblItemName;
    Object lblVendor;
    Object agriGrowerBase;
    Object agriRenponsible;
    Object agriOverallResponsible;
    Object cmntGrower;
    Object cmntProduct;
    Object cmntCultivation;
    Object cmntRecommend;
    /**
     * A null array is stored as is, and getExtra then returns null, not an empty array.
     */
    extra[] extra;

    public Object getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    public Object getImageURI() {
        return imageURI;
    }

    public void setImageURI(Object imageURI) {
        this.imageURI = imageURI;
    }

    public Object getLblItemName() {
        return lblItemName;
    }

    public void setLblItemName(Object lblItemName) {
        this.lblItemName = lblItemName;
    }

    public Object getLblVendor() {
        return lblVendor;
    }

    public void setLblVendor(Object lblVendor) {
        this.lblVendor = lblVendor;
    }

    public Object getAgriGrowerBase() {
        return agriGrowerBase;
    }

    public void setAgriGrowerBase(Object agriGrowerBase) {
        this.agriGrowerBase = agriGrowerBase;
    }

    public Object getAgriRenponsible() {
        return agriRenponsible;
    }

    public void setAgriRenponsible(Object agriRenponsible) {
        this.agriRenponsible = agriRenponsible;
    }

    public Object getAgriOverallResponsible() {
        return agriOverallResponsible;
    }

    public void setAgriOverallResponsible(Object agriOverallResponsible) {
        this.agriOverallResponsible = agriOverallResponsible;
    }

    public Object getCmntGrower() {
        return cmntGrower;
    }

    public void setCmntGrower(Object cmntGrower) {
        this.cmntGrower = cmntGrower;
    }

    public Object getCmntProduct() {
        return cmntProduct;
    }

    public void setCmntProduct(Object cmntProduct) {
        this.cmntProduct = cmntProduct;
    }

    public Object getCmntCultivation() {
        return cmntCultivation;
    }

    public void setCmntCultivation(Object cmntCultivation) {
        this.cmntCultivation = cmntCultivation;
    }

    public Object getCmntRecommend() {
        return cmntRecommend;
    }

    public void setCmntRecommend(Object cmntRecommend) {
        this.cmntRecommend = cmntRecommend;
    }

    /**
     * extra declares no serialVersionUID, so one is computed from its structure and changes when
     * its members change.
     */
    public static class extra implements Serializable {
        Object description;
        Object imageURI;

        public Object getImageURI() {
            return imageURI;
        }

        public void setImageURI(Object imageURI) {
            this.imageURI = imageURI;
        }

        public Object getDescription() {
            return description;
        }

        public void setDescription(Object description) {
            this.description = description;
        }
    }

    /**
     * These extra accessors sit after the nested class but belong to the outer class; the setter
     * keeps the caller's array reference rather than a copy.
     */
    public extra[] getExtra() {
        return extra;
    }

    public void setExtra(ShipingSY.extra[] extra) {
        this.extra = extra;
    }
}
