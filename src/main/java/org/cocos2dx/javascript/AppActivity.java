/*
 * Forwards this activity's create, pause and resume to the single DSManager; onCreate builds it
 * with this activity, so the later argument-free getInstance() calls rely on that first call.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

// 启动页：游戏主界面，负责启动广告管理
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DSManager.getInstance(this).onCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DSManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DSManager.getInstance().onResume();
    }
}
