/*
 * Holds one area's id and name as parsed from the area query, plus a checked flag used only by
 * screens that filter by area.
 */
package com.nordetro.client.bean;

/**
 * 区域（省/市/区/街道），queryArea 接口 areaList 的一项；也用于筛选页的地区选项
 */
public class Area {
    /**
     * 区域id，作为下一级查询的parentId
     */
    public int areaId;
    /**
     * Display name, shown by RegistAreaAdapter.
     */
    public String areaName;
    /**
     * 筛选页中是否选中，不来自接口
     */
    private boolean isChecked;

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
