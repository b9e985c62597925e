/*
 * Inherits all callback handling from the Umeng WXCallbackActivity and adds no members of its own.
 */
package com.bravitor.client.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{


}
