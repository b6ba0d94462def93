/*
 * Picks the words for each round of a letter-unscramble game and builds the tappable letter tiles
 * for them. Level and word-length progress are read from SharedPreferences when the helper is
 * built and written back on each level-up. reset fixes the target length for the level. nextWord
 * then sets a minimum length, starts a background thread that fills a shared queue from SQLHelper,
 * and waits on the calling thread until a usable word arrives. createSourceCells shuffles the
 * word's letters into themed tile rows, and each tap appends a letter to a target TextView.
 * getHintChar compares the player's input with the answer to show a longer correct prefix.
 */
package com.symetra.wordmatch.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.symetra.wordmatch.R;
import com.symetra.wordmatch.bean.Word;
import com.symetra.wordmatch.util.Props;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameHelper {

    // Filled on a background thread while getNextWord waits for it, so every access is synchronized.
    private List<Word> queueWords = Collections.synchronizedList(new ArrayList<Word>());
    private Activity activity;
    /**
     * Static, so every instance and other classes see the same level; each new helper reloads it
     * from preferences.
     */
    public static int currentGameLevel;
    /**
     * currentWordLength is set only by reset and is read by the queue-filling thread;
     * wordLengthPlayedSoFar is the persisted length progression.
     */
    private int currentWordLength, wordLengthPlayedSoFar;
    /**
     * For non-bonus games minWordLen is replaced on each nextWord call; 12 caps the length
     * progression.
     */
    private int minWordLen = 2, MAX_GAME_WORD_LENGTH = 12;

    private SQLHelper sqlHelper;
    private boolean isBonusGame = false;
    /**
     * Fill target for the queue. Because the filler's check is <=, it stops at six entries.
     */
    private final int _QUEUE_SIZE = 5;
    private final int LEVEL_DELIMITER = 5;
    /**
     * Default tile theme until the styled createSourceCells overload replaces it.
     */
    private int styleTheme = R.style.CellTheme5;

    public GameHelper(Activity activity, boolean isBonusGame) {
        this.activity = activity;
        this.isBonusGame = isBonusGame;
        sqlHelper = new SQLHelper(activity);
        setup();
    }

    private void setup() {
        SharedPreferences preferences = activity.getSharedPreferences(Props.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // On first run these keys are absent, so play starts at level 1 with length 2.
        currentGameLevel = preferences.getInt(Props.LABELS.LEVEL.toString(), 1);
        wordLengthPlayedSoFar = preferences.getInt(Props.LABELS.WORD_LENGTH_PLAYED_SO_FAR.toString(), 2);
    }

    private void save() {
        SharedPreferences.Editor editor = activity.getSharedPreferences(Props.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(Props.LABELS.LEVEL.toString(), currentGameLevel);
        editor.putInt(Props.LABELS.WORD_LENGTH_PLAYED_SO_FAR.toString(), wordLengthPlayedSoFar);
        // commit writes synchronously, so the values are on disk before the level label changes.
        editor.commit();
    }


    /**
     * This method should be called on activity exit.
     */
    public void onExit() {
        sqlHelper.close();
    }

    /**
     * Recomputing the length can also step wordLengthPlayedSoFar up, so each screen calls it once
     * per level, before its first word.
     */
    public void reset() {
        queueWords.clear();
        currentWordLength = getCurrentWordLength();
    }

    public void nextLevel(TextView textViewLevel) {
        // The level is saved before the label changes. This also saves any length step that reset
        // made during the level just finished.
        currentGameLevel++;
        save();
        updateLevel(textViewLevel);
    }

    public void updateLevel(TextView textViewLevel) {
        // The level is padded to two digits: 7 shows as "07", while 123 shows in full.
        textViewLevel.setText(activity.getString(R.string.level) + " " + String.format("%02d", currentGameLevel));
    }

    public Word nextWord(boolean isRandomLettersBonusGame) {
        // The random-letters bonus bypasses the queue and asks SQLHelper directly. It uses length
        // 10, or 12 from level 50, passed as both length and minimum.
        if (isRandomLettersBonusGame) {
            int wordLength = 10;
            if (currentGameLevel >= 50)
                wordLength = 12;
            return sqlHelper.getWord(wordLength, wordLength, true);
        }
        if (!isBonusGame)
            minWordLen = getMinWordLen();
        return getNextWord();
    }

    private int getCellsPerRow() {
        int cellsPerRow = 5;

        // Landscape screens fit more cells per row
        if (activity.getApplicationContext().getResources().getDisplayMetrics().widthPixels >
                activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels)
            cellsPerRow = 8;

        return cellsPerRow;
    }

    /**
     * Levels 1–4 give 2, levels 5–19 give 3. From level 20, nextInt(2) returns 0 or 1, and 0
     * raises the minimum to 4, so 3 and 4 are equally likely.
     */
    private int getMinWordLen() {
        int minWordLen = 2;
        if (currentGameLevel >= 5) {
            minWordLen = 3;
            if (currentGameLevel >= 20) {
                if (new Random().nextInt(2) != 1) {
                    minWordLen = 4;
                }
            }
        }
        return minWordLen;
    }

    private Word getNextWord() {
        // Each call starts a new filler thread. The loop below polls the queue on the calling
        // thread until that thread has added something.
        loadWordQueue(queueWords, _QUEUE_SIZE, minWordLen, isBonusGame);
        Word currentWord = null;

        // Entries that are null or empty are taken off and dropped, and polling continues. Unused
        // words stay queued for the next call until reset clears them.
        do {
            if (queueWords.size() > 0) {
                currentWord = queueWords.get(0);
                queueWords.remove(0);
            }
        } while (currentWord == null || currentWord.word.length() == 0);
        return currentWord;
    }

    /**
     * Bonus games use 4 letters up to level 15, 5 for levels 16–25, and 6 above that. Otherwise
     * level 1 keeps the stored length. Levels 2 and 4 add one, up to 4. From level 6, each level
     * where level % 8 == 1 (9, 17, 25…) adds one, up to 12. Starting at 2: level 2 gives 3, level
     * 4 gives 4, and level 9 gives 5.
     */
    private int getCurrentWordLength() {
        if (isBonusGame) {
            int wordLen = 4;
            if (currentGameLevel > 25)
                wordLen = 6;
            else if (currentGameLevel > 15)
                wordLen = 5;
            return wordLen;
        }

        if (currentGameLevel > 1) {

            if (currentGameLevel <= 5) {
                if (currentGameLevel % 2 == 0) {
                    if (wordLengthPlayedSoFar < 4)
                        wordLengthPlayedSoFar++;
                }
            } else if (currentGameLevel % 8 == 1) {
                // The check is <, so a length of 12 stays at 12.
                wordLengthPlayedSoFar = (wordLengthPlayedSoFar < MAX_GAME_WORD_LENGTH) ? (wordLengthPlayedSoFar + 1)
                        : MAX_GAME_WORD_LENGTH;
            }
        }

        return wordLengthPlayedSoFar;
    }

    /**
     * Runs on its own thread, so the list must be the synchronized queue. It keeps fetching until
     * the list holds listSize + 1 words, and skips any word the list already contains.
     */
    private void loadWordQueue(final List<Word> listWords, final int listSize, final int minWordLen,
                               final boolean isBonusGame) {
        new Thread(new Runnable() {
            public void run() {

                while (listWords.size() <= listSize) {
                    Word w = sqlHelper.getWord(currentWordLength, minWordLen, isBonusGame);
                    if (!listWords.contains(w))
                        listWords.add(w);
                }
            }
        }).start();
    }

    /**
     * Maps the current tile theme to its tint color; a theme not listed here falls back to
     * colorPrimary.
     */
    private int getColorForStyleTheme() {
        int color = activity.getResources().getColor(R.color.colorPrimary);
        switch (styleTheme) {
            case R.style.CellTheme1:
                color = activity.getResources().getColor(R.color.colorAccent);
                break;
            case R.style.CellTheme2:
                color = activity.getResources().getColor(R.color.colorYellow);
                break;
            case R.style.CellTheme3:
                color = activity.getResources().getColor(R.color.colorPrimaryDark);
                break;
            case R.style.CellTheme4:
                color = activity.getResources().getColor(R.color.colorGreen);
                break;
            case R.style.CellTheme5:
                color = activity.getResources().getColor(R.color.colorEmptyTile);
                break;
        }

        return color;
    }

    private TextView createCell(int id) {
        TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_cell, null);
        textView.setText("");
        textView.setId(id);
        // SRC_ATOP paints the theme color over the tile drawable but keeps its shape and
        // transparency.
        Drawable cellDrawable = activity.getResources().getDrawable(R.drawable.tilelayout);
        cellDrawable.setColorFilter(getColorForStyleTheme(), PorterDuff.Mode.SRC_ATOP);
        textView.setBackground(cellDrawable);
        textView.setTextAppearance(activity, styleTheme);
        return textView;
    }

    public void makeWordRead(String word) {
        sqlHelper.makeWordRead(word);
    }

    public boolean isWordInDB(String word) {
        return sqlHelper.isWordExists(word);
    }

    /**
     * Shuffles the letters until the order differs from the input. A word whose letters are all
     * the same, like "aa", has no other order, so it is returned as it is.
     */
    private String getRandomWord(String word) {
        // Lengths 0 and 1 return unchanged. For a word made of one repeated letter, removing that
        // letter leaves an empty string; "aaa" becomes "", so "aaa" is returned as is.
        if (word.length() <= 1 || word.replace(word.substring(0, 1), "").length() == 0)
            return word;

        StringBuffer randomStringBuffer;
        // Letters are drawn one at a time without replacement, and the whole shuffle repeats while
        // it matches the input. For "ab", each try gives "ba" with probability 1/2.
        do {
            randomStringBuffer = new StringBuffer();
            StringBuffer stringBuffer = new StringBuffer(word);
            while (stringBuffer.length() > 0) {
                int index = new Random().nextInt(stringBuffer.length());
                randomStringBuffer.append(stringBuffer.charAt(index));
                stringBuffer.deleteCharAt(index);
            }
        } while (randomStringBuffer.toString().equals(word));

        return randomStringBuffer.toString();
    }

    public void updateSubmitButton() {
        Button btSubmit = activity.findViewById(R.id.btSubmit);
        // Only restyles when the current layout has a submit button.
        if (btSubmit != null) {
            Drawable buttonDrawable = activity.getResources().getDrawable(R.drawable.tilelayout);
            buttonDrawable.setColorFilter(getColorForStyleTheme(), PorterDuff.Mode.SRC_ATOP);
            btSubmit.setTextAppearance(activity, styleTheme);
            btSubmit.setBackground(buttonDrawable);
        }
    }

    public void createSourceCells(LinearLayout layoutSource, final TextView tvTarget, String sourceWord,
                                  final boolean isEnableLetter, final boolean isClearLetter, int styleId) {
        // The theme is stored before the tiles are built, so the new tiles and the submit button
        // both use it.
        styleTheme = styleId;
        createSourceCells(layoutSource, tvTarget, sourceWord, isEnableLetter, isClearLetter);
        updateSubmitButton();
    }

    public void createSourceCells(LinearLayout layoutSource, final TextView tvTarget, String sourceWord,
            final boolean isEnableLetter, final boolean isClearLetter) {

        layoutSource.removeAllViews();
        // The tiles always show a shuffled order, so the answer is never displayed as is unless
        // all its letters are the same.
        sourceWord = getRandomWord(sourceWord);
        char[] letters = sourceWord.toCharArray();
        int cellsPerRow = getCellsPerRow();
        TableRow row = null;
        TableRow.LayoutParams params = null;

        // Avoid leaving a single letter alone on its own row
        if (letters.length == cellsPerRow + 1)
            cellsPerRow = cellsPerRow + 1;

        if (params == null) {
            // One LayoutParams with equal margins on all four sides is shared by every tile.
            params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(Props._MARGIN, Props._MARGIN, Props._MARGIN, Props._MARGIN);
        }

        for (int i = 0; i < letters.length; i++) {

            // A new centered row starts every cellsPerRow letters, for example at i = 0, 5 and 10
            // when the rate is 5 per row.
            if (i % cellsPerRow == 0) {
                row = new TableRow(activity);
                row.setGravity(Gravity.CENTER);
                layoutSource.addView(row);
            }

            // Each tile's id is ID_SOURCE_CELL_DELIMITER plus its position, so tile i can be found
            // again by id.
            final TextView textView = createCell(Props.ID_SOURCE_CELL_DELIMITER + i);
            SpannableString spannableString = new SpannableString("" + letters[i]);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
            textView.setText(spannableString);
            // The Handler is bound to the calling thread's Looper, and each tile bounces 300 ms
            // after it is built.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    textView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bounce));
                }
            }, 300);

            row.addView(textView, params);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView textClickView = (TextView) view;
                    // A tap appends the tile's first character to the target text. When
                    // isEnableLetter is false the tile is disabled so it cannot be tapped again,
                    // and isClearLetter blanks it.
                    tvTarget.setText(tvTarget.getText().toString() + textClickView.getText().toString().charAt(0));
                    textClickView.setEnabled(isEnableLetter);

                    if (isClearLetter)
                        textClickView.setText("");
                }
            });
        }
    }

    public String getHintChar(Word currentWord, String currentWordInUI) {

        String hint = currentWord.word.charAt(0) + "";

        // Empty or blank input gets only the answer's first letter.
        if (currentWordInUI == null || currentWordInUI.trim().length() == 0)
            return currentWord.word.charAt(0) + "";

        else if (currentWord.word.startsWith(currentWordInUI)) {
            hint = currentWordInUI;
            if (currentWordInUI.length() < currentWord.word.length())
                hint = currentWord.word.substring(0, currentWordInUI.length() + 1);
            return hint;
        }

        char currentWordInUIChar[] = currentWordInUI.toCharArray();
        char currentWordChar[] = currentWord.word.toCharArray();
        hint = "";

        // Otherwise it keeps the matching leading letters and adds the first correct letter after
        // them. For "planet", input "plx" gives "pla".
        for (int i = 0; i < currentWordChar.length; i++) {
            if (currentWordInUIChar[i] == currentWordChar[i]) {
                hint += currentWordInUIChar[i];
            } else {
                if (hint.length() < currentWord.word.length())
                    hint = currentWord.word.substring(0, hint.length() + 1);
                break;
            }
        }

        return hint;
    }

}
