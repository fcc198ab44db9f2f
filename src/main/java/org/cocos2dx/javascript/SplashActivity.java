/*
 * Shows one csj splash ad full screen and finishes the activity as soon as the ad errors, times
 * out, is skipped or runs its time, which returns control to the activity that started it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dskj.mota.R;

// 穿山甲开屏广告，广告结束、跳过或失败时关闭
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewGroup container = findViewById(R.id.splash_container);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The 3000 passed last is the load wait handed to the SDK; without an answer in that time
        // onTimeout fires and closes the splash.
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("splash", "csj splash onError, code:" + code + ", message:" + message);
                finish();
            }

            @Override
            public void onTimeout() {
                Log.e("splash", "csj splash onTimeout");
                finish();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The SDK's view goes into splash_container from the layout; StartTest expects
                // exactly one child there once the ad has loaded.
                container.addView(ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdSkip() {
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finish();
                    }
                });
            }
        }, 3000);
    }
}
