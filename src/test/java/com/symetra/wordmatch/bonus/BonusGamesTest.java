/*
 * Each test reaches a bonus game the way a player does and checks its scoring and the result it
 * hands back. fromBonusMenu seeds a player with score 0 and opens the menu. It picks the game in
 * the Bonus dialog and captures the intent started for CODE_RETURN_SCORE. The test then launches
 * the game with that intent and accepts its start message. It plays right answers chosen from the
 * game's private state, then ends the game by the countdown or by back. returnsToMenu checks the
 * result code, the score extra and the message, then passes the result to the menu. The menu and
 * started fields are set by fromBonusMenu, so it must run first.
 */
package com.symetra.wordmatch.bonus;

import static com.symetra.wordmatch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetra.wordmatch.MenuActivity;
import com.symetra.wordmatch.R;
import com.symetra.wordmatch.bean.Word;
import com.symetra.wordmatch.helper.TimerHelper;
import com.symetra.wordmatch.util.Props;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Each bonus game as the player reaches it: Menu, Bonus, the game's button. */
@RunWith(RobolectricTestRunner.class)
public class BonusGamesTest {

    /**
     * The menu that started the game; later helpers read strings from it and hand the game's
     * result back to it.
     */
    private MenuActivity menu;
    /**
     * The intent the menu started for a result; receiveResult pairs the returned result with it.
     */
    private Intent started;

    private Intent fromBonusMenu(int game) {
        newPlayer(1, 1000, 0);
        menu = launch(MenuActivity.class, null).get();
        menu.findViewById(R.id.btMenuBonus).performClick();
        // The Bonus dialog's game entry is found by its label rather than by id, by searching the
        // dialog window's view tree.
        withText(latestDialog().getWindow().getDecorView(), menu.getString(game)).performClick();
        // A null result from startedFor would throw here, so a game that was not started fails the
        // test at this point.
        started = startedFor(menu, Props.CODE_RETURN_SCORE).intent;
        return started;
    }

    /** Accepts the game's start message, which starts the 60 s countdown. */
    private void acceptHint(int hint) {
        Dialog message = latestDialog();
        // The start message must be the game's own hint, which shows that the menu chose the right
        // game.
        assertEquals(menu.getString(hint), text(message, R.id.textMessage));
        message.findViewById(R.id.btYes).performClick();
    }

    /** Checks the result the game returns and its message, then hands the result to the menu. */
    private void returnsToMenu(Activity game, int score, String message) {
        assertEquals(1001, shadowOf(game).getResultCode());
        Intent result = shadowOf(game).getResultIntent();
        // The default of -1 makes a missing score extra fail instead of reading as 0.
        assertEquals(score, result.getIntExtra(Props.LABELS.RETURN_SCORE.toString(), -1));
        Dialog shown = latestDialog();
        assertEquals(message, text(shown, R.id.textMessage));
        // The result message's Yes is clicked before isFinishing is checked.
        shown.findViewById(R.id.btYes).performClick();
        assertTrue(game.isFinishing());
        // Since newPlayer set the stored score to 0, the stored overall score after this must
        // equal the game's score exactly.
        shadowOf(menu).receiveResult(started, 1001, result);
        assertEquals(score, prefs().getLong("OVERALLSCORE", 0));
    }

    private static void drag(View view, int action) {
        // The event carries only its action and default values for everything else, enough for
        // listeners that switch on the action.
        view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
    }

    /** Drops the option on YES when the data says it fits the question, else on NO. */
    private void answerRight(YesNoGameActivity game) {
        YesNoGameData data = get(game, "yesNoGameData");
        // The answer is taken from the game's own validate check, so the drop is right whatever
        // option was drawn at random.
        boolean fits = data.validate(get(game, "currentQuestion"), (Integer) get(game, "intCurrentOption"));
        View zone = game.findViewById(fits ? R.id.llayout1 : R.id.llayout2);
        // STARTED is sent before DROP so the zone's listener sees the same order as in a real
        // drag.
        drag(zone, DragEvent.ACTION_DRAG_STARTED);
        drag(zone, DragEvent.ACTION_DROP);
    }

