/*
 * Connects a Unity game to the AdUnion ad SDK and, when configured, the Adjust tracking SDK. The
 * base class calls Init during onCreate. Init requests runtime permissions, starts Adjust if its
 * token resource is not the text "null", inflates the banner container into the Unity player view
 * and starts the ad SDK. Only after the SDK reports success does loadAd build the banner,
 * full-screen and rewarded ad objects. Ad listeners forward show, click, hide and complete events
 * to Unity through SendMessageToUnity and to Adjust through TrackAd, and closed or failed
 * full-screen and rewarded ads are rebuilt.
 */
package com.pririzo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.gamesunion.template.R;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionFullScreenVideo;
import com.mob4399.adunion.AdUnionParams;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppActivity extends BaseActivity
{
    Activity mThisActivity = null;

    /**
     * Retry delay in milliseconds for rewarded loads. It is doubled each time a retry is
     * scheduled, and onVideoAdLoaded sets it back to 1000.
     */
    int mRewardRetryDelay = 1000 ;
    /**
     * Same doubling retry delay as mRewardRetryDelay, but for the full-screen ad, reset by its own
     * onVideoAdLoaded.
     */
    int mInterRetryDelay = 1000 ;

    boolean mHasBannerLoaded = false;
    boolean mEnableSplashAd = false;

    boolean mIntersLoad = false;
    boolean mRewardLoad = false;
    /**
     * Set once in Init. While false, TrackAd and every Track method return at once, and onResume
     * and onPause skip the Adjust calls.
     */
    boolean mEnableAdjust = false;

    static final String TAG = "toponAppActivity";

    ViewGroup mNativeContainer = null;
    /**
     * Receives the loaded banner view in onBannerLoaded and is emptied when the banner is closed
     * or hidden.
     */
    ViewGroup bannerContainer;
    int mScreenWidthPixels  = 0;
    int height;

    /**
     * Each rebuild of the full-screen or rewarded ad object takes the next ID from these, so a
     * retry after a failure or close moves on to another ad unit.
     */
    MoreIdParse mInterAdIDs;
    MoreIdParse mRewardAdIDs;

    //Banner
    private boolean isShowBanner;
    /**
     * Null whenever no banner is active. The close and hide paths destroy it and set it to null,
     * and ShowBanner builds a new one on demand.
     */
    AdUnionBanner adUnionBanner;

    //InterstitialAd
    AdUnionFullScreenVideo adUnionFullScreenVideo;

    //VideoAd
    AdUnionRewardVideo adUnionRewardVideo;


    @Override
    protected void Init() {

        // requestPermissions does not block, so Init carries on at once and the user's answer
        // arrives later in onRequestPermissionsResult.
        checkAndRequestPermission();

        mThisActivity = this;

        // The only way to turn Adjust off is to set the token resource to the literal text "null";
        // any other value, even an empty one, turns it on.
        mEnableAdjust = !getString(R.string.adjust_app_token).equals("null");
        Log.d(TAG,"| mEnableAdjust =>" + mEnableAdjust);

        if (mEnableAdjust)
        {
            String appToken = getString(R.string.adjust_app_token);
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(this, appToken, environment);
            AdjustImei.readImei();
            AdjustOaid.readOaid();
            Adjust.onCreate(config);
        }


        //必须在UBridge之后
        {
            // Because a root is passed, the layout is attached to the Unity player and the root
            // itself is returned, so findViewById searches the whole player view, which now
            // includes the new container.
            View mAdContainer = getLayoutInflater().inflate(R.layout.native_view, mUnityPlayer);
            bannerContainer= mAdContainer.findViewById(R.id.bannerContainer);

            mScreenWidthPixels = this.getResources().getDisplayMetrics().widthPixels;

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            mScreenWidthPixels = displayMetrics.widthPixels;
            // Height is 15 percent of the screen width with the fraction cut off, for example 1080
            // px wide gives 162 px.
            height = (int) (mScreenWidthPixels * 0.15f);
        }

        // The resource strings may hold several IDs separated by commas; MoreIdParse cycles
        // through them.
        mInterAdIDs = new MoreIdParse(getString(R.string.ssjj_inter_id));
        mRewardAdIDs = new MoreIdParse(getString(R.string.ssjj_reward_id));

        //初始化广告
        AdUnionParams params = new AdUnionParams.Builder(getString(R.string.ssjj_appid)).setDebug(true).build();
        // None of the ad objects is created here; they wait for onAuInitListener to report
        // success.
        AdUnionSDK.init(this, params, onAuInitListener);

    }

    /**
     * On failure the SDK only logs, so the full-screen and rewarded objects stay null and their
     * availability checks return false.
     */
    private OnAuInitListener onAuInitListener = new OnAuInitListener() {
        @Override
        public void onSucceed() {
            Log.i(TAG, "SDK initialize succeed");
            loadAd();
        }
        @Override
        public void onFailed(String error) {
            Log.i(TAG, "SDK initialize onFailed,error msg = " + error);
        }
    };

    private void loadAd() {
        initBanner();
        initInterAd();
        initRewardAd();
    }


    /**
     * Replaces adUnionRewardVideo with a new object built with the next rewarded ID. The close and
     * failure paths reach this through LoadRewardAd.
     */
    private void initRewardAd() {
        String id = mRewardAdIDs.getId();
        Log.d(TAG,"initRewardAd " + id );
        adUnionRewardVideo = new AdUnionRewardVideo(this, id, new OnAuRewardVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                Log.i(TAG, "VideoAd loaded");
                mRewardRetryDelay = 1000;
            }

            @Override
            public void onVideoAdShow() {
                Log.i(TAG, "VideoAd show");
                // The full-screen ad uses the same Unity method names with an empty message, so
                // the Unity side cannot tell the two ad types apart from these callbacks.
                SendMessageToUnity("callback_didShowAdWithTag", "");
                TrackAd("rewardADShow",getString(R.string.adjust_eventtoken_rewardadshow));
            }

            @Override
            public void onVideoAdFailed(String error) {
                Log.d(TAG, "RewardVideoAd => onAdFailed:  msg=" + error);

                // A new one-shot Timer is made for each failure and the task cancels it when it
                // fires. TimerTask runs on the timer's background thread, so the rebuild is posted
                // to the UI thread.
                Timer retryTimer = new Timer();
                // The delay is doubled before it is used: from the starting 1000 the first retry
                // waits 2000 ms, then 4000, then 8000, until a successful load resets it.
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        retryTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadRewardAd();
                            }
                        });
                    }
                }, mRewardRetryDelay *= 2);
            }
            @Override
            public void onVideoAdClicked() {
                Log.d(TAG, "RewardVideoAd => onAdClick: ");
                SendMessageToUnity("callback_didClickAdWithTag", "");
                TrackAd("rewardADClick",getString(R.string.adjust_eventtoken_rewardadclick));
            }
            @Override
            public void onVideoAdClosed() {
                Log.d(TAG, "RewardVideoAd => onVideoPlayClose: ");
                SendMessageToUnity("callback_didHideAdWithTag", "");
                // Rebuilding right after a close prepares the next rewarded ad; Unity is told the
                // ad is hidden first.
                LoadRewardAd();
                TrackAd("rewardADClose",getString(R.string.adjust_eventtoken_rewardadclose));
            }

            @Override
            public void onVideoAdComplete() {
                Log.d(TAG, "RewardVideoAd => onReward: ");
                // Completion is the only rewarded event that sends callback_didCompleteAdWithTag,
                // which Unity can use to grant the reward.
                SendMessageToUnity("callback_didCompleteAdWithTag", "");
            }
        });
    }

    /**
     * Like initRewardAd, but for the full-screen ad, drawing its IDs from mInterAdIDs and
     * resetting mInterRetryDelay.
     */
    private void initInterAd() {
        String id = mInterAdIDs.getId();
        Log.d(TAG,"initInterAd " + id );
        adUnionFullScreenVideo = new AdUnionFullScreenVideo(this, id, 1, new OnAuFullScreenVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                Log.d(TAG, "InterstitialAd => onVideoAdLoaded: ");
                mInterRetryDelay = 1000;
            }
            @Override
            public void onVideoAdShow() {
                Log.d(TAG, "InterstitialAd => onAdShow: ");
                SendMessageToUnity("callback_didShowAdWithTag", "");
                TrackAd("interADShow",getString(R.string.adjust_eventtoken_interadshow));
            }
            @Override
            public void onVideoAdFailed(String error) {
                Log.d(TAG, "InterstitialAd => onAdFailed:  msg=" + error);
                // Same timer pattern as the rewarded failure path, using the doubled
                // mInterRetryDelay and calling LoadInterstitialAd.
                Timer retryTimer = new Timer();
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        retryTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadInterstitialAd();
                            }
                        });
                    }
                }, mInterRetryDelay *= 2);
            }
            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "InterstitialAd => onAdClick: ");
                SendMessageToUnity("callback_didClickAdWithTag", "");
                TrackAd("interADClick",getString(R.string.adjust_eventtoken_interadclick));
            }
            @Override
            public void onVideoAdClosed() {
                Log.d(TAG, "InterstitialAd => onAdClose: ");
                SendMessageToUnity("callback_didHideAdWithTag", "");
                // The full-screen object is rebuilt after every close so that a fresh one loads
                // for the next show.
                LoadInterstitialAd();
                TrackAd("interADClose",getString(R.string.adjust_eventtoken_interadclose));
            }
            @Override
            public void onVideoAdComplete(boolean isSkip) {
                // Completion of a full-screen ad is only logged; neither isSkip nor any message is
                // passed to Unity.
                Log.d(TAG, "VideoAd complete");
            }
        });
    }

    /**
     * Rounds to the nearest pixel, for example 50 dp at density 2.75 gives 137.5 + 0.5, which
     * truncates to 138.
     */
    int dip2px( int dp )
    {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Clears the loaded flag, then builds a new rewarded object with the next ID.
     */
    void LoadRewardAd() {
        mRewardLoad = false;
        initRewardAd();
    }

    void LoadInterstitialAd() {
        mIntersLoad = false;
        initInterAd();
    }

    void initBanner(){

        // The banner uses a single ID resource and does not rotate through IDs like the other two
        // ad types.
        adUnionBanner = new AdUnionBanner(this,  getString(R.string.ssjj_banner_id), new OnAuBannerAdListener() {
            @Override
            public void onBannerLoaded(View view) {
                bannerContainer.addView(view);
                Log.d(TAG, "onBannerLoaded: ");
            }

            @Override
            public void onBannerFailed(String error) {
                Log.d(TAG, "onBannerFailed: error=" + error);
            }

            @Override
            public void onBannerClicked() {
                Log.d(TAG, "onBannerClicked: ");
                SendMessageToUnity("callback_bannerWasClicked", "");
                TrackAd("bannerClick",getString(R.string.adjust_eventtoken_bannerclick));
            }

            @Override
            public void onBannerClosed() {
                // After a close the object is destroyed and set to null, so the next ShowBanner
                // builds a fresh one.
                bannerContainer.removeAllViews();
                adUnionBanner.onDestroy();
                adUnionBanner = null;
                Log.d(TAG, "onBannerClose: ");
            }
        });

    }


    void loadBanner() {
    }

    @Override
  protected void onResume() {
    super.onResume();
        if (mEnableAdjust)
            Adjust.onResume();
  }

    @Override
    protected void onPause() {
        super.onPause();
        if (mEnableAdjust)
            Adjust.onPause();
    }

    /**
     * clear and placementId are not used. The work runs on the UI thread because it may build the
     * banner and the loaded view is added to the view tree, and every call asks for a new banner
     * load.
     */
    @Override
    public void ShowBanner(boolean clear, String placementId) {
        Log.d(TAG, "ShowBanner");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adUnionBanner==null){
                    initBanner();
                }
                adUnionBanner.loadAd();
            }
        });
    }

    @Override
    public void HideBanner() {
        Log.d(TAG, "HideBanner");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeated hides harmless.
                if(adUnionBanner!=null){
                    bannerContainer.removeAllViews();
                    adUnionBanner.onDestroy();
                    adUnionBanner=null;
                }
            }
        });
    }

    @Override
    public void ShowInterstitialAdForTag(String placementForResultTag) {
        // Returns quietly when SDK init never produced the object; the tag argument is not used.
        if(adUnionFullScreenVideo==null){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "ShowInterstitialAdForTag");
                adUnionFullScreenVideo.show();
            }
        });
    }


    @Override
    public boolean IsInterstitialAdAvailableForTag(String placementTag) {

        // True only when the object exists and the SDK reports that it has loaded.
        return adUnionFullScreenVideo!=null && adUnionFullScreenVideo.isReady();
    }

    @Override
    public void ShowIncentivizedAdForTag(String placementForResultTag) {

        // Nothing is shown unless a rewarded ad is ready, so no Unity callback follows a call made
        // too early.
        if(!IsIncentivizedAdAvailableForTag(placementForResultTag)){
            return;
        }
        runOnUiThread(new Runnable() {
                public void run() {
                    adUnionRewardVideo.show();
                }
        });
    }

    @Override
    public boolean IsIncentivizedAdAvailableForTag(String placementForResultTag) {
       return adUnionRewardVideo!=null&& adUnionRewardVideo.isReady();
	}

    @Override
    public void ShowNativeAd(final int placeType) {
        runOnUiThread(new Runnable() {
            public void run() {

                RunShowNativeAd(placeType);

            }
        });
    }

    void RunShowNativeAd(final int placeType) {
        RunHideNativeAd();
    }


    @Override
    public void HideNativeAd(){
        runOnUiThread(new Runnable() {
            public void run() {
                RunHideNativeAd();
            }
        });

    }

    void RunHideNativeAd() {
    }

    @Override
    public boolean IsNativeAdReady()
    {
        return false;
    }

    /**
     * Used by the ad listeners: each ad event has its own Adjust token, and the eventId callback
     * parameter carries the readable key.
     */
    void TrackAd(String key, String adjustKey)
    {
        if( ! mEnableAdjust )
        {
            return ;
        }

        AdjustEvent adjustEvent = new AdjustEvent(adjustKey);
        adjustEvent.addCallbackParameter("eventId", key);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * All keys share the universal token, and only the eventId callback parameter tells them
     * apart.
     */
    @Override
    public void Track(String key)
    {
        if( ! mEnableAdjust )
        {
            return ;
        }

        AdjustEvent adjustEvent = new AdjustEvent(getString(R.string.adjust_eventtoken_universal));
        adjustEvent.addCallbackParameter("eventId", key);
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void TrackWithEventToken(String key, String eventTok)
    {
        if( ! mEnableAdjust )
        {
            return ;
        }

        AdjustEvent adjustEvent = new AdjustEvent(eventTok);
        adjustEvent.addCallbackParameter("eventId", key);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Adds the value as a second callback parameter named param, next to eventId.
     */
    @Override
    public void Track(String key, String value)
    {
        if( ! mEnableAdjust )
        {
            return ;
        }

        String eventToken = getString(R.string.adjust_eventtoken_universal);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter("eventId", key);
        adjustEvent.addCallbackParameter("param", value);

        Adjust.trackEvent(adjustEvent);
    }

    /**
     * values must not be null. Each map entry becomes one callback parameter after eventId, in the
     * map's iteration order.
     */
    @Override
    public void Track(String key, HashMap<String, String> values)
    {
        if( ! mEnableAdjust )
        {
            return ;
        }

        AdjustEvent adjustEvent = new AdjustEvent(getString(R.string.adjust_eventtoken_universal));

        adjustEvent.addCallbackParameter("eventId", key);

        Iterator<String> it = values.keySet().iterator();
        while(it.hasNext())
        {
            String eventKey = it.next();
            String eventValue = values.get(eventKey);
            adjustEvent.addCallbackParameter(eventKey, eventValue);
        }

        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public String GetChannel()
    {
        return "android_topon";
    }


    @Override
    public void Login(){

    }


    /**
     * Checks each permission separately and requests only the ones that are missing, all in one
     * dialog. The request code 1024 is what onRequestPermissionsResult matches.
     */
    private void checkAndRequestPermission() {
        //android  6.0  需要动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //创建集合  存放没有获取到的权限
            List<String> premissionList = new ArrayList<>();

            //依次添加没有获取到的权限
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //没有获取到电话使用权限权限    添加到集合中
                premissionList.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //没有获取到定位权限
                premissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //没有获取到位置信息权限
                premissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有获取到存储卡读取权限
                premissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有获取到存储卡写入权限
                premissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (premissionList.size() != 0) {
                //说明有权限没有获取到
                String[] permissionArray = new String[premissionList.size()];
                premissionList.toArray(permissionArray);
                //动态请求权限，请求码 1024
                requestPermissions(permissionArray, 1024);
            }
        }
    }

    //检查权限申请后返回的结果
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array returns true, because the loop never runs.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any denial, and also any request code other than 1024, takes the else branch: a toast plus a
     * jump to the system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断是否拿到全部权限
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            Log.d("MainActivity", "已有权限。。。");
        } else {
            //说明有权限没有获取到
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            // The package: URI opens this app's own details page in the system settings, where
            // permissions can be switched on by hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
