/*
 * Launches AppActivity under Robolectric before each test and calls its public methods the way the
 * game's scripts would. Results are read back from logs: "Unity" for what
 * UnityPlayer.UnitySendMessage passes to the game, "Adjust" for analytics calls, and
 * AppActivity.TAG for the ad loads. Dialogs, toasts and started intents are inspected through
 * Robolectric shadows. Video ads are played by tapping their AlertDialog and then idling the main
 * looper, so the close callbacks have run before anything is asserted. Robolectric resets its
 * shadows between tests, so each test starts with empty logs.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.gamesunion.template.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
    /**
     * Expected "Unity" log lines for the video-ad callbacks, in the gameObject.method(message)
     * form UnityPlayer logs; the message argument is empty for all four.
     */
    private static final String SHOW = "__yhapplication__.callback_didShowAdWithTag()";
    private static final String CLICK = "__yhapplication__.callback_didClickAdWithTag()";
    private static final String COMPLETE = "__yhapplication__.callback_didCompleteAdWithTag()";
    private static final String HIDE = "__yhapplication__.callback_didHideAdWithTag()";

    /**
     * Kept so a test can pause and resume the activity later, as the tracking test does.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void startActivity()
    {
        // setup() runs create, start and resume and makes the activity visible, so onCreate's ad
        // loads and permission request have already happened when a test begins.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** What the stand-ins logged under the tag: the game's callbacks ("Unity"), Adjust's calls ("Adjust"). */
    private static List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<>();
        // Only the message text is kept, in the order it was logged, so tests can compare exact
        // sequences.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> adjustEvents()
    {
        List<String> events = logs("Adjust");
        // Drops the start, resume and pause lines, so ad tests see only events; a banner click,
        // for example, leaves just the bnrclk line.
        events.removeIf(message -> !message.startsWith("event "));
        return events;
    }

    private static void idle()
    {
        // Tasks posted to the main looper, such as a dialog's dismiss callback, run only when this
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the "Open ad" button of the video ad on screen and lets its dialog close. */
    private static void tapVideoAd()
    {
        // The positive button fires the ad's click callback; the dismiss that follows fires the
        // close callbacks, which need the idle() below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // Start

    @Test
    public void startShowsTheUnityViewWithTheBannerContainerAndLoadsTheAds()
    {
        // The first child of android.R.id.content is the view given to setContentView.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        // The banner container sits inside the UnityPlayer view itself, not beside it.
        assertSame(content, activity.bannerContainer.getParent());
        // The game's scripts find the activity through UBridge, so onCreate must have registered
        // it.
        assertSame(activity, UBridge.mActivity);
        // Both video ads load during onCreate, so they report ready without any explicit load
        // call.
        assertTrue(activity.IsInterstitialAdAvailableForTag("start"));
        assertTrue(activity.IsIncentivizedAdAvailableForTag("start"));
    }

    // Ads

    @Test
    public void bannerShowsReportsItsClickAndGoesOnCloseOrHide()
    {
        activity.ShowBanner(true, "menu");
        assertEquals(1, activity.bannerContainer.getChildCount());
        ViewGroup banner = (ViewGroup) activity.bannerContainer.getChildAt(0);

        // One banner click reaches both the game and Adjust, the latter with the bnrclk token.
        banner.performClick();
        assertEquals(List.of("__yhapplication__.callback_bannerWasClicked()"), logs("Unity"));
        assertEquals(List.of("event token=bnrclk callbackParameters={eventId=bannerClick}"), adjustEvents());

        // Closing removes the banner view from the container, leaving it empty.
        banner.getChildAt(1).performClick(); // its close button
        assertEquals(0, activity.bannerContainer.getChildCount());

        activity.ShowBanner(true, "menu");
        // HideBanner also empties the container, and the next show must not leave a second banner
        // behind.
        activity.HideBanner();
        assertEquals(0, activity.bannerContainer.getChildCount());
        activity.ShowBanner(true, "menu"); // shown again after a hide: one banner, not two
        assertEquals(1, activity.bannerContainer.getChildCount());
    }

    @Test
    public void interstitialReportsShowClickAndCloseThenLoadsTheNextId()
    {
        // Showing uses up the loaded ad, so the tag reports none until the close has started the
        // next load.
        activity.ShowInterstitialAdForTag("level");
        assertFalse(activity.IsInterstitialAdAvailableForTag("level"));
        tapVideoAd();

        // The full-screen video also reports completion on close, yet the game is expected to get
        // only show, click and hide for an interstitial.
        assertEquals(List.of(SHOW, CLICK, HIDE), logs("Unity"));
        assertEquals(List.of(
                "event token=intshw callbackParameters={eventId=interADShow}",
                "event token=intclk callbackParameters={eventId=interADClick}",
                "event token=intcls callbackParameters={eventId=interADClose}"), adjustEvents());
        // The close triggers a load of the next interstitial id, logged as inter30002.
        assertTrue(logs(AppActivity.TAG).contains("initInterAd inter30002"));
        assertTrue(activity.IsInterstitialAdAvailableForTag("level"));
    }

    @Test
    public void rewardedVideoReportsShowClickCompleteAndCloseThenLoadsTheNextId()
    {
        activity.ShowIncentivizedAdForTag("coins");
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        activity.ShowIncentivizedAdForTag("coins"); // none available while one is on screen
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        tapVideoAd();

        // Here completion is forwarded between click and hide, in the order the video calls its
        // listener; Adjust gets no event for completion.
        assertEquals(List.of(SHOW, CLICK, COMPLETE, HIDE), logs("Unity"));
        assertEquals(List.of(
                "event token=rwdshw callbackParameters={eventId=rewardADShow}",
                "event token=rwdclk callbackParameters={eventId=rewardADClick}",
                "event token=rwdcls callbackParameters={eventId=rewardADClose}"), adjustEvents());
        // As with interstitials, the close loads the next rewarded id, reward40002.
        assertTrue(logs(AppActivity.TAG).contains("initRewardAd reward40002"));
        assertTrue(activity.IsIncentivizedAdAvailableForTag("coins"));
    }

    @Test
    public void failedLoadsRetryOnTheNextIdAfterTheDoubledDelay() throws InterruptedException
    {
        // The list ",y" starts with an empty id, so the first load fails in the ad SDK and the
        // retry moves on to "y".
        activity.mInterAdIDs = new MoreIdParse(",y");
        activity.mRewardAdIDs = new MoreIdParse(",y");
        long start = System.nanoTime();
        activity.LoadInterstitialAd();
        activity.LoadRewardAd();
        assertFalse(activity.IsInterstitialAdAvailableForTag("retry"));
        assertFalse(activity.IsIncentivizedAdAvailableForTag("retry"));
        // One failure doubles the retry delay from 1000 to 2000 ms; a successful load brings it
        // back to 1000, as asserted at the end.
        assertEquals(2000, activity.mInterRetryDelay);
        assertEquals(2000, activity.mRewardRetryDelay);

        // Polls in real time for up to 10 seconds, idling the main looper every 100 ms so work
        // sent to the main thread can run; it stops once both ads are ready.
        while (!(activity.IsInterstitialAdAvailableForTag("retry") && activity.IsIncentivizedAdAvailableForTag("retry"))
                && System.nanoTime() - start < 10_000_000_000L)
        {
            Thread.sleep(100);
            idle();
        }
        // The retry cannot have happened before the 2000 ms delay ran out.
        assertTrue(System.nanoTime() - start >= 2_000_000_000L);
        assertTrue(logs(AppActivity.TAG).containsAll(List.of("initInterAd y", "initRewardAd y")));
        assertTrue(activity.IsInterstitialAdAvailableForTag("retry"));
        assertTrue(activity.IsIncentivizedAdAvailableForTag("retry"));
        assertEquals(1000, activity.mInterRetryDelay);
        assertEquals(1000, activity.mRewardRetryDelay);
    }

    // Permissions

    @Test
    public void permissionsAreAskedAndADenialPointsToTheSettingsButKeepsTheGameRunning()
    {
        // onCreate has already asked for the permissions, under request code 1024.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        // All five granted (0 is PERMISSION_GRANTED): no toast, and the activity keeps running.
        activity.onRequestPermissionsResult(1024, request.requestedPermissions, new int[] {0, 0, 0, 0, 0});
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A single denial (-1, here for coarse location) shows a toast and opens this app's page
        // in the system settings, but does not finish the activity.
        activity.onRequestPermissionsResult(1024, request.requestedPermissions, new int[] {0, -1, 0, 0, 0});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.gamesunion.template"), settings.getData());
        assertFalse(activity.isFinishing());
    }

    // Analytics

    @Test
    public void trackingReachesAdjustWithItsTokenAndParametersOnlyWhenEnabled()
    {
        // setup() already logged start and resume; pausing adds the third lifecycle line ahead of
        // the four events.
        controller.pause();
        activity.Track("open");
        activity.Track("level", "3");
        HashMap<String, String> values = new HashMap<>();
        values.put("coins", "20");
        activity.Track("reward", values);
        activity.TrackWithEventToken("buy", "tok123");
        // Every event carries eventId first; Track(name, value) adds the value as "param",
        // Track(name, map) adds each entry, Track calls share the token univ01, and
        // TrackWithEventToken uses the token it is given.
        assertEquals(List.of(
                "start appToken=sample0token environment=production", "resume", "pause",
                "event token=univ01 callbackParameters={eventId=open}",
                "event token=univ01 callbackParameters={eventId=level, param=3}",
                "event token=univ01 callbackParameters={eventId=reward, coins=20}",
                "event token=tok123 callbackParameters={eventId=buy}"), logs("Adjust"));

        // With mEnableAdjust false nothing reaches Adjust, not even the resume, so the count stays
        // at the seven lines above.
        activity.mEnableAdjust = false;
        activity.Track("open");
        activity.Track("level", "3");
        activity.Track("reward", values);
        activity.TrackWithEventToken("buy", "tok123");
        controller.resume();
        assertEquals(7, logs("Adjust").size());
    }

    // Quit, rate, share, mail

    @Test
    public void quitAsksAndOnlyConfirmFinishes()
    {
        // QuitApp only opens a confirm dialog whose texts all come from the app's string
        // resources.
        activity.QuitApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.yh_title_message), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.yh_title_quit), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.yh_title_cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(activity.getString(R.string.yh_title_confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Cancel leaves the activity running; only confirm, after a second QuitApp, finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.QuitApp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheRateUrl()
    {
        // Opens the market details page for this app's package.
        activity.RateByUrl();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.gamesunion.template"), rate.getData());
    }

    /** The intent in the chooser that was started last, after checking the chooser's title. */
    private Intent chosen(int title)
    {
        // Share and mail both wrap their intent in a chooser; this checks its title and unwraps
        // the inner intent from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The two-argument getParcelableExtra needs API 33 or later in the SDK the tests run on.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void shareSendsTheImage()
    {
        // The path string becomes the EXTRA_STREAM URI unchanged, sent as any image type.
        activity.Share("file:///sdcard/shot.png");
        Intent share = chosen(R.string.yh_title_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.parse("file:///sdcard/shot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void mailSendsSubjectAddressAndText()
    {
        // The arguments are subject, address and text, in that order; the address goes in as a
        // one-item array.
        activity.SendEmail("Hi", "player@example.com", "my score");
        Intent mail = chosen(R.string.yh_title_mail);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals(List.of("player@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("my score", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Meta-data, products, device id, tag, clipboard

    @Test
    public void metaStringIsReadFromTheManifest()
    {
        // Reads the application's manifest meta-data; a key that is absent gives null rather than
        // a default.
        assertEquals("pririzo", activity.GetMetaString("game_name"));
        assertNull(activity.GetMetaString("missing"));
    }

    @Test
    public void productsAreKeptAndABuyIsReportedToTheGame()
    {
        // Products come as one string split on "#%#"; each sync replaces the list instead of
        // adding to it.
        activity.SyncNetIapProducts("a#%#b#%#c");
        assertEquals(List.of("a", "b", "c"), activity.mIabSkus);
        activity.SyncNetIapProducts("d");
        assertEquals(List.of("d"), activity.mIabSkus);

        activity.RequestBuy("sku=d");
        // The purchase completes at once, and the game gets the request string back unchanged as
        // the message.
        assertEquals(List.of("__yhapplication__.callback_completeTransaction(sku=d)"), logs("Unity"));

        activity.SetKeyValue2NativeCode("level", "1");
        activity.SetKeyValue2NativeCode("level", "2");
        // A second value for the same key replaces the first.
        assertEquals("2", activity.gameKeyValues.get("level"));
    }

    @Test
    public void deviceIdIsTheMd5OfAndroidIdOrEmpty()
    {
        // With no android_id set, GetUDID returns an empty string.
        assertEquals("", activity.GetUDID());
        Settings.System.putString(activity.getContentResolver(), "android_id", "9774d56d682e0000");
        // Once android_id is set, the result is its MD5 as 32 lowercase hex digits.
        assertEquals("56a3adc202a2434a8adb30dd00d85d6f", activity.GetUDID());
    }

    @Test
    public void tagAndChannel()
    {
        assertEquals("pririzo", activity.GetTag());
        assertEquals("android_topon", activity.GetChannel());
    }

    @Test
    public void clipboardGivesBackTheTextOrEmpty()
    {
        // An empty clipboard gives "" rather than null, and text that was set is read straight
        // back.
        assertEquals("", activity.GetClipBoardStr());
        activity.SetClipBoardStr("gift-code");
        assertEquals("gift-code", activity.GetClipBoardStr());
    }
}
