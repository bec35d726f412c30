/*
 * An empty subclass of WXCallbackActivity, so it inherits all of that activity's callback handling
 * unchanged.
 */
package com.dranolio.app.ui.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
