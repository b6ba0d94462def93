/*
 * Robolectric tests of MenuActivity. They cover the header and buttons for new and returning
 * players, bonus games started from the menu, the lucky draw and extra bonus floating buttons from
 * level 3, the help page, sign-in and leaderboards, the back options and analytics. Results are
 * fed back to the activity as if the started games had returned, and points and score are then
 * read from shared preferences.
 */
package com.symetra.wordmatch;

import static com.symetra.wordmatch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.LeaderboardsClient;
import com.symetra.wordmatch.bonus.TimerGameMatchWordActivity;
import com.symetra.wordmatch.helper.GameBoardsHelper;
import com.symetra.wordmatch.util.Props;
import com.symetra.wordmatch.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Kept so a test can drive the activity's lifecycle, as the lucky draw test does with pause
     * and resume.
     */
    private ActivityController<MenuActivity> controller;

    private MenuActivity menu(int level, int points, long score) {
        newPlayer(level, points, score);
        controller = launch(MenuActivity.class, null);
        return controller.get();
    }

    /**
     * Takes started intents off the queue until one has the given action and returns it, or
     * returns null when the queue runs out. Skipped intents are consumed, so each check must come
     * right after the click it belongs to.
     */
    private Intent nextStarted(Activity activity, String action) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (action.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void newPlayerSeesTheFourButtonsWithoutHeaderOrFloatingButtons() {
        // A player with score 0 sees play, bonus, help and tops, no header and neither floating
        // button. The test accepts the floating buttons as either gone or invisible.
        MenuActivity menu = menu(1, 1000, 0);
        for (int id : new int[]{R.id.btMenuPlay, R.id.btMenuBonus, R.id.btMenuHelp, R.id.btMenuTops}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, menu.findViewById(R.id.layoutHeader).getVisibility());
        assertNotEquals(View.VISIBLE, menu.findViewById(R.id.fabLuckyDrawSpin).getVisibility());
        assertNotEquals(View.VISIBLE, menu.findViewById(R.id.fabExtraBonus).getVisibility());
    }

    @Test
    public void headerShowsPointsLevelAndScoreOnceTheScoreIsAboveZero() {
        // Any score above zero shows the header. The level is padded to two digits, so 2 reads
        // "Level 02".
        MenuActivity menu = menu(2, 1234, 56);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layoutHeader).getVisibility());
        assertEquals("1234", ((TextView) menu.findViewById(R.id.tvPoints)).getText().toString());
        assertEquals("Level 02", ((TextView) menu.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals("Score 56", ((TextView) menu.findViewById(R.id.tvScore)).getText().toString());
    }

    @Test
    public void bonusGameStartedBelowLevelThreeAddsItsScore() {
        // Picking a game dismisses the bonus menu and starts the game with the score return code.
        // Its result adds its score to the existing 10, and one interstitial is shown.
        MenuActivity menu = menu(1, 1000, 10);
        menu.findViewById(R.id.btMenuBonus).performClick();
        Dialog bonusMenu = latestDialog();
        withText(bonusMenu.getWindow().getDecorView(), menu.getString(R.string.bonusMatchWord)).performClick();
        ShadowActivity.IntentForResult game = startedFor(menu, Props.CODE_RETURN_SCORE);
        assertFalse(bonusMenu.isShowing());

        Intent result = matchOneWord(game.intent);
        shadowOf(menu).receiveResult(game.intent, 1001, result);
        assertEquals(10 + result.getIntExtra("RETURN_SCORE", 0), prefs().getLong("OVERALLSCORE", 0));
        assertEquals(1, adShows("interstitial"));
    }

    @Test
    public void luckyDrawFromLevelThreeAddsTheWinAndItsVideoAddsItAgain() {
        MenuActivity menu = menu(3, 1000, 0);
        View fab = menu.findViewById(R.id.fabLuckyDrawSpin);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Dialog board = latestDialog();
        // A second tap late in the spin starts no second draw.
        View spin = board.findViewById(R.id.btSpinStart);
        spin.performClick();
        idleFor(3100);
        long now = SystemClock.uptimeMillis();
        // The second tap comes 3100 ms into the spin and is sent as raw touch down and up events,
        // so it goes through the view's touch handling and not performClick. The 10 s idle then
        // lets the spin finish.
        spin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idleFor(10_000);

        Dialog result = latestDialog();
        // Counts every shown dialog that has a lucky draw result view; exactly one shows that the
        // extra tap produced no second result.
        int results = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            results += shown.findViewById(R.id.tvLuckyDrawResult) != null ? 1 : 0;
        }
        assertEquals(1, results);
        assertFalse(board.isShowing());
        // The win must be 10, 15, 20, 25 or 50. The draw adds it once and the video's reward adds
        // it again, so points become 1000 + 2 × win; for example, a win of 20 gives 1040.
        int win = Integer.parseInt(text(result, R.id.tvLuckyDrawResult));
        assertTrue(Arrays.asList(10, 15, 20, 25, 50).contains(win));
        result.findViewById(R.id.btCollectAd).performClick();
        idle();
        assertEquals(1000 + 2 * win, prefs().getInt("TOTALPOINTS", 0));

        // After pause, resume and a second of idle time, the button must no longer be visible,
        // because the lucky reward has been earned.
        controller.pause().resume();
        idleFor(1000);
        assertNotEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void extraBonusVideoStartsAWordGameThatCountsDoubleOnce() {
        // From level 3, Yes on the offer starts TimerGameMatchWordActivity with the words-played
        // code. A one-word result with score s gives a score of 10 + 2s and 2 points (1000 + 2 =
        // 1002), with no interstitial. The message shows s, 2s, 1 word and 2 points.
        MenuActivity menu = menu(3, 1000, 10);
        View fab = menu.findViewById(R.id.fabExtraBonus);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Dialog offer = latestDialog();
        assertEquals(menu.getString(R.string.textExtraBonus), text(offer, R.id.textMessage));
        offer.findViewById(R.id.btYes).performClick();

        ShadowActivity.IntentForResult game = startedFor(menu, Props.CODE_RETURN_WORDS_PLAYED);
        assertEquals(TimerGameMatchWordActivity.class.getName(), game.intent.getComponent().getClassName());
        Intent result = matchOneWord(game.intent);
        int score = result.getIntExtra("RETURN_SCORE", 0);
        shadowOf(menu).receiveResult(game.intent, 1001, result);
        assertEquals(10 + 2 * score, prefs().getLong("OVERALLSCORE", 0));
        assertEquals(1002, prefs().getInt("TOTALPOINTS", 0));
        assertEquals(menu.getString(R.string.textExtraBonusResult, score, 2 * score, 1, 2), text(latestDialog(), R.id.textMessage));
        assertEquals(0, adShows("interstitial"));

        // The reward is used: the button waits for the next ad, and the next bonus game counts once.
        fab.performClick();
        assertEquals(menu.getString(R.string.textExtraBonusWait), text(latestDialog(), R.id.textMessage));
        // A second delivery of the same result adds s only once, for 10 + 3s in all.
        shadowOf(menu).receiveResult(game.intent, 1001, result);
        assertEquals(10 + 3 * score, prefs().getLong("OVERALLSCORE", 0));
    }

    @Test
    public void helpShowsTheHowToPageUntilClosed() throws Exception {
        MenuActivity menu = menu(1, 1000, 0);
        menu.findViewById(R.id.btMenuHelp).performClick();
        Dialog help = latestDialog();
        WebView page = help.findViewById(R.id.webView);
        String file = menu.getString(R.string.helpFileName);
        // The help dialog loads the help file from the app's assets. Opening that asset must
        // succeed, so the file exists, and Close dismisses the dialog.
        assertEquals("file:///android_asset/" + file, shadowOf(page).getLastLoadedUrl());
        menu.getAssets().open(file).close();
        help.findViewById(R.id.btClose).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void signInResultIsKeptAndLeaderboardsShowTheScoresTheGameSent() {
        MenuActivity menu = menu(1, 1000, 42);
        // Launching the menu already starts sign-in for RC_SIGN_IN. Its result carries the account
        // under googleSignInAccount, and the GameBoardsHelper instance must then hold it.
        ShadowActivity.IntentForResult signIn = startedFor(menu, GameBoardsHelper.RC_SIGN_IN);
        assertNotNull(signIn);
        shadowOf(menu).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        assertNotNull(GameBoardsHelper.getInstance(menu).getGoogleSignInAccount());

        // A game activity is launched and paused before tops is pressed. The leaderboards intent,
        // started with request code 1111, must then carry level 1 and overall score 42 under the
        // leaderboard id strings.
        launch(GameActivity.class, null).pause();
        menu.findViewById(R.id.btMenuTops).performClick();
        ShadowActivity.IntentForResult boards = startedFor(menu, 1111);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, boards.intent.getAction());
        assertEquals(1, boards.intent.getLongExtra(menu.getString(R.string.leaderboard_level), 0));
        assertEquals(42, boards.intent.getLongExtra(menu.getString(R.string.leaderboard_overall_score), 0));
    }

    @Test
    public void backOffersRateShareOtherAppsAndExit() {
        MenuActivity menu = menu(1, 1000, 0);
        menu.onBackPressed();
        View options = latestDialog().getWindow().getDecorView();

        // Each option is clicked and its intent checked at once, because nextStarted consumes the
        // queue. Rate opens the market details page of the package, and share wraps a text intent
        // in a chooser whose text ends with the sharing path and package. Other apps views the URI
        // held in a string resource, and Exit finishes the activity.
        withText(options, "Rate this app").performClick();
        assertEquals("market://details?id=com.symetra.wordmatch", nextStarted(menu, Intent.ACTION_VIEW).getDataString());
        withText(options, "Share this app").performClick();
        Intent share = nextStarted(menu, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(menu.getString(R.string.appSharingPath) + "com.symetra.wordmatch"));
        withText(options, "Other Apps").performClick();
        assertEquals(menu.getString(R.string.symetra), nextStarted(menu, Intent.ACTION_VIEW).getDataString());
        withText(options, "Exit").performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void analyticsLogsThroughFirebaseAndNeverBreaksTheScreen() throws Exception {
        MenuActivity menu = menu(1, 1000, 0);
        // The analytics instance is cleared first, so the help click must create it again.
        // shareAnalytics with null arguments must then return without throwing.
        setStatic(Util.class, "mFirebaseAnalytics", null);
        menu.findViewById(R.id.btMenuHelp).performClick();
        java.lang.reflect.Field analytics = Util.class.getDeclaredField("mFirebaseAnalytics");
        analytics.setAccessible(true);
        assertNotNull(analytics.get(null));
        Util.shareAnalytics(menu, getClass(), null, null);
    }
}
