/*
 * Empty subclass; all callback handling comes from WXCallbackActivity.
 */
package com.garnelio.cc.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