    private String shown(Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void yesNoNumbersScoresARightDropAndReturnsTheScoreWhenTimeIsOver() {
        YesNoGameActivity game = launch(YesNoGameActivity.class, fromBonusMenu(R.string.bonusYesNoNumbers)).get();
        acceptHint(R.string.hintYesNo);
        assertTrue(((TimerHelper) get(game, "timerHelper")).isRunning);
        String number = shown(game, R.id.textOption);
        // For the numbers game, the private option value is the number shown as text.
        assertEquals(number, "" + (int) (Integer) get(game, "intCurrentOption"));
        answerRight(game);
        // Each right drop is worth 5 points, so one right answer shows a score of 5 and a right
        // count of 1.
        assertEquals("5", shown(game, R.id.textScore));
        assertEquals("1", shown(game, R.id.textRight));

        // 61 simulated seconds run past the 60-second countdown, so time-over ends the game
        // without a back press.
        idleFor(61_000);
        // The result message gets the values 1, 1, 0 and 5 from a single right answer; the
        // returned score is 5.
        returnsToMenu(game, 5, menu.getString(R.string.yesNoGameResult, 1, 1, 0, 5));
    }

    @Test
    public void yesNoPicturesShowsAPictureAndReturnsTheScoreOnBack() {
        YesNoGameActivity game = launch(YesNoGameActivity.class, fromBonusMenu(R.string.bonusYesNoPictures)).get();
        acceptHint(R.string.hintYesNo);
        // For the pictures game, the option is a drawable resource id, and the option view's
        // background is built from that id.
        int picture = get(game, "intCurrentOption");
        assertEquals(picture, shadowOf(game.findViewById(R.id.textOption).getBackground()).getCreatedFromResId());
        answerRight(game);
        // Back ends the game early, with the same result and message that time-over gives.
        game.onBackPressed();
        returnsToMenu(game, 5, menu.getString(R.string.yesNoGameResult, 1, 1, 0, 5));
    }

    @Test
    public void matchTheWordScoresEachRebuiltWordByItsLength() {
        TimerGameMatchWordActivity game = launch(TimerGameMatchWordActivity.class, fromBonusMenu(R.string.bonusMatchWord)).get();
        acceptHint(R.string.hintMatchWords);
        Word word = get(game, "currentWord");
        tap(game.findViewById(R.id.layoutSource), word.word);
        game.findViewById(R.id.btSubmit).performClick();
        // A rebuilt word scores its length; for example, a 6-letter word shows 6, with a count of
        // 1.
        assertEquals("" + word.word.length(), shown(game, R.id.tvScore));
        assertEquals("1", shown(game, R.id.tvCount));
        AlertDialog correct = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the "correct" alert moves on to the next word; idle runs any work it posts.
        correct.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Compares references, so it checks that a new Word object became current, not that the
        // text is different.
        assertNotSame(word, get(game, "currentWord"));

        game.onBackPressed();
        returnsToMenu(game, word.word.length(), menu.getString(R.string.timeOverResult, 1, word.word.length()));
    }

    @Test
    public void randomLettersScoreEachNewDatabaseWordOnce() {
        TimerGameMatchWordActivity game = launch(TimerGameMatchWordActivity.class, fromBonusMenu(R.string.bonusRandomLetters)).get();
        acceptHint(R.string.hintFindWords);
        ViewGroup board = game.findViewById(R.id.layoutSource);
        String word = ((Word) get(game, "currentWord")).word;
        // This game's word has exactly 10 letters, so the first accepted word scores 10.
        assertEquals(10, word.length());
        tap(board, word);
        game.findViewById(R.id.btSubmit).performClick();
        assertEquals("10", shown(game, R.id.tvScore));
        tap(board, word);
        // Submitting the same word again adds nothing, and shows the "word found" toast instead.
        game.findViewById(R.id.btSubmit).performClick();
        assertEquals(menu.getString(R.string.wordFound), ShadowToast.getTextOfLatestToast());
        // Three copies of the first letter are tapped; the test expects them not to be a word in
        // the database, so the game answers "try again" and the score stays 10.
        tap(board, word.substring(0, 1) + word.substring(0, 1) + word.substring(0, 1));
        game.findViewById(R.id.btSubmit).performClick();
        assertEquals(menu.getString(R.string.tryAgain), ShadowToast.getTextOfLatestToast());

        game.onBackPressed();
        // The result reports 1 word and 10 points, since neither rejected attempt counted.
        returnsToMenu(game, 10, menu.getString(R.string.timeOverResult, 1, 10));
    }

    /** Drags across the word where it lies in the row and lets go on its last letter. */
    private static void dragWord(ViewGroup row, String word) {
        StringBuilder rowLetters = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            rowLetters.append(((TextView) row.getChildAt(i)).getText());
        }
        // The word must lie left to right in this row; the drag covers exactly its cells, from the
        // first letter to the last.
        int start = rowLetters.indexOf(word);
        for (int i = start; i < start + word.length(); i++) {
            drag(row.getChildAt(i), DragEvent.ACTION_DRAG_LOCATION);
        }
        drag(row.getChildAt(start + word.length() - 1), DragEvent.ACTION_DROP);
        // DRAG_ENDED goes to the table, the row's parent, because that is where the drag ends.
        drag((View) row.getParent(), DragEvent.ACTION_DRAG_ENDED);
    }

