/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.nordetro.client.bean;

public class GoodsTextImageAndAttrs {


}
