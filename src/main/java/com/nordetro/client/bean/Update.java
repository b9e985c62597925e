/*
 * Holds the version, update text, path, an int update type and an int status as public fields with
 * no logic.
 */
package com.nordetro.client.bean;

/**
 * 版本升级信息
 */
public class Update {
    public String version;
    public String updateContent;
    public String updatePath;
    public int updateType;
    public int status;
}
