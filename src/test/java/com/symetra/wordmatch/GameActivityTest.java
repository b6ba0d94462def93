/*
 * Robolectric tests that drive GameActivity through its views and dialogs and check the points and
 * score stored in shared preferences as TOTALPOINTS and OVERALLSCORE. Each test sets up a player
 * with a level and points, launches the activity, taps letter tiles or presses menu buttons, then
 * reads back the answer text, toasts, dialogs, interstitial show counts and activities started for
 * a result. They cover right, wrong and extra words, level completion, hints, shuffle, themes, the
 * result dialog's video reward, bonus games and the back button.
 */
package com.symetra.wordmatch;

import static com.symetra.wordmatch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetra.wordmatch.bean.Word;
import com.symetra.wordmatch.bonus.TimerGameWordTableActivity;
import com.symetra.wordmatch.helper.AdClassHelper;
import com.symetra.wordmatch.helper.GameHelper;
import com.symetra.wordmatch.helper.SQLHelper;
import com.symetra.wordmatch.util.Props;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private GameActivity game;

    /**
     * The score starts at zero here, and each test launches a fresh activity.
     */
    private void start(int level, int points) {
        newPlayer(level, points, 0);
        game = launch(GameActivity.class, null).get();
    }

    private String word() {
        return ((Word) get(game, "currentWord")).word;
    }

    private ViewGroup board() {
        return game.findViewById(R.id.layoutSource);
    }

    private String answer() {
        return ((TextView) game.findViewById(R.id.tvTarget)).getText().toString();
    }

    private void click(int id) {
        game.findViewById(id).performClick();
    }

    /** Makes the current word from its tiles and submits it; gives the result dialog. */
    private Dialog solve() {
        tap(board(), word());
        click(R.id.btSubmit);
        return latestDialog();
    }

    private int points() {
        return prefs().getInt("TOTALPOINTS", 0);
    }

    private long score() {
        return prefs().getLong("OVERALLSCORE", 0);
    }

    /**
     * Sorting lets the board be compared to a word whatever the tile order; for example, "CAT" and
     * "TAC" both become "ACT".
     */
    private static String sorted(String letters) {
        char[] chars = letters.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    @Test
    public void rightWordFromTheDatabaseScoresAndNextDrawsANewOne() {
        start(1, 1000);
        Word first = get(game, "currentWord");
        assertEquals(2, first.word.length());
        assertTrue(new SQLHelper(game).isWordExists(first.word));
        assertEquals(sorted(first.word), sorted(letters(board())));

        tap(board(), first.word);
        assertEquals(first.word, answer());
        click(R.id.btSubmit);
        assertEquals(1005, points());
        assertEquals(2, score());
        Dialog result = latestDialog();
        assertEquals(game.getString(R.string.madeit), text(result, R.id.tvResult));
        assertEquals("1 / 5", text(result, R.id.tvWordCount));

        result.findViewById(R.id.btNext).performClick();
        assertFalse(result.isShowing());
        assertNotSame(first, get(game, "currentWord"));
        assertEquals(sorted(word()), sorted(letters(board())));
    }

    @Test
    public void wrongWordRestoresTheTilesAndAnExtraWordCountsOnce() {
        start(1, 1000);
        // One tile is tapped to show that a failed submit also returns tapped tiles to the board.
        // The answer is then overwritten with QX, which is not a word, and the test expects the
        // tryAgain toast, an empty answer and the full board.
        tap(board(), word().substring(0, 1));
        ((TextView) game.findViewById(R.id.tvTarget)).setText("QX");
        click(R.id.btSubmit);
        assertEquals(game.getString(R.string.tryAgain), ShadowToast.getTextOfLatestToast());
        assertEquals(sorted(word()), sorted(letters(board())));
        assertEquals("", answer());

        // Picks whichever of CAT and DOG is not the current word, so the submission counts as an
        // extra word and not the level word. The 3-letter extra word raises the score from 0 to 3.
        String extra = word().equals("CAT") ? "DOG" : "CAT";
        ((TextView) game.findViewById(R.id.tvTarget)).setText(extra);
        click(R.id.btSubmit);
        assertEquals(game.getString(R.string.extraWord), ShadowToast.getTextOfLatestToast());
        assertEquals(3, score());
        ((TextView) game.findViewById(R.id.tvTarget)).setText(extra);
        click(R.id.btSubmit);
        assertEquals(game.getString(R.string.wordFound), ShadowToast.getTextOfLatestToast());
        assertEquals(3, score());

        click(R.id.btMenuExtra);
        Dialog words = latestDialog();
        assertEquals("Extra Words: 1", text(words, R.id.bonusWordsCount));
        assertEquals("\n" + extra + "\n", text(words, R.id.textWords));
        assertEquals("Extra Score: 3", text(words, R.id.bonusScore));
    }

    @Test
    public void fifthRightWordCompletesTheLevelAndContinueRaisesIt() {
        start(1, 1000);
        String[] words = new String[5];
        Dialog result = null;
        // Next is pressed on the previous result before each new word except the first. The words
        // are kept so their database rows can be checked afterwards.
        for (int i = 0; i < 5; i++) {
            if (result != null) {
                result.findViewById(R.id.btNext).performClick();
            }
            words[i] = word();
            result = solve();
        }
        assertEquals(game.getString(R.string.levelcomplete), text(result, R.id.tvResult));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tvContinueToNextLevel).getVisibility());
        assertEquals("5 / 5", text(result, R.id.tvWordCount));
        assertEquals(5, ((ProgressBar) result.findViewById(R.id.progressBar)).getProgress());
        // Five words at 5 points each plus 20 for the level gives 1000 + 25 + 20 = 1045.
        // Completing the level also shows exactly one interstitial.
        assertEquals(1000 + 5 * 5 + 20, points());
        assertEquals(1, adShows("interstitial"));
        SQLHelper database = new SQLHelper(game);
        for (String word : words) {
            // Each solved word must have ISUSED = 1 in the wordmatch table.
            Cursor used = database.getReadableDatabase().rawQuery("select ISUSED from wordmatch where WORD=?", new String[]{word});
            assertTrue(used.moveToFirst());
            assertEquals(word, 1, used.getInt(0));
            used.close();
        }

        // Next on the level-complete dialog raises both the static current level and the LEVEL
        // preference to 2, and the word count restarts at 1 of 5.
        result.findViewById(R.id.btNext).performClick();
        assertEquals(2, GameHelper.currentGameLevel);
        assertEquals(2, prefs().getInt("LEVEL", 0));
        assertEquals("1 / 5", text(solve(), R.id.tvWordCount));
    }

    @Test
    public void definitionShowsTheWordsTypeDefinitionAndExamples() {
        start(1, 1000);
        Word word = get(game, "currentWord");
        solve().findViewById(R.id.btDef).performClick();
        Dialog definition = latestDialog();
        // The definition text is read from the first child of the dialog's content view. It must
        // contain the word, its type, its definition and both examples.
        String shown = ((TextView) ((ViewGroup) definition.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        for (String part : new String[]{word.word, word.type, word.definition, word.example1, word.example2}) {
            assertTrue(shown + " lacks " + part, shown.contains(part));
        }
    }

    @Test
    public void hintCostsAHundredPointsAndTheWordCanStillBeFinished() {
        start(1, 1000);
        String word = word();
        click(R.id.btMenuHint);
        Dialog confirm = latestDialog();
        // A hint costs 100 points and puts the word's first letter into the answer, taking one
        // tile from the board. That gives 1000 - 100 = 900, and finishing the word adds the usual
        // 5 for 905.
        assertEquals(game.getString(R.string.hintBuy, 100), text(confirm, R.id.textMessage));
        confirm.findViewById(R.id.btYes).performClick();
        assertEquals(900, points());
        assertEquals(word.substring(0, 1), answer());
        assertEquals(word.length() - 1, letters(board()).length());

        tap(board(), word.substring(1));
        click(R.id.btSubmit);
        assertEquals(905, points());
        assertEquals(game.getString(R.string.madeit), text(latestDialog(), R.id.tvResult));
    }

    @Test
    public void hintWithARepeatedLetterUsesOneTilePerHintLetter() {
        start(1, 1000);
        ((Word) get(game, "currentWord")).word = "APPLE";
        click(R.id.btMenuShuffle);
        tap(board(), "AP");
        click(R.id.btMenuHint);
        latestDialog().findViewById(R.id.btYes).performClick();
        assertEquals("APP", answer());
        assertEquals("EL", sorted(letters(board())));
        tap(board(), "LE");
        click(R.id.btSubmit);
        assertEquals(905, points());
    }

    @Test
    public void hintNeedsMoreThanAHundredPoints() {
        // With exactly 100 points the hint is refused with the dontHaveDiamonds message, so a hint
        // needs more points than its price. No points are taken and the answer stays empty.
        start(1, 100);
        click(R.id.btMenuHint);
        assertEquals(game.getString(R.string.dontHaveDiamonds), text(latestDialog(), R.id.textMessage));
        assertEquals(100, points());
        assertEquals("", answer());
    }

    @Test
    public void shuffleClearsTheAnswerAndDealsTheSameLettersAgain() {
        start(1, 1000);
        String word = word();
        tap(board(), word.substring(0, 1));
        click(R.id.btMenuShuffle);
        assertEquals("", answer());
        assertEquals(sorted(word), sorted(letters(board())));
        // Shuffle empties the answer and deals the same letters again, and the board must not read
        // as the word in order.
        assertNotEquals(word, letters(board()));
    }

    @Test
    public void themesChangeTheBackgroundAndRebuildTheTiles() {
        start(1, 1000);
        click(R.id.btMenuTheme);
        Dialog themes = latestDialog();
        themes.findViewById(R.id.tvBgTheme1).performClick();
        // Background theme 1 sets the bgtemplate_3 drawable. Cell theme 1 rebuilds the tiles with
        // the same letters and white text. Default restores colorBG and colorGameTile, and save
        // closes the dialog.
        assertEquals(R.drawable.bgtemplate_3, shadowOf(game.findViewById(R.id.layoutActivity).getBackground()).getCreatedFromResId());

        themes.findViewById(R.id.tvCellTheme1).performClick();
        assertEquals(sorted(word()), sorted(letters(board())));
        assertEquals(0xFFFFFFFF, ((TextView) board().findViewById(200)).getCurrentTextColor());

        themes.findViewById(R.id.btThemeDefault).performClick();
        assertEquals(game.getColor(R.color.colorBG), ((ColorDrawable) game.findViewById(R.id.layoutActivity).getBackground()).getColor());
        assertEquals(game.getColor(R.color.colorGameTile), ((TextView) board().findViewById(200)).getCurrentTextColor());
        themes.findViewById(R.id.btThemeSave).performClick();
        assertFalse(themes.isShowing());
    }

    @Test
    public void resultDialogVideoGivesTwentyAfterAWordAndSixtyAfterALevelOnce() {
        start(1, 1000);
        Dialog result = solve();
        // The video link pays 20 after a word and then hides itself: 1005 + 20 = 1025.
        View video = result.findViewById(R.id.tvVideoAd);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        assertEquals(1005 + 20, points());
        assertEquals(View.INVISIBLE, video.getVisibility());

        for (int i = 1; i < 5; i++) {
            result.findViewById(R.id.btNext).performClick();
            result = solve();
        }
        // video is still the view found in the first result dialog. After four more words (4 × 5)
        // and the level bonus of 20, the test expects a click on it to pay 60: 1025 + 20 + 20 + 60
        // = 1125.
        video.performClick();
        assertEquals(1025 + 4 * 5 + 20 + 60, points());
    }

    @Test
    public void bonusGameFromTheGameBelowLevelThreeAddsItsScoreAfterAnInterstitial() {
        start(1, 1000);
        click(R.id.btMenuBonusGames);
        // The bonus menu opened from the game starts the word table for a result. A returned
        // RETURN_SCORE of 9 raises the score from 0 to 9, and one interstitial is shown.
        withText(latestDialog().getWindow().getDecorView(), game.getString(R.string.bonusWordTable)).performClick();
        ShadowActivity.IntentForResult table = startedFor(game, Props.CODE_RETURN_SCORE);
        assertEquals(TimerGameWordTableActivity.class.getName(), table.intent.getComponent().getClassName());

        shadowOf(game).receiveResult(table.intent, 1001, new Intent().putExtra(Props.LABELS.RETURN_SCORE.toString(), 9));
        assertEquals(9, score());
        assertEquals(1, adShows("interstitial"));
    }

    @Test
    public void extraBonusResultInTheGameCountsDoubleOnlyOnce() {
        // At level 3 the lucky draw button is up. A returned score of 7 for 3 words counts double
        // the first time, giving 14, plus 2 points per word (1000 + 6 = 1006). Delivering the same
        // result again adds only 7, for 21, and no points.
        start(3, 1000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.fabLuckyDrawSpin).getVisibility());
        click(R.id.fabExtraBonus);
        latestDialog().findViewById(R.id.btYes).performClick();
        ShadowActivity.IntentForResult extra = startedFor(game, Props.CODE_RETURN_WORDS_PLAYED);
        Intent result = new Intent().putExtra("RETURN_SCORE", 7).putExtra("RETURN_WORD_COUNT", 3);

        shadowOf(game).receiveResult(extra.intent, 1001, result);
        assertEquals(14, score());
        assertEquals(1006, points());
        assertEquals(game.getString(R.string.textExtraBonusResult, 7, 14, 3, 6), text(latestDialog(), R.id.textMessage));
        shadowOf(game).receiveResult(extra.intent, 1001, result);
        assertEquals(21, score());
        assertEquals(1006, points());
    }

    @Test
    public void backShowsAnInterstitialUnlessOneIsUpThenAsksBeforeLeaving() {
        start(1, 1000);
        // With the flag set as if a full-screen ad were up, back shows no interstitial but still
        // asks before leaving, and No keeps the activity open.
        AdClassHelper.isFullScreenAdShown = true;
        game.onBackPressed();
        assertEquals(0, adShows("interstitial"));
        latestDialog().findViewById(R.id.btNo).performClick();
        assertFalse(game.isFinishing());

        // With the flag cleared, back shows one interstitial and then the exit question, whose Yes
        // finishes the activity.
        AdClassHelper.isFullScreenAdShown = false;
        game.onBackPressed();
        assertEquals(1, adShows("interstitial"));
        Dialog exit = latestDialog();
        assertEquals(game.getString(R.string.doYouWantToExit), text(exit, R.id.textMessage));
        exit.findViewById(R.id.btYes).performClick();
        assertTrue(game.isFinishing());
    }
}
