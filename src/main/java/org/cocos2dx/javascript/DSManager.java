/*
 * Manages every ad network and the analytics the game uses. It also offers an in-app update
 * download. One shared instance is built around the game's Activity, and onCreate must run first:
 * it adds the banner and message containers, sets up each SDK that Params turns on, and starts the
 * first loads. Each network's load callbacks set or clear a ready flag and report an analytics
 * event, and most reload themselves after an ad is shown or closed. The public open methods draw a
 * random number against Params weights to pick a network, then fall back to Params order strings
 * and finally to a fixed order. The chosen network's callbacks send start, reward and close events
 * back through the stored VideoPlayDeleage or PlaquePlayDeleage.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dskj.mota.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds per-network ad objects and ready flags that SDK callbacks write and the open and isReady
 * methods read. No method here synchronizes, so callers are expected to use it from the Activity's
 * main thread.
 */
public class DSManager {

    /**
     * The shared instance. It stays null until getInstance(Activity) is first called.
     */
    private static DSManager single = null;
    /**
     * The Activity every SDK, view inflation, dialog and startActivity call here is bound to. It
     * is fixed by the first getInstance(Activity) call.
     */
    public Activity mActivity;
    private AQuery mAQuery;

    private TTAdNative mTTAdNative = null;

    /**
     * Container inside the inflated banner_container layout. All banners (ylh, csj, Google) are
     * swapped into it. It stays null when onCreate returns early because ads are off.
     */
    private ViewGroup viewGroup;
    private TTNativeExpressAd csj_plaqueAd;
    private TTFullScreenVideoAd csj_ivideoAd;
    private TTRewardVideoAd csj_rvideoAd;
    private UnifiedInterstitialAD ylh_plaqueAd;

    /**
     * Container for the csj native "message" ad. openMessage repositions it and closeMessage
     * empties it.
     */
    private ViewGroup messageGroup;
    /**
     * First ad of the latest loadMessage result. openMessage shows it and then asks for a
     * replacement.
     */
    private TTNativeAd messageAd;

    /**
     * Ready flags, one per network and ad kind. Load callbacks set them and show callbacks or the
     * open methods clear them. The Mintegral handlers have no flag; their own isReady() is asked
     * instead.
     */
    private boolean csjMessageReady = false;
    private boolean csjPlaqueReady = false;
    private boolean csjIvideoReady = false;
    private boolean csjRvideoReady = false;
    private boolean ylhPlaqueReady = false;
    private boolean ylhRvideoReady = false;
    private boolean untIvideoReady = false;
    private boolean untRvideoReady = false;
    private boolean gogPlaqueReady= false;
    private boolean gogRvideoReady = false;
    /**
     * Static and set from a delayed check in onPause: true when the process was found in the
     * background. onResume reads it to decide whether to show SplashActivity again. It keeps its
     * value until the next onPause check runs.
     */
    private static boolean canOpenAwake ;

    /**
     * Receiver for the current rewarded video's start, reward and close events. openVideo replaces
     * it. Most close handlers null it afterwards, so one callback gets at most one close from
     * those paths.
     */
    private VideoPlayDeleage rVideoPlayCallback;
    /**
     * Receiver for the current interstitial video's start and close events. openiVideo sets it,
     * possibly to null. The csj and Google close handlers clear it after calling plaqueClose.
     */
    private PlaquePlayDeleage iVideoPlayCallback;

    private RewardVideoAD ylh_rvideoAd = null;
    private UnifiedBannerView ylh_bannerAd = null;

    private MTGInterstitialVideoHandler mob_ivideoAd = null;
    private MTGRewardVideoHandler mob_rvideoAd = null;

    private InterstitialAd gog_plaqueAd = null;
    private RewardedVideoAd gog_rvideoAd = null;

    /**
     * Filled in onCreate and passed to Params.requestParams.
     */
    private String versionName = "";

    /**
     * Private so the only way to build an instance is through getInstance(Activity).
     */
    private DSManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Creates the instance on the first call only. Later calls ignore the activity argument and
     * return the existing object, so the first Activity passed stays bound for the life of the
     * process.
     */
    public static DSManager getInstance(Activity activity){
        if (single == null){
            single = new DSManager(activity);
        }
        return single;
    }
    /**
     * Returns null if getInstance(Activity) has never been called, so callers of this overload
     * depend on that call having already happened.
     */
    public static DSManager getInstance(){
        return single;
    }

    /**
     * Reads versionName from the PackageInfo of this app's own package. If the package lookup
     * throws NameNotFoundException, the stack trace is printed and "" is returned.
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        String version_name = "";
        PackageManager packageManager = mActivity.getApplicationContext().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(mActivity.getPackageName(),0);
            version_name = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_name;
    }

    /**
     * Must run once, before any open or load method. Those methods use the containers, mAQuery and
     * SDK objects created here.
     */
    public void onCreate(){
        // 初始化友盟
        UMConfigure.init(mActivity, "YOUR_UMENG_APP_KEY", "01", UMConfigure.DEVICE_TYPE_PHONE, "");
        // Analytics is set up before the IsAdActive check, so the event calls elsewhere keep
        // working even when all ads are off.
        UMConfigure.setProcessEvent(true);

        // With ads off, no container, AQuery or SDK object is created. Methods that use viewGroup,
        // messageGroup or the ad objects without a null check would then fail, and closeBanner
        // guards viewGroup for this reason.
        if (!Params.IsAdActive) {
            Log.e("dsManager", "IsAdActive is false");
            return;
        } else {
            Log.e("dsManager", "IsAdActive is true");
        }

        // 添加广告 banner
        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        View bannerView = LayoutInflater.from(mActivity).inflate(R.layout.banner_container, null);
        mActivity.addContentView(bannerView, rlParam);
        viewGroup = bannerView.findViewById(R.id.banner_container);

        // message
        View messageView = LayoutInflater.from(mActivity).inflate(R.layout.message_container, null);
        mActivity.addContentView(messageView, rlParam);
        messageGroup = messageView.findViewById(R.id.message_container);

        mAQuery = new AQuery(mActivity);

        // The version name is read before Params.requestParams receives it. Every Is*Active flag
        // checked below is read after that call returns.
        versionName = getVersionName();
        Log.d("dsManager", "request start at :" + System.currentTimeMillis());
        Params.requestParams(versionName);

        // The Mintegral SDK is set up here, well before load_mintegral_ivideo and
        // load_mintegral_rvideo run further down. Those handlers are only built when this flag is
        // true.
        if(Params.IsMobActive){
            MIntegralSDK mintegralSdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = mintegralSdk.getMTGConfigurationMap("YOUR_MINTEGRAL_APP_ID", "YOUR_MINTEGRAL_APP_KEY");
            mintegralSdk.init(map, mActivity);
        }

        // 初始化穿山甲
        if (Params.IsCsjActive) {
            PackageManager pm = mActivity.getPackageManager();
            String appName = mActivity.getApplicationInfo().loadLabel(pm).toString();
            TTAdSdk.init(mActivity,
                    new TTAdConfig.Builder()
                            .appId("YOUR_CSJ_APP_ID")
                            .useTextureView(false)
                            .appName(appName)
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .directDownloadNetworkType(4, 5)
                            .supportMultiProcess(false)
                            .build());
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
            TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);

            // Starts SplashActivity at launch whenever csj is active. onResume starts it again
            // after a return from the background.
            Intent appStart = new Intent(mActivity, SplashActivity.class);
            mActivity.startActivity(appStart);

            load_csj_Plaque();
            load_csj_video();
            load_csj_InterstitialAd();
        }