    @Test
    public void wordTableScoresAWordDraggedAcrossItsRowAndDealsANewRow() {
        TimerGameWordTableActivity game = launch(TimerGameWordTableActivity.class, fromBonusMenu(R.string.bonusWordTable)).get();
        acceptHint(R.string.hintFindWordsInTable);
        ViewGroup table = game.findViewById(R.id.layoutSource);
        // The table has 8 rows. The test expects the first two hidden words to lie in rows 0 and
        // 1.
        assertEquals(8, table.getChildCount());
        ViewGroup row = (ViewGroup) table.getChildAt(0);
        ViewGroup other = (ViewGroup) table.getChildAt(1);
        List<String> hidden = get(game, "listWords");
        String word = hidden.get(0);
        String otherWord = hidden.get(1);
        int plain = game.getColor(R.color.colorEmptyTile);

        // A drag that moves into another row starts there and leaves no cell of the first selected.
        drag(table, DragEvent.ACTION_DRAG_STARTED);
        // Moving over row 1 starts a selection there, which the later drag in row 0 must leave
        // behind.
        drag(other.getChildAt(4), DragEvent.ACTION_DRAG_LOCATION);
        drag(other.getChildAt(5), DragEvent.ACTION_DRAG_LOCATION);
        dragWord(row, word);
        assertEquals("" + word.length(), shown(game, R.id.tvScore));
        assertEquals("1", shown(game, R.id.tvCount));
        // Row 1's cell must be back to the empty-tile colour, so the old selection is cleared.
        assertEquals(plain, ((ColorDrawable) other.getChildAt(5).getBackground()).getColor());
        // After 300 ms the scored row has been dealt again: the hidden list now holds 9 words and
        // the row holds 6 cells.
        idleFor(300);
        assertEquals(9, hidden.size());
        assertEquals(6, row.getChildCount());

        // A drag let go off the cells leaves nothing selected for the next.
        drag(table, DragEvent.ACTION_DRAG_STARTED);
        drag(other.getChildAt(4), DragEvent.ACTION_DRAG_LOCATION);
        drag(other.getChildAt(5), DragEvent.ACTION_DRAG_LOCATION);
        // Letting go on the table instead of a cell ends the drag without a drop.
        drag(table, DragEvent.ACTION_DRAG_ENDED);
        assertEquals(plain, ((ColorDrawable) other.getChildAt(4).getBackground()).getColor());
        drag(table, DragEvent.ACTION_DRAG_STARTED);
        dragWord(other, otherWord);
        // Each word scores its own length, so the total is the sum; for example, 4 + 5 gives 9
        // over 2 words.
        int score = word.length() + otherWord.length();
        assertEquals("" + score, shown(game, R.id.tvScore));

        game.onBackPressed();
        returnsToMenu(game, score, menu.getString(R.string.timeOverResult, 2, score));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGameClosedWhileItsCountdownRunsReturnsAndShowsNothingLater() throws Exception {
        int[][] games = {{R.string.bonusYesNoNumbers, R.string.hintYesNo}, {R.string.bonusMatchWord, R.string.hintMatchWords},
                {R.string.bonusWordTable, R.string.hintFindWordsInTable}};
        for (int[] game : games) {
            Intent intent = fromBonusMenu(game[0]);
            // The class is taken from the intent the menu started, so one loop covers three
            // different activity types; the cast is unchecked, which is why the warning is
            // suppressed.
            ActivityController<Activity> controller = launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            acceptHint(game[1]);
            // Kept so the test can check that no later dialog replaced it.
            Dialog hint = latestDialog();
            // The activity is torn down while its countdown is still running.
            controller.pause().stop().destroy();
            idleFor(61_000);
            // The result code stays RESULT_CANCELED, which means no result was set after the
            // activity was destroyed.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
            // The latest dialog is still the hint, so time-over showed no message after
            // destruction.
            assertSame(hint, latestDialog());
        }
    }

    @Test
    public void yesNoAnswersFollowTheQuestionsRule() {
        // false builds the numbers data and true builds the pictures data, as the two halves of
        // this test show.
        YesNoGameData numbers = new YesNoGameData(false);
        YesNoGameData.Question even = numbers.listQuestions.get(0);
        YesNoGameData.Question multipleOf7 = numbers.listQuestions.get(6);
        // Question 0 accepts 42 and rejects 7; question 6 accepts 21 and rejects 22.
        assertTrue(numbers.validate(even, 42));
        assertFalse(numbers.validate(even, 7));
        assertTrue(numbers.validate(multipleOf7, 21));
        assertFalse(numbers.validate(multipleOf7, 22));
        for (int i = 0; i < 50; i++) {
            // Fifty draws are enough to show that the numbers game never offers zero or a negative
            // number.
            assertTrue(numbers.nextOption(even) > 0);
        }

        YesNoGameData pictures = new YesNoGameData(true);
        YesNoGameData.Question right = pictures.listQuestions.get(0);
        assertTrue(pictures.validate(right, R.drawable.finger_right));
        assertFalse(pictures.validate(right, R.drawable.top));
        // Each picture drawn for a question comes from that question's own option list.
        assertTrue(right.listOptions.contains(pictures.nextOption(right)));
    }
}
