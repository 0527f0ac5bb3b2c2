package com.talmerix.vicinity.commonlibrary.share.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 说明：微博分享回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
	
}
