/*
 * Shared base for the activity that hosts the Unity player. onCreate lets content extend into the
 * display cutout on API 28 and above, starts UBridge with this activity, then calls the subclass's
 * Init, so Init always runs after UBridge.Start. It declares the ad, tracking, login and channel
 * operations a subclass must supply, gives do-nothing defaults for leaderboard, native ad and
 * real-name hooks, and provides device helpers: a quit dialog, rate, share and email intents,
 * manifest meta-data lookup, a product list, clipboard access and a hashed device ID. Results go
 * back to Unity through SendMessageToUnity.
 */
package com.pririzo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.gamesunion.template.R;
import com.gamesunion.template.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseActivity extends UnityPlayerActivity
{
    /**
     * Called once, at the end of onCreate and after UBridge.Start.
     */
    abstract protected void Init();

    public boolean IsLeaderboardSupported() {return false;}
    
    public void ShowLeaderboard() {}

    public void ReportScoreToLeaderboard(long score , String gpgs_leaderboard_id) {}
    
    public abstract void Login();


    // meta id/values
    HashMap<String, String> gameKeyValues = new HashMap<String, String>();

    /**
     * Replaced as a whole by each SyncNetIapProducts call.
     */
    ArrayList<String> mIabSkus = new ArrayList<String>();

    //
    //  inherit methods
    //
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cutout setting is optional: if it throws, the failure is only logged and startup
        // continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } catch (Exception e) {
                Log.d("BaseActivity","0 not support layoutInDisplayCutoutMode! ");
            }
        }

        // UBridge.Start must come before Init, because the subclass's Init relies on it having
        // run.
        UBridge.Start(this);
        Init();
    }

    //
    //  public methods
    //
    public abstract boolean IsInterstitialAdAvailableForTag(String placementForResultTag);
    public abstract void  ShowInterstitialAdForTag(String placementForResultTag);

    public abstract boolean IsIncentivizedAdAvailableForTag(String placementForResultTag);
    public abstract void ShowIncentivizedAdForTag(String placementForResultTag);


    public abstract void ShowBanner(final boolean clear, final String placementTag);
    public abstract void HideBanner();

    /**
     * The negative button has no listener, so it only closes the dialog. The positive button
     * finishes this activity.
     */
    public void QuitApp()
    {
        AlertDialog.Builder Exit = new AlertDialog.Builder(this);
        Exit.setTitle(getString(R.string.yh_title_message));
        Exit.setMessage(getString(R.string.yh_title_quit));
        Exit.setNegativeButton(getString(R.string.yh_title_cancel), null);
        Exit.setPositiveButton(getString(R.string.yh_title_confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    finish();
                }
            }
        });

        Exit.show();
    }


    public void ShowNativeAd(int placeType) {}
    public void HideNativeAd(){}
    public boolean IsNativeAdReady(){return false;}


    public void GetRealNameVerifiedInfo(){}
    public void RegisterAntiAddictionService() {}
    public void DealRealNameVerified(){}


    public void RateByUrl()
    {
        String myAppLink = getString(R.string.app_rate_url);
        Uri uri = Uri.parse(myAppLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void Share(String imadeFile)
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.parse(imadeFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.yh_title_share)));
    }

    public void SendEmail(String subject, String address, String imgeText)
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // EXTRA_EMAIL expects an array, so the single address is wrapped in a one-element array.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address }); //收件人电子邮件

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, imgeText);

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/plain");

        startActivity(Intent.createChooser(emailIntent, getString(R.string.yh_title_mail)));
    }

    public void SetKeyValue2NativeCode(String key, String value)
    {
        gameKeyValues.put(key, value);
    }

    /**
     * Returns null when the key is missing from the meta-data. It returns "not found!" when the
     * lookup throws, which includes the case where the app has no meta-data bundle at all.
     */
    public String GetMetaString(String name)
    {
        try
        {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(name);
        }
        catch (Exception e)
        {
        }
        return "not found!";
    }

    public void SyncNetIapProducts(String skus) {
        mIabSkus.clear();
        // The separator is a regular expression with no special characters, so it matches
        // literally. For example "a#%#b" gives [a, b], "" gives one empty entry, and a trailing
        // separator adds nothing.
        for (String sku : skus.split("#%#")) {
            mIabSkus.add(sku);
        }
    }

    public void RequestBuy(String info) {
        // Reports the transaction as complete to Unity at once, echoing info back unchanged.
        SendMessageToUnity("callback_completeTransaction", info);
    }
    
    public void SendMessageToUnity(String methodName, String message) {
        // Every native-to-Unity callback in these activities goes through here, to the Unity
        // object named __yhapplication__.
        UnityPlayer.UnitySendMessage("__yhapplication__", methodName, message);
    }
        
    /**
     * Returns the MD5 of the device's android_id as 32 lowercase hex characters. It returns "" if
     * anything throws, for example when the ID is null.
     */
    public String GetUDID()
    {
        try
        {
            String androidId = Settings.System.getString(getContentResolver(), "android_id");
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));

            StringBuilder result = new StringBuilder(digest.length * 2);
            for (byte b : digest)
            {
                // Masking turns signed bytes into 0–255, so -1 becomes 255 and prints as "ff". The
                // zero padding below turns 10 into "0a" rather than "a", keeping two characters
                // per byte.
                int value = b & 0xFF;
                if (value < 16)
                {
                    result.append("0");
                }
                result.append(Integer.toHexString(value));
            }
            return result.toString();
        }
        catch (Exception e) {  }

        return "";
    }

    public abstract void Track(String key);

    public abstract void Track(String key, String value);

    public abstract void Track(String key, HashMap<String, String> values);

    /**
     * Does nothing by default; AppActivity overrides it to send the event with the given Adjust
     * token.
     */
    public void TrackWithEventToken(String key, String eventTok) {
    }

    public String GetTag()
    {
        return getString(R.string.game_custom_tag);
    }

    /**
     * Returns the text of the first clipboard item, or "" when there is no clipboard, no clip, no
     * item or no text.
     */
    public String GetClipBoardStr() {
        ClipboardManager clipboard = (ClipboardManager) this.mUnityPlayer.getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString();
                }
            }
        }
        return "";
    }

    public void SetClipBoardStr(String text) {
        ClipboardManager manager = (ClipboardManager) this.mUnityPlayer.getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
        // The clip gets no label; only the plain text is stored.
        ClipData clipData = ClipData.newPlainText(null, text);
        manager.setPrimaryClip(clipData);
    }

    public abstract String GetChannel();

}
