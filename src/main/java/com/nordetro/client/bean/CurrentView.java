package com.nordetro.client.bean;

import android.view.View;

/**
 * fragments分发类的当前View实体
 */
public class CurrentView {
    /**
     * 当前View
     */
    public View view;
    /**
     * 当前View的ID
     */
    public int id;

}
