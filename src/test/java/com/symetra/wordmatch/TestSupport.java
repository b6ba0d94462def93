/*
 * Shared helpers drive the app under Robolectric in the same way a player would. newPlayer seeds
 * the stored state before any screen is launched, and launch brings an activity up to the resumed
 * state. tap, withText and latestDialog then act on what that screen shows. The get helper reads
 * private fields so a test can act on the game's current answer. idle, idleFor and startedFor run
 * the main looper's posted work, which must happen before any effect of a click or a countdown can
 * be checked.
 */
package com.symetra.wordmatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetra.wordmatch.bean.Word;
import com.symetra.wordmatch.bonus.TimerGameMatchWordActivity;
import com.symetra.wordmatch.helper.AdClassHelper;
import com.symetra.wordmatch.helper.GameBoardsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: the player's stored state, taps on tiles and dialogs, and a look at private state. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A player with this level, points and score, no signed-in account and no ad on screen. */
    public static void newPlayer(int level, int points, long score) {
        // commit() writes synchronously, so the level, points and score are stored before the next
        // activity reads the same preference file.
        prefs().edit().putInt("LEVEL", level).putInt("TOTALPOINTS", points).putLong("OVERALLSCORE", score).commit();
        // The field is static, so it would otherwise keep the value set by an earlier test in the
        // same run; it is passed null through reflection.
        setStatic(GameBoardsHelper.class, "gameBoardsHelper", null);
        AdClassHelper.isFullScreenAdShown = false;
    }

    public static SharedPreferences prefs() {
        // The tests read back the app's stored values, such as OVERALLSCORE, from this private
        // preference file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("wordmatch", Context.MODE_PRIVATE);
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity's views and
        // any dialog it shows at start are in place when this returns.
        return Robolectric.buildActivity(type, intent).setup();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) {
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared in a
            // superclass is not found and the test fails.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            // A misspelt or missing field name fails the test as an assertion rather than as a
            // checked exception the caller must handle.
            throw new AssertionError(e);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because the field is static.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now, without moving the simulated clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Advances the simulated clock and runs each posted task that falls due on the way, which
        // is how countdowns and delayed redraws are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The letter tiles of a board, row by row. */
    public static List<TextView> tiles(ViewGroup board) {
        List<TextView> tiles = new ArrayList<>();
        // Assumes each child of the board is a row ViewGroup whose children are all TextViews; any
        // other view throws ClassCastException.
        for (int r = 0; r < board.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) board.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                tiles.add((TextView) row.getChildAt(c));
            }
        }
        return tiles;
    }

    public static String letters(ViewGroup board) {
        StringBuilder letters = new StringBuilder();
        for (TextView tile : tiles(board)) {
            letters.append(tile.getText());
        }
        return letters.toString();
    }

    /** Taps one enabled tile for each letter of the word. */
    public static void tap(ViewGroup board, String word) {
        // A tile counts only while it is enabled, so a repeated letter needs that many enabled
        // tiles. The board is scanned again for each letter because a click may change which tiles
        // are enabled.
        for (char letter : word.toCharArray()) {
            TextView found = null;
            for (TextView tile : tiles(board)) {
                if (tile.isEnabled() && tile.getText().toString().equals("" + letter)) {
                    found = tile;
                    break;
                }
            }
            if (found == null) {
                // The message names the missing letter and lists the board's letters, so a failing
                // test shows what was dealt.
                throw new AssertionError("no tile for " + letter + " in " + letters(board));
            }
            found.performClick();
        }
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The first view under root that shows this text. */
    public static View withText(View root, String text) {
        // Depth-first and pre-order: a matching root wins over its children, earlier children win
        // over later ones, and null means no view shows the text.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits up to 5 s for the activity to start one for a result with this request code; others are passed over. */
    public static ShadowActivity.IntentForResult startedFor(Activity activity, int requestCode) {
        // Runs 250 rounds of 20 ms real sleep, about 5 s in all. Each round first runs the looper
        // so that posted starts take place. The sleep gives work on other threads time to finish.
        // Returns null once the rounds run out.
        for (int i = 0; i < 250; i++) {
            idle();
            ShadowActivity.IntentForResult started;
            // Each call takes an intent off the shadow's queue, so a non-matching intent is
            // consumed and cannot be found later.
            while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (started.requestCode == requestCode) {
                    return started;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** Plays the match-the-word game of this intent: one right word, then back; gives the game's result. */
    public static Intent matchOneWord(Intent intent) {
        TimerGameMatchWordActivity game = launch(TimerGameMatchWordActivity.class, intent).get();
        // Clicking the start dialog's Yes comes before reading the word and tapping.
        latestDialog().findViewById(R.id.btYes).performClick();
        Word word = get(game, "currentWord");
        tap(game.findViewById(R.id.layoutSource), word.word);
        game.findViewById(R.id.btSubmit).performClick();
        game.onBackPressed();
        // The result is checked before the intent is returned, so callers only get an intent that
        // came with code 1001.
        assertEquals(1001, shadowOf(game).getResultCode());
        return shadowOf(game).getResultIntent();
    }

    /** How often the ad network showed this ad unit. */
    public static int adShows(String unit) {
        int shows = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ad")) {
            // Counts log entries tagged "Ad" whose message begins with the unit name followed by "
            // shown"; any other unit or message text is ignored.
            if (item.msg.startsWith(unit + " shown")) {
                shows++;
            }
        }
        return shows;
    }
}
