/*
 * Holds a username and key set once in the constructor; with no getters or setters, other classes
 * cannot read them through ordinary calls.
 */
package com.nordetro.client.bean;

public class UserInfo {
    private String username;
    private String key;

    public UserInfo(String username, String key) {
        this.username = username;
        this.key = key;
    }
}
