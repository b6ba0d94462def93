/*
 * Tests the helpers directly, each with a freshly launched menu activity as its Context.
 * activity(level) seeds a player at that level, which sets word lengths and the bonus rules.
 * SQLHelper is checked against the word asset and the ISUSED flag. GameHelper is checked for word
 * lengths, dealing and hints, and GamePointsHelper for stored and shown points. TimerHelper's
 * ticks run on the simulated clock, and LuckyDrawHelper's prize board is checked cell by cell.
 * count reads the wordmatch table with raw SQL so results can be checked without the helpers.
 */
package com.symetra.wordmatch.helper;

import static com.symetra.wordmatch.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symetra.wordmatch.GameActivity;
import com.symetra.wordmatch.MenuActivity;
import com.symetra.wordmatch.R;
import com.symetra.wordmatch.bean.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on: the word database, word lengths, hints, points, the countdown and the lucky draw board. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    private Activity activity(int level) {
        newPlayer(level, 1000, 0);
        return launch(MenuActivity.class, null).get();
    }

    private static int count(SQLHelper database, String where) {
        // The where clause is pasted into the SQL as written, so callers pass complete conditions
        // on the WORD and ISUSED columns.
        Cursor cursor = database.getReadableDatabase().rawQuery("select count(*) from wordmatch where " + where, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void databaseHoldsEveryWordOfTheAssetInUppercase() throws Exception {
        Activity activity = activity(1);
        SQLHelper database = new SQLHelper(activity);
        int lines = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("wordsource.txt")));
        for (String line; (line = reader.readLine()) != null; ) {
            lines++;
            // Only the part of each line before "@@@@" is the word; it is stored in uppercase.
            assertTrue(line, database.isWordExists(line.split("@@@@")[0].toUpperCase()));
        }
        reader.close();
        // The table holds exactly one row for each line of the asset.
        assertEquals(lines, count(database, "1=1"));
        // A lowercase word and a made-up word both miss.
        assertFalse(database.isWordExists("understand"));
        assertFalse(database.isWordExists("QX"));
        for (int length = 2; length <= 13; length++) {
            // Every length from 2 to 13 has at least 10 words, which the per-level draws rely on.
            assertTrue("length " + length, count(database, "length(WORD)=" + length) >= 10);
        }
    }

    @Test
    public void unusedWordsComeInTheLengthRangeUntilFewerThanTenAreLeft() {
        SQLHelper database = new SQLHelper(activity(1));
        List<String> used = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // getWord takes the longest length first, then the shortest: (5, 3) gives words of 3
            // to 5 letters. false asks only for words not yet used.
            String word = database.getWord(2, 2, false).word;
            database.makeWordRead(word);
            used.add(word);
        }
        for (int i = 0; i < 40; i++) {
            Word word = database.getWord(2, 2, false);
            assertEquals(2, word.word.length());
            // Over 40 draws, none of the five words marked as read comes back.
            assertFalse(used.contains(word.word));
            int length = database.getWord(5, 3, false).word.length();
            assertTrue(length >= 3 && length <= 5);
        }

        int twoLetterWords = count(database, "length(WORD)=2");
        // Marks two-letter words as read until fewer than 10 of them remain unused.
        while (count(database, "length(WORD)=2 and ISUSED=0") >= 10) {
            database.makeWordRead(database.getWord(2, 2, false).word);
        }
        assertNotNull(database.getWord(2, 2, false));
        // After that draw, every two-letter word counts as unused again, so running low resets the
        // whole length.
        assertEquals(twoLetterWords, count(database, "length(WORD)=2 and ISUSED=0"));

        // With fewer than ten words of a length in all, those few are offered again.
        database.getWritableDatabase().execSQL("delete from wordmatch where length(WORD)=13 and WORD not in"
                + " (select WORD from wordmatch where length(WORD)=13 limit 3)");
        // Only 3 thirteen-letter words remain, fewer than ten in total, but one is still returned.
        assertEquals(13, database.getWord(13, 13, false).word.length());
    }

    @Test
    public void usedWordsAllowedFollowEachLengthRangeAndCloseReleasesTheDatabase() {
        SQLHelper database = new SQLHelper(activity(1));
        database.getWord(2, 2, false);
        // true allows used words, and the length range is still kept: (2, 2) gives 2 letters and
        // (5, 5) gives 5.
        assertEquals(2, database.getWord(2, 2, true).word.length());
        assertEquals(5, database.getWord(5, 5, true).word.length());
        SQLiteDatabase open = database.getReadableDatabase();
        database.close();
        assertFalse(open.isOpen());
        // After close(), the database that was open is closed, yet the next draw still works.
        assertEquals(5, database.getWord(5, 5, true).word.length());
    }

    @Test
    public void aWordOfOneRepeatedLetterIsDealtAsItIs() {
        Activity activity = activity(1);
        TableLayout board = new TableLayout(activity);
        // Two equal letters can be placed in only one order, and the call must still return with
        // both dealt.
        new GameHelper(activity, false).createSourceCells(board, new TextView(activity), "OO", false, true);
        assertEquals("OO", letters(board));
    }

    @Test
    public void wordLengthsFollowTheLevel() {
        GameHelper levelOne = new GameHelper(activity(1), false);
        levelOne.reset();
        for (int i = 0; i < 10; i++) {
            // At level 1, normal words have 2 letters; a bonus helper asked with true gives 10
            // letters.
            assertEquals(2, levelOne.nextWord(false).word.length());
        }
        assertEquals(10, new GameHelper(activity(1), true).nextWord(true).word.length());

        // level, stored length, length of the level's words: each level takes its step once, up to 12
        int[][] levels = {{2, 2, 3}, {4, 3, 4}, {9, 4, 5}, {73, 12, 12}};
        for (int[] level : levels) {
            newPlayer(level[0], 1000, 0);
            prefs().edit().putInt("WORD_LENGTH_PLAYED_SO_FAR", level[1]).commit();
            GameActivity game = launch(GameActivity.class, null).get();
            assertEquals(level[2], (int) (Integer) get(get(game, "gameHelper"), "currentWordLength"));
            // The dealt word may be shorter than the level's length, but never longer.
            assertTrue(((Word) get(game, "currentWord")).word.length() <= level[2]);
        }

        GameHelper bonusAtSixteen = new GameHelper(activity(16), true);
        bonusAtSixteen.reset();
        for (int i = 0; i < 10; i++) {
            // At level 16 a bonus helper deals words of at most 5 letters with false; at level 50,
            // true gives 12 letters.
            assertTrue(bonusAtSixteen.nextWord(false).word.length() <= 5);
        }
        assertEquals(12, new GameHelper(activity(50), true).nextWord(true).word.length());
    }

    @Test
    public void hintIsTheRightPrefixOneLetterLongerThanWhatMatches() {
        GameHelper gameHelper = new GameHelper(activity(1), false);
        Word apple = new Word("APPLE", "noun", "A fruit.", null, null);
        // The hint is the common prefix plus one letter: "" gives "A" and "AP" gives "APP". "APXL"
        // matches only "AP", so it also gives "APP", and "XP" matches nothing, so it gives "A".
        assertEquals("A", gameHelper.getHintChar(apple, ""));
        assertEquals("APP", gameHelper.getHintChar(apple, "AP"));
        assertEquals("APP", gameHelper.getHintChar(apple, "APXL"));
        assertEquals("A", gameHelper.getHintChar(apple, "XP"));
        // When the whole word matches, the hint stops at the word and is never longer.
        assertEquals("APPLE", gameHelper.getHintChar(apple, "APPLE"));
    }

    @Test
    public void pointsAreSavedAtOnceWhileTheDisplayCountsToThem() {
        Activity activity = activity(1);
        TextView points = new TextView(activity);
        TextView score = new TextView(activity);
        GamePointsHelper helper = new GamePointsHelper(activity, points, score);
        helper.addOrRemovePoints(-3);
        helper.updateScore(4);
        // The points display still shows 1000 while 997 is already stored; the score text and the
        // stored score are both 4 at once.
        assertEquals("1000", points.getText().toString());
        assertEquals("Score 4", score.getText().toString());
        assertEquals(997, new GamePointsHelper(activity).getTotalPoints());
        assertEquals(4, prefs().getLong("OVERALLSCORE", 0));
        idleFor(2000);
        // After 2 simulated seconds the display has reached the stored 997.
        assertEquals("997", points.getText().toString());
    }

    @Test
    public void countdownReportsEachSecondLeftThenTimeOverAndNothingOnceStopped() {
        TextView shown = new TextView(activity(1));
        TimerHelper timer = new TimerHelper(shown);
        final List<Integer> changes = new ArrayList<>();
        final int[] over = {0};
        timer.setLimitTimerListener(new TimerHelper.LimitTimerListener() {
            public void onTimeChange(int timerInSec) {
                changes.add(timerInSec);
            }

            public void onTimeOver() {
                over[0]++;
            }
        });
        timer.startLimitTimer(3);
        idleFor(2500);
        // At 2.5 s into a 3-second countdown, the display shows one second left.
        assertEquals("00:01", shown.getText().toString());
        assertEquals(0, over[0]);
        idleFor(5000);
        // Ticks report 2 and then 1, with no tick for 0. Time-over comes once, and the display
        // ends at 00:00.
        assertEquals("[2, 1]", changes.toString());
        assertEquals(1, over[0]);
        assertEquals("00:00", shown.getText().toString());

        timer.startLimitTimer(3);
        idleFor(1500);
        timer.stopTimer();
        idleFor(5000);
        // After a restart, one tick (2) comes before stopTimer. After it, there are no more ticks
        // and no second time-over.
        assertEquals("[2, 1, 2]", changes.toString());
        assertEquals(1, over[0]);
    }

    @Test
    public void luckyDrawBoardHasFiftyInTheCentreAndCyclesTheOtherPrizes() {
        Activity activity = activity(1);
        GamePointsHelper points = new GamePointsHelper(activity, new TextView(activity), new TextView(activity));
        LuckyDrawHelper luckyDraw = new LuckyDrawHelper(activity, new AdClassHelper(activity, points), points,
                (FloatingActionButton) activity.findViewById(R.id.fabLuckyDrawSpin), false);
        TableLayout board = new TableLayout(activity);
        luckyDraw.prepareBoard(board);
        StringBuilder prizes = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Cell ids are row * 100 + column, so reading is row by row over the 3x3 board.
                prizes.append(((TextView) board.findViewById(i * 100 + j)).getText()).append(' ');
            }
        }
        // The order is 10, 15, 20, 25, then 50 at the centre (id 101), then 10, 15, 20, 25 again.
        assertEquals("10 15 20 25 50 10 15 20 25 ", prizes.toString());
    }
}
