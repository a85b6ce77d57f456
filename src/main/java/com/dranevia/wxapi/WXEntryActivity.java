/*
 * An activity with no UI of its own that passes every intent it receives, whether at creation or
 * re-delivered, to WeChatModule.handleIntent and then finishes at once.
 */
package com.dranevia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranevia.module.WeChatModule;

/**
 * 微信回调页：微信把授权、分享的结果发到这里，交给 WeChatModule 发给 JS 后关闭
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one the
        // activity started with.
        setIntent(intent);
        WeChatModule.handleIntent(intent);
        finish();
    }
}
