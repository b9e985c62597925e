/*
 * Minimal reply of status and message; status starts at -1, not 0.
 */
package com.nordetro.client.bean;

public class BaseBean {
    
    /**
     * status : 200
     * msg :
     */
    
    public int status = -1;
    public String msg;
}
