/*
 * Mutable holder for a goods attribute payload: header strings, status, msg and a success flag
 * wrap a BodyEntity with an image-text URL and a SpecList of two sorted maps. Each map is keyed by
 * Integer and holds an inner map, so iteration visits groups in ascending numeric order. Attr is a
 * separate name/value pair that the other types here do not reference.
 */
package com.nordetro.client.bean;

import java.util.TreeMap;

public class GoodsAttrs {

    private String command;
    private String sequenceID;
    private String checkDigit;
    private BodyEntity body;
    private String status;
    private String msg;
    private boolean successful;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSequenceID(String sequenceID) {
        this.sequenceID = sequenceID;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getCommand() {
        return command;
    }

    public String getSequenceID() {
        return sequenceID;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public BodyEntity getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public static class BodyEntity {

        private String imageTextUrl;
        /**
         * Null until setSpecList is called; both attribute maps are reached through it.
         */
        private SpecList specList;

        public SpecList getSpecList() {
            return specList;
        }

        public void setSpecList(SpecList specList) {
            this.specList = specList;
        }

        public void setImageTextUrl(String imageTextUrl) {
            this.imageTextUrl = imageTextUrl;
        }

        public String getImageTextUrl() {
            return imageTextUrl;
        }

    }

    /**
     * Static nested class declared directly in GoodsAttrs, beside BodyEntity rather than inside
     * it.
     */
    public static class SpecList {
        /**
         * Outer keys are ordered as Integers, so 10 sorts after 2. Inner keys are typed Object, so
         * the TreeMap needs them to be mutually comparable; mixing a String key and an Integer key
         * throws ClassCastException on insert.
         */
        private TreeMap<Integer, TreeMap<Object, String>> goodsAttr;
        /**
         * Same layout, but the String inner keys sort lexicographically, so "10" comes before "2".
         */
        private TreeMap<Integer, TreeMap<String, String>> goodsCustom;

        public TreeMap<Integer, TreeMap<String, String>> getGoodsCustom() {
            return goodsCustom;
        }

        public void setGoodsCustom(TreeMap<Integer, TreeMap<String, String>> goodsCustom) {
            this.goodsCustom = goodsCustom;
        }

        public TreeMap<Integer, TreeMap<Object, String>> getGoodsAttr() {
            return goodsAttr;
        }

        public void setGoodsAttr(TreeMap<Integer, TreeMap<Object, String>> goodsAttr) {
            this.goodsAttr = goodsAttr;
        }
    }

    public static class Attr {
        /**
         * The no-arg constructor leaves name and value null until their setters run.
         */
        public Attr() {
        }

        public Attr(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Package-private fields, so other classes in this package can read them directly as well
         * as through the getters.
         */
        String name;
        String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
