package com.nordetro.client.netWork;

/**
 * 网络请求类的基类
 * <p>
 * The request classes in this package extend it as a common type only: each one posts its own
 * command array through OkHttpClientManager and parses its own answer, so it holds nothing.
 */
public class NetWok {
}
