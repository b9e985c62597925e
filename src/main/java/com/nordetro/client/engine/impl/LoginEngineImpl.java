/*
 * LoginEngine implementation whose login returns null for every user, so callers receive no
 * UserInfo.
 */
package com.nordetro.client.engine.impl;

import com.nordetro.client.bean.User;
import com.nordetro.client.bean.UserInfo;
import com.nordetro.client.engine.LoginEngine;

public class LoginEngineImpl implements LoginEngine {

    public LoginEngineImpl() {

    }

    @Override
    public UserInfo login(User user) {
        return null;
    }

}
