package com.nordetro.client.bean;

/**
 * 登录用户，LoginEngine.login 的参数
 */
public class User {
}
