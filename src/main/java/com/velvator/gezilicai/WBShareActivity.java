/*
 * All behaviour is inherited from Umeng's WBShareCallBackActivity; nothing is added here.
 */
package com.velvator.gezilicai;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
