/*
 * Adds nothing; all behaviour is inherited from WBShareCallBackActivity.
 */
package com.dranolio.app.ui.activitys;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
