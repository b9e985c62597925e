/*
 * Contract that turns a User into the UserInfo returned by logging in.
 */
package com.nordetro.client.engine;

import com.nordetro.client.bean.User;
import com.nordetro.client.bean.UserInfo;

public interface LoginEngine {
    public UserInfo login(User user);
}
