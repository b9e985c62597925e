/*
 * Inherits all share-callback handling from WBShareCallBackActivity and adds no members of its
 * own.
 */
package com.bravitor.client;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity
{


}
