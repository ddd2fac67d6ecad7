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
    private static final String SHOW = "__yhapplication__.callback_didShowAdWithTag()";
    private static final String CLICK = "__yhapplication__.callback_didClickAdWithTag()";
    private static final String COMPLETE = "__yhapplication__.callback_didCompleteAdWithTag()";
    private static final String HIDE = "__yhapplication__.callback_didHideAdWithTag()";

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void startActivity()
    {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** What the stand-ins logged under the tag: the game's callbacks ("Unity"), Adjust's calls ("Adjust"). */
    private static List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> adjustEvents()
    {
        List<String> events = logs("Adjust");
        events.removeIf(message -> !message.startsWith("event "));
        return events;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the "Open ad" button of the video ad on screen and lets its dialog close. */
    private static void tapVideoAd()
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // Start

    @Test
    public void startShowsTheUnityViewWithTheBannerContainerAndLoadsTheAds()
    {
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertSame(content, activity.bannerContainer.getParent());
        assertSame(activity, UBridge.mActivity);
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

        banner.performClick();
        assertEquals(List.of("__yhapplication__.callback_bannerWasClicked()"), logs("Unity"));
        assertEquals(List.of("event token=bnrclk callbackParameters={eventId=bannerClick}"), adjustEvents());

        banner.getChildAt(1).performClick(); // its close button
        assertEquals(0, activity.bannerContainer.getChildCount());

        activity.ShowBanner(true, "menu");
        activity.HideBanner();
        assertEquals(0, activity.bannerContainer.getChildCount());
    }

    @Test
    public void interstitialReportsShowClickAndCloseThenLoadsTheNextId()
    {
        activity.ShowInterstitialAdForTag("level");
        assertFalse(activity.IsInterstitialAdAvailableForTag("level"));
        tapVideoAd();

        assertEquals(List.of(SHOW, CLICK, HIDE), logs("Unity"));
        assertEquals(List.of(
                "event token=intshw callbackParameters={eventId=interADShow}",
                "event token=intclk callbackParameters={eventId=interADClick}",
                "event token=intcls callbackParameters={eventId=interADClose}"), adjustEvents());
        assertTrue(logs(AppActivity.TAG).contains("initInterAd inter30001"));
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

        assertEquals(List.of(SHOW, CLICK, COMPLETE, HIDE), logs("Unity"));
        assertEquals(List.of(
                "event token=rwdshw callbackParameters={eventId=rewardADShow}",
                "event token=rwdclk callbackParameters={eventId=rewardADClick}",
                "event token=rwdcls callbackParameters={eventId=rewardADClose}"), adjustEvents());
        assertTrue(logs(AppActivity.TAG).contains("initRewardAd reward40001"));
        assertTrue(activity.IsIncentivizedAdAvailableForTag("coins"));
    }

    @Test
    public void failedLoadsRetryOnTheNextIdAfterTheDoubledDelay() throws InterruptedException
    {
        activity.mInterAdIDs = new MoreIdParse("x,,y");
        activity.mRewardAdIDs = new MoreIdParse("x,,y");
        long start = System.nanoTime();
        activity.LoadInterstitialAd();
        activity.LoadRewardAd();
        assertFalse(activity.IsInterstitialAdAvailableForTag("retry"));
        assertFalse(activity.IsIncentivizedAdAvailableForTag("retry"));
        assertEquals(2000, activity.mInterRetryDelay);
        assertEquals(2000, activity.mRewardRetryDelay);

        while (!(activity.IsInterstitialAdAvailableForTag("retry") && activity.IsIncentivizedAdAvailableForTag("retry"))
                && System.nanoTime() - start < 10_000_000_000L)
        {
            Thread.sleep(100);
            idle();
        }
        assertTrue(System.nanoTime() - start >= 2_000_000_000L);
        assertTrue(logs(AppActivity.TAG).containsAll(List.of("initInterAd y", "initRewardAd y")));
        assertTrue(activity.IsInterstitialAdAvailableForTag("retry"));
        assertTrue(activity.IsIncentivizedAdAvailableForTag("retry"));
        assertEquals(1000, activity.mInterRetryDelay);
        assertEquals(1000, activity.mRewardRetryDelay);
    }
}
