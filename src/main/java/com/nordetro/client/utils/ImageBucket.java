/*
 * Holds a named group of image items along with a count that the caller sets.
 */
package com.nordetro.client.utils;

import com.nordetro.client.bean.ImageItem;

import java.util.List;

public class ImageBucket {
	  public int count = 0;
	  public String bucketName;
	  public List<ImageItem> imageList;
}