        //初始化优量汇
        if(Params.IsYlhActive) {
            load_ylh_video();
            load_ylh_interstitial();
        }

        // init mintegral
        if(Params.IsMobActive) {
            Log.e("dsManager", "Params.IsMobActive is true");
            load_mintegral_ivideo();
            load_mintegral_rvideo();
        } else {
            Log.e("dsManager", "Params.IsMobActive is false");
        }

        // init unity
        if (Params.IsUnityActive) {
            UnityAds.initialize(mActivity, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    if (placementId.equals("rewardedVideo")) {
                        untRvideoReady = true;
                        MobclickAgent.onEvent(mActivity, "unity_rVideo", "Load_success");
                    }
                    if (placementId.equals("video")) {
                        untIvideoReady = true;
                        MobclickAgent.onEvent(mActivity, "unity_plaque", "Load_success");
                    }
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    if (placementId.equals("rewardedVideo")) {
                        if (rVideoPlayCallback != null) {
                            rVideoPlayCallback.videoStart();
                        }
                    }

                    if (placementId.equals("video")) {
                        if (iVideoPlayCallback != null) {
                            iVideoPlayCallback.plaqueStart();
                        }
                    }
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    // For the rewarded placement, a reward is given unless the finish state is
                    // SKIPPED, so COMPLETED and ERROR both reward. videoClose is always called
                    // afterwards. rVideoPlayCallback is not cleared here.
                    if (placementId.equals("rewardedVideo")) {
                        if (rVideoPlayCallback != null) {
                            if (finishState != UnityAds.FinishState.SKIPPED) {
                                rVideoPlayCallback.videoGiveReward();
                            }
                            rVideoPlayCallback.videoClose();
                        }
                    }

                    if (placementId.equals("video")) {
                        if (iVideoPlayCallback != null) {
                            iVideoPlayCallback.plaqueClose();
                        }
                    }
                }

                // The string argument is compared with the placement names. A Unity error marks
                // the matching placement not ready, and only placement-named errors change a flag.
                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    if (s.equals("rewardedVideo")) {
                        untRvideoReady = false;
                        MobclickAgent.onEvent(mActivity, "unity_rVideo", "Load_fail");
                        Log.d("dsManager", "onUnityAdsError rvideo");
                    }
                    if (s.equals("video")) {
                        untIvideoReady = false;
                        MobclickAgent.onEvent(mActivity, "unity_plaque", "Load_fail");
                        Log.d("dsManager", "onUnityAdsError ivideo");
                    }
                }
            });
        }

        // loadMessage is called only under this flag. It still needs mTTAdNative, so the message
        // ad loads only when both Google and csj are active.
        if(Params.IsGoogleActive){
            MobileAds.initialize(mActivity, "YOUR_ADMOB_APP_ID");
            load_google_Interstitial();
            load_google_Video();
            loadMessage();
        }
    }

    /**
     * Offers the update only when Params.newVersionUrl is not empty. A null URL would throw at
     * equals.
     */
    public void reqAppUpdate() {
        if (!Params.newVersionUrl.equals("")) {
            showUpdateDialog();
        }
    }

    /**
     * On confirm, installApk runs on a new thread because it does blocking network and file I/O.
     * Android throws NetworkOnMainThreadException for network calls on the main thread. Cancel
     * only dismisses the dialog.
     */
    protected void showUpdateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("版本升级");
        builder.setMessage("有新版本，是否选择升级？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new Thread() {
                    @Override
                    public void run() {
                        installApk(Params.newVersionUrl, "update.apk");
                    }
                }.start();

            }
        });
        builder.setNegativeButton("取消", (dialog, which) -> {

        });
        builder.create().show();
    }

    /**
     * Builds the Mintegral interstitial handler once and reuses it. Every call installs a fresh
     * listener and starts a new load. Readiness is read later from mob_ivideoAd.isReady() rather
     * than from a flag.
     */
    private void load_mintegral_ivideo(){
        Log.e("dsManager", "IsMobActive run in load_mintegral_ivideo0");
        if(mob_ivideoAd == null){
            Log.e("dsManager", "IsMobActive run in load_mintegral_ivideo1");
            mob_ivideoAd = new MTGInterstitialVideoHandler(mActivity, "155399");
        }
        MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "loading");
        mob_ivideoAd.setInterstitialVideoListener(new InterstitialVideoListener(){
           public void onLoadSuccess(String unitId) {
               Log.e("dsManager_mi", "onLoadSuccess:" + Thread.currentThread());
               MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "onLoadSuccess");
           }

           public void onVideoLoadSuccess(String unitId) {
               Log.e("dsManager_mi", "onVideoLoadSuccess:" + Thread.currentThread());
               MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "onVideoLoadSuccess");
           }

           public void onVideoLoadFail(String errorMsg) {
               Log.e("dsManager_mi", "onVideoLoadFail errorMsg:"+errorMsg);
               MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "onVideoLoadFail");
           }

           public void onShowFail(String errorMsg) {
               Log.e("dsManager_mi", "onShowFail=" + errorMsg);
               MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "onShowFail");
           }

           // Show and close are passed on to iVideoPlayCallback. Unlike the csj and Google paths,
           // the callback is not cleared on close here.
           public void onAdShow() {
               Log.e("dsManager_m", "onAdShow");
               MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "onAdShow");
               if (iVideoPlayCallback != null) {
                   iVideoPlayCallback.plaqueStart();
               }
           }

           public void onAdClose(boolean isCompleteView) {
               Log.e("dsManager_mi", "onAdClose rewardinfo :isCompleteView：" + isCompleteView);
               MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "onAdClose");
               if (iVideoPlayCallback != null) {
                   iVideoPlayCallback.plaqueClose();
               }
           }

           public void onVideoAdClicked(String unitId) {
               Log.e("dsManager_mi", "onVideoAdClicked");
               MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "onVideoAdClicked");
           }

           public void onVideoComplete(String unitId){
               Log.e("dsManager_mi" , "onVideoComplete");
               MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "onVideoComplete");
           }

           public void onEndcardShow(String unitId){
               Log.e("dsManager_mi" , "onEndcardShow");
               MobclickAgent.onEvent(mActivity, "mintegral_ivideo", "onEndcardShow");
           }
        });
        mob_ivideoAd.load();
        Log.e("dsManager", "run in load_mintegral_ivideo9");
    }

    /**
     * Same pattern as load_mintegral_ivideo for the rewarded handler: created once, listener
     * replaced, load started.
     */
    private void load_mintegral_rvideo(){
        if(mob_rvideoAd == null){
            mob_rvideoAd = new MTGRewardVideoHandler(mActivity , "155401");
        }
        MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "Loading");
        mob_rvideoAd.setRewardVideoListener(new RewardVideoListener(){
            @Override
            public void onLoadSuccess(String unitId){
                Log.e("dsManager_mr" , "onLoadSuccess:" + Thread.currentThread());
                MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onLoadSuccess");
            }

            @Override
            public void onVideoLoadSuccess(String unitId){
                Log.e("dsManager_mr" , "onVideoLoadSuccess:" + unitId);
                MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onVideoLoadSuccess");
            }

            @Override
            public void onVideoLoadFail(String errorMsg){
                Log.e("dsManager_mr" , "onVideoLoadFail:" + errorMsg);
                MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onVideoLoadFail");
            }

            @Override
            public void onShowFail(String errorMsg) {
                Log.e("dsManager_mr" , "onShowFail:" + errorMsg);
                MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onShowFail");
            }

            @Override
            public void onAdShow() {
                Log.e("dsManager_mr" , "onAdShow:");
                if (rVideoPlayCallback != null) {
                    rVideoPlayCallback.videoStart();
                }
                MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onAdShow");
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                Log.e("dsManager_mr" , "onAdClose");
                if (rVideoPlayCallback == null) {
                    return;
                }
                if (isCompleteView) rVideoPlayCallback.videoGiveReward();
                rVideoPlayCallback.videoClose();
                rVideoPlayCallback = null;

                if (isCompleteView) {
                    Log.e("dsManager_mr" , "onAdClose is  CompleteView");
                    MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onAdClose0");
                } else {
                    Log.e("dsManager_mr" , "onAdClose not CompleteView");
                    MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onAdClose1");
                }

                if (rVideoPlayCallback != null) {
                    rVideoPlayCallback.videoClose();
                }

            }

            @Override
            public void onVideoAdClicked(String unitId) {
                Log.e("dsManager_mr" , " onVideoAdClicked");
                MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onVideoAdClicked");
            }

            @Override
            public void onVideoComplete(String unitId){
                Log.e("dsManager_mr" , " onVideoComplete");
                MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onVideoComplete");
            }

            @Override
            public void onEndcardShow(String unitId){
                Log.e("dsManager_mr" , " onEndcardShow");
                MobclickAgent.onEvent(mActivity, "mintegral_rvideo", "onEndcardShow");
            }

        });
        mob_rvideoAd.load();
    }

    /**
     * Asks csj for three banner-type native ads sized 640x400 and keeps only the first. It returns
     * with no request when csj was not set up.
     */
    private void loadMessage() {
        Log.d("DSManager", "load Message");
        if (mTTAdNative == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("929298070")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 400)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setAdCount(3)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("banner", message);
                MobclickAgent.onEvent(mActivity, "csj_Banner", "LoadFail");
                csjMessageReady = false;
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                Log.d("banner", "success");
                // Only element 0 is checked and kept; any other returned ads are dropped.
                if(ads.get(0) == null)
                {
                    return;
                }
                csjMessageReady = true;
                messageAd = ads.get(0);
            }
        });
    }

    /**
     * Shows the cached message ad in a box at the given position and size, in pixels as
     * LayoutParams use them. It does nothing until loadMessage has succeeded.
     */
    public void openMessage(int left, int top, int width, int height) {
        if (!csjMessageReady) {
            return;
        }
        // The cast needs messageGroup's parent in message_container to be a LinearLayout; any
        // other parent type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageGroup.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        messageGroup.setLayoutParams(layoutParams);

        // csjMessageReady stays true after this, so calling openMessage again before the reload
        // below finishes shows the same ad again.
        TTNativeAd ad = messageAd;
        View v = LayoutInflater.from(mActivity).inflate(R.layout.native_message, null);
        messageGroup.removeAllViews();
        messageGroup.addView(v);

        // The views are looked up through messageGroup after the new layout is added.
        // removeAllViews just above ensures only one copy of native_message is present.
        ImageView iv = messageGroup.findViewById(R.id.native_mgs_img);
        TextView title = messageGroup.findViewById(R.id.native_title);
        title.setText(ad.getDescription());
        Button btn = messageGroup.findViewById(R.id.closeBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMessage();
            }
        });

        // The image is set only when the ad has a valid first image. Otherwise the ImageView keeps
        // whatever the layout gives it.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                String url = image.getImageUrl();
                mAQuery.id(iv).image(url);
            }
        }

        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(v);
        // Registers the whole inflated view as the click area, so a tap anywhere on it counts as
        // an ad click, with the container as the tracked view.
        ad.registerViewForInteraction(messageGroup, clickViews, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                Log.d("banner", "onAdClicked");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                MobclickAgent.onEvent(mActivity, "csj_Message", "clicked");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                Log.d("banner", "onAdShow");
                MobclickAgent.onEvent(mActivity, "csj_Message", "opened");
            }
        });
        // Starts the next load at once, so messageAd may be swapped before a later openMessage
        // call.
        loadMessage();
    }

    /**
     * Clears the box only; messageAd and csjMessageReady are left as they are.
     */
    public void closeMessage() {
        messageGroup.removeAllViews();
    }

    /**
     * Loads one csj express interstitial at 900x900. csjPlaqueReady is set only when rendering
     * succeeds, not when the ad arrives, so openPlaqueByKey never shows an unrendered ad.
     */
    private void load_csj_Plaque(){
        if (mTTAdNative == null) {
            return;
        }
        MobclickAgent.onEvent(mActivity, "csj_plaque", "loading");
        AdSlot mAdsSlot =new AdSlot.Builder()
                .setCodeId("929298541")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(900f, 900f)
                .setImageAcceptedSize(900, 900)
                .build();

        mTTAdNative.loadInteractionExpressAd(mAdsSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                csjPlaqueReady = false;
                Log.e("dsManager", "csj plaque OnError, code:" + code + "s:" + message);
                MobclickAgent.onEvent(mActivity, "csj_plaque", "Load_fail");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d("dsManager", "csj plaque onNativeExpressAdLoad");
                // If the first returned ad is null, a Google banner is requested instead of an
                // interstitial.
                if (ads.get(0) == null)
                {
                    MobclickAgent.onEvent(mActivity, "csj_plaque", "Load_fail_fin1");
                    openGoogleBanner();
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                MobclickAgent.onEvent(mActivity, "csj_plaque", "Load_success");
                csj_plaqueAd = ad;
                csj_plaqueAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("dsManager", "csj plaque onAdClicked");
                        MobclickAgent.onEvent(mActivity, "csj_plaque", "clicked");
                    }

                    // Marks the ad used and starts loading the next one as soon as this one is
                    // displayed. This keeps one ad queued for the next static plaque.
                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("dsManager", "csj plaque onAdShow");
                        csjPlaqueReady = false;
                        load_csj_Plaque();
                        MobclickAgent.onEvent(mActivity, "csj_plaque", "show");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("dsManager", "csj plaque OnError, code:" + code + "s:" + msg);
                        csjPlaqueReady = false;
                        MobclickAgent.onEvent(mActivity, "csj_plaque", "render_fail_" + code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        csjPlaqueReady = true;
                        Log.d("dsManager", "csj plaque onRenderSuccess, width:" + width + ",height:" + height);
                        MobclickAgent.onEvent(mActivity, "csj_plaque", "renderSucc");
                    }
                });
                // Rendering runs after the listener is attached, so onRenderSuccess or
                // onRenderFail always reaches the handler above.
                csj_plaqueAd.render();
            }
        });
    }

    /**
     * Loads a csj full-screen video used as an interstitial. The ready flag is set on load and
     * cleared when the ad shows. A fresh load starts on close.
     */
    private void load_csj_InterstitialAd(){
        if (mTTAdNative == null) {
            return;
        }
        MobclickAgent.onEvent(mActivity, "csj_iVideo", "loading");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("929298014")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                csjIvideoReady = false;
                MobclickAgent.onEvent(mActivity, "csj_iVideo", "Load_fail");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (ad == null) {
                    MobclickAgent.onEvent(mActivity, "csj_iVideo", "Load_fail");
                    return;
                }

                csjIvideoReady = true;
                MobclickAgent.onEvent(mActivity, "csj_iVideo", "Load_success");
                csj_ivideoAd = ad;
                csj_ivideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        csjIvideoReady = false;
                        MobclickAgent.onEvent(mActivity, "csj_iVideo", "opened");
                        if (iVideoPlayCallback != null) {
                            iVideoPlayCallback.plaqueStart();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        MobclickAgent.onEvent(mActivity, "csj_iVideo", "clicked");
                    }

                    // plaqueClose runs before the callback is cleared and before the reload. In
                    // PlaqueType 2, openPlaque's callback then opens a static plaque right after
                    // the video.
                    @Override
                    public void onAdClose() {
                        if (iVideoPlayCallback != null) {
                            iVideoPlayCallback.plaqueClose();
                            iVideoPlayCallback = null;
                        }
                        load_csj_InterstitialAd();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * Loads a csj rewarded video. The reward name, amount and user id are sent in the AdSlot, and
     * the reward itself is granted only in onRewardVerify.
     */
    private void load_csj_video(){
        if (mTTAdNative == null) {
            return;
        }
        MobclickAgent.onEvent(mActivity, "csj_rVideo", "Loading");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("929298905")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setOrientation(1)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                csjRvideoReady = false;
                MobclickAgent.onEvent(mActivity, "csj_rVideo", "Load_fail");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                csjRvideoReady = true;
                MobclickAgent.onEvent(mActivity, "csj_rVideo", "Load_success");
                csj_rvideoAd = ad;
                csj_rvideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        csjRvideoReady = false;
                        if (rVideoPlayCallback != null) {
                            rVideoPlayCallback.videoStart();
                        }
                        MobclickAgent.onEvent(mActivity, "csj_rVideo", "opened");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        MobclickAgent.onEvent(mActivity, "csj_rVideo", "clicked");
                    }

                    @Override
                    public void onAdClose() {
                        // When no callback is waiting, this returns before calling load_csj_video.
                        // A refill then comes from reloadAd on the next openVideo, because
                        // csjRvideoReady was cleared when the ad showed.
                        if (rVideoPlayCallback == null) {
                            return;
                        }
                        rVideoPlayCallback.videoClose();
                        rVideoPlayCallback = null;
                        load_csj_video();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The reward is granted only when csj reports rewardVerify as true.
                        // Closing early without verification sends just videoClose.
                        if (rewardVerify && rVideoPlayCallback != null) {
                            rVideoPlayCallback.videoGiveReward();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Builds a new ylh interstitial object on every call; the old one is simply replaced. The
     * ready flag follows receive, no-ad and opened. Closing starts the next load.
     */
    private void load_ylh_interstitial() {
        MobclickAgent.onEvent(mActivity, "ylh_plaque", "Loading");
        ylh_plaqueAd = new UnifiedInterstitialAD(mActivity, "YOUR_YLH_APP_ID", "5040484589902107", new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.d("DSManager", "onADReceive");
                MobclickAgent.onEvent(mActivity, "ylh_plaque", "Load_success");
                ylhPlaqueReady = true;
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("DSManager", "onNoAD");
                MobclickAgent.onEvent(mActivity, "ylh_plaque", "Load_fail");
                ylhPlaqueReady = false;
            }

            @Override
            public void onADOpened() {
                ylhPlaqueReady = false;
                MobclickAgent.onEvent(mActivity, "ylh_plaque", "opened");
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                MobclickAgent.onEvent(mActivity, "ylh_plaque", "clicked");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                load_ylh_interstitial();
            }
        });
        ylh_plaqueAd.loadAD();
    }

    /**
     * Builds a new ylh rewarded video object on every call and starts loading it. The reward
     * arrives through onReward and the close through onADClose, which clears the callback and
     * reloads.
     */
    private void load_ylh_video()
    {
        MobclickAgent.onEvent(mActivity, "ylh_video", "Loading");
        ylh_rvideoAd = new RewardVideoAD(mActivity, "YOUR_YLH_APP_ID", "2040882559202240", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                ylhRvideoReady = true;
                Log.d("dsManager", "ylh video onADLoad");
                MobclickAgent.onEvent(mActivity, "ylh_video", "Load_success");
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                ylhRvideoReady = false;
                Log.d("dsManager", "ylh video onADShow");
                MobclickAgent.onEvent(mActivity, "ylh_video", "opened");
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward() {
                if (rVideoPlayCallback != null) {
                    rVideoPlayCallback.videoGiveReward();
                }
            }

            @Override
            public void onADClick() {
                MobclickAgent.onEvent(mActivity, "ylh_video", "clicked");
            }

            @Override
            public void onVideoComplete() {
                Log.d("dsManager", "ylh video onVideoComplete");
            }

            @Override
            public void onADClose() {
                // As in the csj rewarded path, no reload starts here without a waiting callback.
                // reloadAd in openVideo handles the refill instead.
                if (rVideoPlayCallback == null) {
                    return;
                }
                rVideoPlayCallback.videoClose();
                rVideoPlayCallback = null;
                load_ylh_video();
            }

            @Override
            public void onError(AdError adError) {
                ylhRvideoReady = false;
                Log.d("dsManager", "ylh video onError");
                MobclickAgent.onEvent(mActivity, "ylh_video", "Load_fail");
            }
        });
        ylh_rvideoAd.loadAD();
    }

    /**
     * Creates a new AdView on every call. It is placed into viewGroup, replacing the current
     * banner, only once it has loaded. A failed load leaves the container untouched.
     */
    private void openGoogleBanner() {
        MobclickAgent.onEvent(mActivity, "google_Banner", "Loading");
        AdView adView = new AdView(mActivity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                MobclickAgent.onEvent(mActivity, "google_Banner", "loaded");
                viewGroup.removeAllViews();
                viewGroup.addView(adView);
                Log.d("dsManagerBanner", "run in google banner onAdLoaded");
            }

            public void onAdFailedToLoad(int errorCode) {
                MobclickAgent.onEvent(mActivity, "google_Banner", "Load_fail1");
                Log.d("dsManagerBanner", "run in google banner onAdFailedToLoad");
            }

            public void onAdOpened() {
                Log.d("dsManagerBanner", "run in google banner onAdOpened");
            }

            public void onAdClicked() {
                MobclickAgent.onEvent(mActivity, "google_Banner", "click");
                Log.d("dsManagerBanner", "run in google banner onAdClicked");
            }

            public void onAdLeftApplication() {
                Log.d("dsManagerBanner", "run in google banner onAdLeftApplication");
            }

            public void onAdClosed() {
                MobclickAgent.onEvent(mActivity, "google_Banner", "close");
                Log.d("dsManagerBanner", "run in google banner onAdClosed");
            }
        });
    }

    /**
     * Builds a new Google interstitial on every call. Open calls plaqueStart and marks it used.
     * Close calls plaqueClose, clears the callback and loads a replacement.
     */
    private void load_google_Interstitial() {
        MobclickAgent.onEvent(mActivity, "google_plaque", "Loading");
        gog_plaqueAd = new InterstitialAd(mActivity);
        gog_plaqueAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        gog_plaqueAd.loadAd(adRequest);
        gog_plaqueAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                MobclickAgent.onEvent(mActivity, "google_plaque", "Load_success");
                gogPlaqueReady = true;
            }

            public void onAdFailedToLoad(int errorCode) {
                MobclickAgent.onEvent(mActivity, "google_plaque", "Load_fail");
                gogPlaqueReady = false;
            }

            public void onAdOpened() {
                gogPlaqueReady = false;
                if (iVideoPlayCallback != null) {
                    iVideoPlayCallback.plaqueStart();
                }
                MobclickAgent.onEvent(mActivity, "google_plaque", "opened");
            }

            public void onAdClicked() {
                MobclickAgent.onEvent(mActivity, "google_plaque", "clicked");
            }

            public void onAdImpression(){
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
                if (iVideoPlayCallback != null) {
                    iVideoPlayCallback.plaqueClose();
                    iVideoPlayCallback = null;
                }
                load_google_Interstitial();
            }
        });
    }

    /**
     * Uses the shared RewardedVideoAd instance from MobileAds, so each call replaces its listener
     * and loads another ad into the same object.
     */
    private void load_google_Video(){
        MobclickAgent.onEvent(mActivity, "google_rVideo", "Loading");
        gog_rvideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        gog_rvideoAd.loadAd("YOUR_ADMOB_REWARDED_UNIT_ID",
                new AdRequest.Builder().build());
        gog_rvideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("dsManager", "google video onRewardedVideoAdLoaded");
                MobclickAgent.onEvent(mActivity, "google_rVideo", "Load_success");
                gogRvideoReady = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if (rVideoPlayCallback != null) {
                    rVideoPlayCallback.videoStart();
                }
                MobclickAgent.onEvent(mActivity, "google_rVideo", "opened");
            }

            @Override
            public void onRewardedVideoCompleted() {
                if (rVideoPlayCallback != null) {
                    rVideoPlayCallback.videoGiveReward();
                    rVideoPlayCallback.videoClose();
                    rVideoPlayCallback = null;
                }
                load_google_Video();
            }

            public void onRewardedVideoAdLeftApplication() {
                MobclickAgent.onEvent(mActivity, "google_rVideo", "clicked");
            }

            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d("dsManager", "google video onRewardedVideoAdFailedToLoad");
                MobclickAgent.onEvent(mActivity, "google_rVideo", "Load_fail");
                gogRvideoReady = false;
            }
        });
    }

    //Activity生命周期管理 ：Activity(页面)统计时长
    public void onPause() {
        // The foreground test runs 500 ms after pause, so the process importance reflects the
        // app's new state. The Handler is tied to the looper of the thread calling onPause.
        MobclickAgent.onPause(mActivity);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager == null) {
                    return;
                }
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                if (appProcesses == null) {
                    return;
                }
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(mActivity.getPackageName())) {
                        // Larger importance values mean less important. At IMPORTANCE_SERVICE or
                        // above the app counts as in the background, so the next onResume re-shows
                        // the splash.
                        if (appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                            //这里做程序后台时的操作
                            canOpenAwake = true;
                            Log.e("dsmanager","后台");
                            Log.d("dsmanager" , "bacground " + appProcess.importance);
                        } else {
                            canOpenAwake = false;
                            Log.e("dsmanager","前台");
                            Log.d("dsmanager" , "bacground " + appProcess.importance);
                        }
                    }
                }
            }
        }, 500L);
    }

    //Activity生命周期管理 ：Activity(页面)统计时长
    public void onResume() {
        // Re-shows SplashActivity on return only if the last onPause check saw the app in the
        // background and csj is active.
        MobclickAgent.onResume(mActivity);
        if(canOpenAwake) {
            if (Params.IsCsjActive) {
                Intent appStart = new Intent(mActivity, SplashActivity.class);
                mActivity.startActivity(appStart);
            }
        }
    }

    /**
     * Shows a banner with chance (BannerShowProbability + 1) out of 100, since p runs from 0 to 99
     * and only p above the setting skips. For example, 30 lets p 0 to 30 through, 31 of 100 draws.
     * The chain is ylh first, then csj on failure, then Google.
     */
    public void openBanner(){
        if (!Params.IsAdActive) {
            return;
        }

        Random rand = new Random();
        int p = rand.nextInt(100);
        if (p > Params.BannerShowProbability) {
            return;
        }
        openYlhBanner();
    }

    /**
     * Builds a csj native banner from three banner-type ads sized 600x257. It falls back to a
     * Google banner when csj was not set up, the load errors, or the first ad is null.
     */
    public void openCsjBanner() {
        Log.d("DSManager", "openBanner");
        if (mTTAdNative == null) {
            openGoogleBanner();
            return;
        }
        //设置banner广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("929298648")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setAdCount(3)
                .build();

        //加载广告
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("dsManagerBanner", "run in csj banner onError");
                // The container is emptied before the Google fallback. openGoogleBanner only fills
                // it again once its own ad loads.
                closeBanner();
                MobclickAgent.onEvent(mActivity, "csj_Banner", "Load_fail");
                MobclickAgent.onEvent(mActivity, "csj_Banner", "Load_fail_" + code);
                Log.e("dsManager", "open csj banner error, code:" + code + ", message:" + message);
                openGoogleBanner();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                Log.d("dsManagerBanner", "run in csj banner onNativeAdLoad");
                if(ads.get(0) == null)
                {
                    MobclickAgent.onEvent(mActivity, "csj_Banner", "Load_fail_fin1");
                    openGoogleBanner();
                    return;
                }

                TTNativeAd ad = ads.get(0);
                View v = LayoutInflater.from(mActivity).inflate(R.layout.native_banner, null);
                viewGroup.removeAllViews();
                viewGroup.addView(v);

                TextView title = v.findViewById(R.id.native_title);
                title.setText(ad.getDescription());

                ImageView iv = v.findViewById(R.id.native_img);
                Button btn = v.findViewById(R.id.closeBtn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(mActivity, "csj_Banner", "close");
                        closeBanner();
                    }
                });

                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        String url = image.getImageUrl();
                        mAQuery.id(iv).image(url);
                    }
                }

                //可以被点击的view
                List<View> clickViews = new ArrayList<>();
                clickViews.add(v);
                ad.registerViewForInteraction(viewGroup, clickViews, null, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        Log.d("dsManagerBanner", "run in csj banner onAdClicked");
                        Log.d("banner", "onAdClicked");
                    }

                    // A click on the creative calls openBanner, which may replace this banner with
                    // a new ylh one after the same probability draw.
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        Log.d("dsManagerBanner", "run in csj banner onAdCreativeClick");
                        openBanner();
                        Log.d("banner", "onAdClicked");
                        MobclickAgent.onEvent(mActivity, "csj_Banner", "clicked");
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        Log.d("dsManagerBanner", "run in csj banner onAdShow");
                        MobclickAgent.onEvent(mActivity, "csj_Banner", "opened");
                    }
                });
            }
        });
    }

    /**
     * Clears any current banner and stops the previous ylh banner's refresh, then adds a new ylh
     * banner view to the container straight away, before its ad arrives. No-ad and closed both
     * hand over to openCsjBanner.
     */
    public void openYlhBanner(){
        Log.d("dsManager", "run in openYlhBanner");

        MobclickAgent.onEvent(mActivity, "ylh_Banner", "Loading");
        closeBanner();
        ylh_bannerAd = new UnifiedBannerView(mActivity, "YOUR_YLH_APP_ID", "9090681589601116", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d("dsManagerBanner", "run in ylh banner onNoAD");
                openCsjBanner();
                MobclickAgent.onEvent(mActivity, "ylh_Banner", "Load_fail");
            }

            @Override
            public void onADReceive() {
                Log.d("dsManagerBanner", "run in ylh banner onADReceive");
                MobclickAgent.onEvent(mActivity, "ylh_Banner", "opened");
            }

            @Override
            public void onADExposure() {
                Log.d("dsManagerBanner", "run in ylh banner onADExposure");
            }

            @Override
            public void onADClosed() {
                Log.d("dsManagerBanner", "run in ylh banner onADClosed");
                openCsjBanner();
                MobclickAgent.onEvent(mActivity, "ylh_Banner", "closed");
            }

            @Override
            public void onADClicked() {
                Log.d("dsManagerBanner", "run in ylh banner onADClicked");
                MobclickAgent.onEvent(mActivity, "ylh_Banner", "clicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.d("dsManagerBanner", "run in ylh banner onADLeftApplication");

            }

            @Override
            public void onADOpenOverlay() {
                Log.d("dsManagerBanner", "run in ylh banner onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                Log.d("dsManagerBanner", "run in ylh banner onADCloseOverlay");
            }
        });
        ylh_bannerAd.loadAD();
        // The refresh interval is set on the live view. closeBanner later sets it to 0 on
        // whichever ylh banner was created last.
        ylh_bannerAd.setRefresh(30);
        viewGroup.addView(ylh_bannerAd);
    }

    /**
     * Safe to call before onCreate has built the container or when ads are off, thanks to the null
     * checks. Only the most recent ylh banner is reachable through ylh_bannerAd.
     */
    public void closeBanner(){
        if(viewGroup != null) {
            viewGroup.removeAllViews();
        }

        if(ylh_bannerAd != null) {
            ylh_bannerAd.setRefresh(0);
        }
        Log.d("DSManager", "closeBanner");
    }

    /**
     * Lets game code send its own analytics events through the same agent.
     */
    public void adTJEvent(String eventId ,String label){
        Log.d("DSManager", "adTJEvent");
        MobclickAgent.onEvent(mActivity, eventId, label);
    }


    /**
     * Shows a static interstitial for "csj", "ylh" or "google" when that network's flag is set,
     * clears the flag and returns true. Any other key, including "unity" and "mob", returns false.
     */
    private boolean openPlaqueByKey(String key) {
        if (key.equals("csj")) {
            if (csjPlaqueReady) {
                csj_plaqueAd.showInteractionExpressAd(mActivity);
                csjPlaqueReady = false;
                return true;
            }
        }

        if (key.equals("ylh")) {
            if (ylhPlaqueReady) {
                ylh_plaqueAd.show(mActivity);
                ylhPlaqueReady = false;
                return true;
            }
        }

        if (key.equals("google")) {
            // Google needs both its own flag and isLoaded() before it shows.
            if (gogPlaqueReady) {
                if (gog_plaqueAd.isLoaded()) {
                    gog_plaqueAd.show();
                    gogPlaqueReady = false;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * PlaquePTProbability holds rising cumulative thresholds indexed by network: 0 csj, 1 ylh, 2
     * unity, 3 google, 4 mob. The first threshold at or above the draw wins. With thresholds 40,
     * 70, 70, 100, 100 and a draw of 55, index 1 (ylh) is tried.
     */
    private void _OpenStaticPlaque() {
        Random r = new Random();
        int curPer = r.nextInt(100);
        for (int i = 0; i < Params.PlaquePTProbability.length; ++i) {
            if (Params.PlaquePTProbability[i] >= curPer) {
                Log.d("dsManager", "get plaque idx:" + i + ", per:" + curPer);
                if (i == 0) {
                    if (openPlaqueByKey("csj")) return;
                }
                if (i == 1) {
                    if (openPlaqueByKey("ylh")) return;
                }
                if (i == 2) { // unity
                    if (openPlaqueByKey("unity")) return;
                }
                if (i == 3) {
                    if (openPlaqueByKey("google")) return;
                }
                if (i == 4) {
                    if (openPlaqueByKey("mob")) return;
                }

                // Only the single chosen network is tried. If it cannot show, the loop stops and
                // the PlaqueOrder list below takes over.
                break;
            }
        }

        Log.d("dsManager", "_OpenStaticPlaque fail, curPer:" + curPer);
        MobclickAgent.onEvent(mActivity, "game", "_OpenStaticPlaque");
        // PlaqueOrder is a ";"-separated list of keys tried in order. Unknown keys or empty pieces
        // from a trailing ";" just return false.
        String[] orders = Params.PlaqueOrder.split(";");
        for (int i = 0; i < orders.length; ++i) {
            if (openPlaqueByKey(orders[i])) {
                Log.d("dsManager", "openPlaque ->" + orders[i]);
                return;
            }
        }

        Log.d("dsManager", "openStaticPlaque fail");
        MobclickAgent.onEvent(mActivity, "game", "_OpenStaticPlaque");
    }

    public boolean isStaticPlaqueReady() {
        // Only csj, ylh and Google have static interstitials, matching the keys openPlaqueByKey
        // can show.
        if (ylhPlaqueReady || csjPlaqueReady || gogPlaqueReady) {
            MobclickAgent.onEvent(mActivity, "game", "staticPlaqueReady");
            return true;
        } else {
            MobclickAgent.onEvent(mActivity, "game", "staticPlaqueNotReady");
        }
        return false;
    }

    /**
     * The static plaque opens with chance (StaticPlaqueProbability + 1) out of 100. Skipped draws
     * are logged as openStaticPlaqueJump.
     */
    public void openStaticPlaque() {
        Random rand = new Random();
        int p = rand.nextInt(100);
        if (p > Params.StaticPlaqueProbability) {
            MobclickAgent.onEvent(mActivity, "game", "openStaticPlaqueJump");
            return;
        }

        _OpenStaticPlaque();
    }

    /**
     * PlaqueType picks what counts as ready: 2 or above accepts video or static, 1 only video, and
     * anything lower only static.
     */
    public boolean isPlaqueReady() {
        if (Params.PlaqueType >= 2) {
            return isIvideoReady() || isStaticPlaqueReady();
        }
        if (Params.PlaqueType == 1) {
            return isIvideoReady();
        }

        return isStaticPlaqueReady();
    }

    /**
     * After the show-probability gate, PlaqueType picks the mode: 3 splits randomly between video
     * and static, 2 plays video and then static, 1 plays video only, and any other value plays
     * static only.
     */
    public void openPlaque() {
        MobclickAgent.onEvent(mActivity, "game", "openPlaque");
        Random r = new Random();
        int p = r.nextInt(100);
        if (p > Params.PlaqueShowProbability) {
            MobclickAgent.onEvent(mActivity, "game", "openPlaqueJump");
            return;
        }

        if (Params.PlaqueType == 3) {
            // A second draw from the same Random. A draw at or below PlaqueVideoProbability picks
            // the interstitial video, so 60 gives video on 61 of 100 draws. openiVideo(null) also
            // clears any earlier iVideoPlayCallback.
            int curPer = r.nextInt(100);
            if (curPer <= Params.PlaqueVideoProbability) {
                openiVideo(null);
            } else {
                _OpenStaticPlaque();
            }
            return;
        }
        if (Params.PlaqueType == 2) {
            if (isIvideoReady()) {
                // 插屏视频关闭后再展示静态插屏
                iVideoPlayCallback  = new PlaquePlayDeleage() {
                    @Override
                    public void plaqueClose(){
                        _OpenStaticPlaque();
                    }
                    @Override
                    public void plaqueStart(){

                    }
                };
                openiVideo(iVideoPlayCallback);
            } else if (isPlaqueReady()) {
                _OpenStaticPlaque();
            }

            return;
        }

        if (Params.PlaqueType == 1) {
            openiVideo(null);
            return;
        }

        _OpenStaticPlaque();

    }

    private boolean isIvideoReady() {
        if (Params.IsCsjActive && csjIvideoReady) {
            return true;
        }

        if (Params.IsUnityActive && untIvideoReady) {
            return true;
        }

        // mob_ivideoAd exists only when Mintegral is active. Testing IsMobActive first keeps the
        // isReady call off a null handler.
        if (Params.IsMobActive && mob_ivideoAd.isReady()) {
            return true;
        }

        return false;
    }

    /**
     * Shows an interstitial video for "csj", "unity" or "mob". csjIvideoReady is not cleared here;
     * its onAdShow callback does that.
     */
    private boolean openiVideoByKey(String key) {
        if (key.equals("csj")) {
            if (csjIvideoReady) {
                csj_ivideoAd.showFullScreenVideoAd(mActivity);
                return true;
            }
        }
        if (key.equals("unity")) {
            if (untIvideoReady) {
                openUnityPlaque();
                return true;
            }
        }

        if (key.equals("mob")) {
            if (mob_ivideoAd != null && mob_ivideoAd.isReady()) {
                mob_ivideoAd.show();
                return true;
            }
        }

        return false;
    }

    /**
     * The callback is stored before a network is chosen, so whichever network shows sends its
     * events to it. Selection runs in three stages: a weighted draw over IvideoPTProbability, then
     * the IVideoOrder list, then a fixed csj, unity, mob order.
     */
    public void openiVideo(PlaquePlayDeleage playCallback){
        MobclickAgent.onEvent(mActivity, "game", "openiVideoStart");
        iVideoPlayCallback = playCallback;
        Random r = new Random();
        int curPer = r.nextInt(100);
        for (int i = 0; i < Params.IvideoPTProbability.length; ++i) {
            if (Params.IvideoPTProbability[i] >= curPer) {
                Log.d("dsManager", "get plaque idx:" + i + ", per:" + curPer);
                // Only indices 0 (csj), 2 (unity) and 4 (mob) try a network. A draw landing on
                // index 1 or 3 falls straight to the break and on to the order list.
                if (i == 0) {
                    if (openiVideoByKey("csj")) return;
                }
                if (i == 2) {
                    if (openiVideoByKey("unity")) return;
                }

                if (i == 4) {
                    if (openiVideoByKey("mob")) return;
                }
                break;
            }
        }

        Log.d("dsManager", "openiVideo fail, curPer:" + curPer);
        MobclickAgent.onEvent(mActivity, "game", "openiVideoByOrder");
        String[] orders = Params.IVideoOrder.split(";");
        for (int i = 0; i < orders.length; ++i) {
            if (openiVideoByKey(orders[i])) {
                Log.d("dsManager", "openiVideo ->" + orders[i]);
                return;
            }
        }

        Log.d("dsManager", "openiVideo fail");
        // Last resort after both lists fail, in fixed order. The analytics event marks the case
        // where nothing at all could be shown.
        if(csjIvideoReady){
            csj_ivideoAd.showFullScreenVideoAd(mActivity);
            return;
        }

        if(untIvideoReady) {
            openUnityPlaque();
            return;
        }

        if(mob_ivideoAd != null && mob_ivideoAd.isReady()){
            mob_ivideoAd.show();
            return;
        }

        MobclickAgent.onEvent(mActivity, "game", "openiVideoFail");
    }

    /**
     * Logs its own event and then behaves exactly like openiVideo.
     */
    public void openInterstitial(PlaquePlayDeleage playCallback) {
        Log.d("dsManager", "openInterstitial");
        MobclickAgent.onEvent(mActivity, "game", "openIvideo");
        openiVideo(playCallback);
    }

    /**
     * Google is checked first. A ylh ad counts only while at least 5 s remain before its expiry
     * timestamp, compared against SystemClock.elapsedRealtime.
     */
    public boolean isVideoReady(){
        if(gogRvideoReady){
            return true;
        }

        // 优量汇激励视频在过期前 5 秒视为不可用
        if (ylhRvideoReady && ylh_rvideoAd != null &&
                SystemClock.elapsedRealtime() <= (ylh_rvideoAd.getExpireTimestamp() - 5000))
        {
            return true;
        }

        // Reached whenever Google is not ready and the ylh test fails, so a stale ylh flag is
        // cleared here as a side effect of asking.
        ylhRvideoReady = false;

        if(csjRvideoReady){
            return true;
        }
        if(untRvideoReady) {
            return true;
        }

        if(mob_rvideoAd != null && mob_rvideoAd.isReady()){
            return true;
        }

        return false;
    }

    /**
     * Shows a rewarded video for "csj", "ylh", "unity", "google" or "mob" when ready and returns
     * true. The flags are not cleared here; each network's show callback does that.
     */
    private boolean openVideoAdByKey(String key) {
        if (key.equals("csj")) {
            if (csjRvideoReady) {
                csj_rvideoAd.showRewardVideoAd(mActivity);
                return true;
            }
        }

        if (key.equals("ylh")) {
            if (ylhRvideoReady) {
                ylh_rvideoAd.showAD();
                return true;
            }
        }

        if (key.equals("unity")) {
            if (untRvideoReady) {
                openUnityVideo();
                return true;
            }
        }

        if (key.equals("google")) {
            if (gogRvideoReady) {
                gog_rvideoAd.show();
                return true;
            }
        }

        if (key.equals("mob")) {
            if (mob_rvideoAd != null && mob_rvideoAd.isReady()) {
                mob_rvideoAd.show("1");
                return true;
            }
        }

        return false;
    }

    /**
     * Calls reloadAd first so any network that is not ready starts loading again. The new callback
     * is stored before selection, replacing any earlier one.
     */
    public void openVideo(VideoPlayDeleage playCallback) {
        reloadAd();
        rVideoPlayCallback = playCallback;

        // The same 5-second expiry margin as isVideoReady. For example, with an expiry of 600000
        // ms and elapsedRealtime at 595500, 595500 > 595000, so ylh is marked not ready and
        // skipped below.
        if (ylhRvideoReady && ylh_rvideoAd != null &&
                SystemClock.elapsedRealtime() <= (ylh_rvideoAd.getExpireTimestamp() - 5000)) {
        } else {
            ylhRvideoReady = false;
        }

        Random r = new Random();
        int curPer = r.nextInt(100);
        // Weighted draw over RvideoPTProbability with the mapping 0 csj, 1 ylh, 2 unity, 3 google,
        // 4 mob. Only the chosen index is tried before the break hands over to RvideoOrder.
        for (int i = 0; i < Params.RvideoPTProbability.length; ++i) {
            if (Params.RvideoPTProbability[i] >= curPer) {
                Log.d("dsManager", "get plaque idx:" + i + ", per:" + curPer);
                if (i == 0) {
                    if (openVideoAdByKey("csj")) return;
                }
                if (i == 1) {
                    if (openVideoAdByKey("ylh")) return;
                }
                if (i == 2) { // unity
                    if (openVideoAdByKey("unity")) return;
                }
                if (i == 3) {
                    if (openVideoAdByKey("google")) return;
                }
                if (i == 4) {
                    if (openVideoAdByKey("mob")) return;
                }
                break;
            }
        }

        String[] orders = Params.RvideoOrder.split(";");
        for (int i = 0; i < orders.length; ++i) {
            if (openVideoAdByKey(orders[i])) {
                Log.d("dsManager", "openVideoAdByKey ->" + orders[i]);
                return;
            } else {
                Log.d("dsManager", "openVideoAdByKey FAIL!->" + orders[i]);
            }
        }

        // Fixed fallback order once both the draw and RvideoOrder fail. The openVideoFail event is
        // logged only when no network is ready at all.
        if (csjRvideoReady) {
            csj_rvideoAd.showRewardVideoAd(mActivity);
        } else if (ylhRvideoReady) {
            ylh_rvideoAd.showAD();
        } else if (untRvideoReady) {
            openUnityVideo();
        } else if (gogRvideoReady) {
            gog_rvideoAd.show();
        } else if (mob_rvideoAd != null && mob_rvideoAd.isReady()) {
            mob_rvideoAd.show("1");
        }else {
            MobclickAgent.onEvent(mActivity, "game", "openVideoFail");
        }
    }

    /**
     * plaqueStart is sent just before UnityAds.show, and the Unity listener's onUnityAdsStart
     * sends it again. If Unity is not ready, nothing is shown.
     */
    private void openUnityPlaque() {
        if (UnityAds.isReady("video")) {
            if (iVideoPlayCallback != null) {
                iVideoPlayCallback.plaqueStart();
            }
            UnityAds.show(mActivity, "video");
            MobclickAgent.onEvent(mActivity, "unity_plaque", "Opened");
        }
    }
    /**
     * Same pattern for the rewarded placement: videoStart fires here and again from
     * onUnityAdsStart.
     */
    private void openUnityVideo() {
        if (UnityAds.isReady("rewardedVideo")) {
            if (rVideoPlayCallback != null) {
                rVideoPlayCallback.videoStart();
            }
            UnityAds.show(mActivity, "rewardedVideo");
            MobclickAgent.onEvent(mActivity, "unity_rVideo", "Opened");
        }
    }

    /**
     * Starts a new load for every network whose ready flag is down. The checks are not gated by
     * Params flags, so csj loads depend on their own mTTAdNative checks. The Google and ylh loads
     * run whenever their flags are down.
     */
    private void reloadAd() {
        if (!csjPlaqueReady) {
            load_csj_Plaque();
        }
        if(!csjMessageReady) {
            loadMessage();
        }

        if (!ylhPlaqueReady) {
            load_ylh_interstitial();
        }

        if (!csjIvideoReady) {
            load_csj_InterstitialAd();
        }

        if (!csjRvideoReady) {
            load_csj_video();
        }

        if (!gogPlaqueReady) {
            load_google_Interstitial();
        }

        if (!gogRvideoReady) {
            load_google_Video();
        }

        // An expired or nearly expired ylh rewarded ad is treated as not ready, so the next check
        // reloads it. The 5000 ms margin matches isVideoReady and openVideo.
        if (!ylhRvideoReady || ylh_rvideoAd == null ||
                SystemClock.elapsedRealtime() > (ylh_rvideoAd.getExpireTimestamp() - 5000)) {
            ylhRvideoReady = false;
        }

        if (!ylhRvideoReady) {
            load_ylh_video();
        }

        // The Mintegral handlers exist only when Mintegral is active, so the null checks skip
        // these reloads otherwise.
        if(mob_rvideoAd != null && !mob_rvideoAd.isReady()){
            Log.d("dsManager","mob_rvideoAd reload");
            mob_rvideoAd.load();
        }

        if(mob_ivideoAd != null && !mob_ivideoAd.isReady()){
            mob_ivideoAd.load();
        }
    }

    /**
     * Runs on a worker thread. It downloads the file into the app's external files directory,
     * overwriting any earlier file with that name. A non-200 reply writes nothing and throws; that
     * and any other failure are caught and only logged, so the user sees no error.
     */
    public void installApk(String url, String name){
        try {
            Log.d("dsManager", "run in installApk, url:[" + url + "],name:[" + name + "]");
            File apkFile = new File(mActivity.getExternalFilesDir(null), name);
            URL loadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) loadUrl.openConnection();
            // Connect times out after 5 s and each read after 10 s. A stalled server then throws
            // into the catch below instead of blocking the thread forever.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // 对数据流进行读取
            conn.connect();
            int statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // try-with-resources closes both streams before disconnect, so the file is fully
                // flushed before install starts.
                try (InputStream is = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(apkFile)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            }
            conn.disconnect();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("update download answered " + statusCode);
            }
            // The install Activity is started from the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startInstall(apkFile);
                }
            });

        }catch (Exception e) {
            Log.e("dsManager", "error in InstallApk");
            e.printStackTrace();
        }

    }

    private void startInstall(File apkFile) {
        Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // NEW_TASK lets the installer open as its own task, apart from the game's task.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri mUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String path = "com.dskj.mota.fileprovider" ;
            mUri = FileProvider.getUriForFile(mActivity, path, apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mUri = Uri.fromFile(apkFile);
        }
        installIntent.setDataAndType(mUri, "application/vnd.android.package-archive");
        mActivity.startActivity(installIntent);
    }

}
