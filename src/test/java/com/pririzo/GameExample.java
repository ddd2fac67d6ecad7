package com.pririzo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start example, not a test: Android (Robolectric) launches AppActivity, then this class
 * plays the game's scripts, which reach the activity through UBridge and call its public methods.
 * The log goes to stdout: AppActivity's start-up, Adjust's calls and what the game receives ("Unity").
 * Run: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
    @Test
    public void play()
    {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        BaseActivity game = UBridge.mActivity;
        System.out.println("game: tag=" + game.GetTag() + " channel=" + game.GetChannel());

        game.ShowBanner(true, "menu");
        ((AppActivity) game).bannerContainer.getChildAt(0).performClick(); // the player taps the banner

        game.Track("level_start", "1");

        System.out.println("game: rewarded video available=" + game.IsIncentivizedAdAvailableForTag("coins"));
        game.ShowIncentivizedAdForTag("coins");
        // the player watches the video and closes it
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
