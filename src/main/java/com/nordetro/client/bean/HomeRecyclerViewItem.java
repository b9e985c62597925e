/*
 * Pairs an int named url with a text label for one home list row; the constructor sets both, and
 * the setters can replace them.
 */
package com.nordetro.client.bean;

/**
 * Describe:首页recyclerview的item布局
 */
public class HomeRecyclerViewItem {
    private int url;
    private String text;

    public HomeRecyclerViewItem(int url, String text) {
        this.url = url;
        this.text = text;
    }

    public int getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public void setUrl(int url) {
        this.url = url;
    }

    public void setText(String text) {
        this.text = text;
    }
}
