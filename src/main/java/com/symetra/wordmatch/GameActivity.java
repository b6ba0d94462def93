/*
 * Runs a word-building round one word at a time. The letters of a target word are laid out as
 * cells in a table, and the player builds an answer in a text view, then submits it. initGame
 * wires the views and helpers. startGame clears the level's solved words and calls nextGame, which
 * takes the next word from GameHelper and rebuilds the cells. checkWord compares the answer with
 * the current word, records solved and extra dictionary words, awards points through
 * GamePointsHelper and opens a result dialog whose button loads the next word or advances the
 * level. Menu, hint, theme and bonus clicks all pass through doAction.
 */
package com.symetra.wordmatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symetra.wordmatch.bean.Word;
import com.symetra.wordmatch.helper.AdClassHelper;
import com.symetra.wordmatch.helper.BonusHelper;
import com.symetra.wordmatch.helper.ExtraBonusHelper;
import com.symetra.wordmatch.helper.GameAnimationsHelper;
import com.symetra.wordmatch.helper.GameBoardsHelper;
import com.symetra.wordmatch.helper.GameHelper;
import com.symetra.wordmatch.helper.GamePointsHelper;
import com.symetra.wordmatch.helper.LuckyDrawHelper;
import com.symetra.wordmatch.util.Props;
import com.symetra.wordmatch.util.Util;

import java.util.ArrayList;

public class GameActivity extends AppCompatActivity {

    /**
     * The activity itself, set in onCreate before any helper is constructed, since the helpers and
     * dialogs are all given it.
     */
    private Context context;
    /**
     * Table whose TableRows hold the letter cells; createSourceCells rebuilds it whenever the
     * letters must be reset.
     */
    private TableLayout layoutSource;
    /**
     * Holds the answer being built; checkWord and showHint read it, and every rebuild of the cells
     * clears it first.
     */
    private TextView tvTarget;

    private GameHelper gameHelper;
    private BonusHelper bonusHelper;
    /**
     * Stays null until nextGame sees a level above 2; the two buttons that use these helpers are
     * hidden in initGame.
     */
    private LuckyDrawHelper luckyDrawHelper;
    private ExtraBonusHelper extraBonusHelper;

    private Button btExtra;
    private TextView tvTimer, tvGameLevel, tvScore, tvGamePoints;
    /**
     * The word to guess, replaced only by nextGame and read by checkWord, showHint, the shuffle
     * and theme rebuilds and the definition button.
     */
    private Word currentWord;
    /**
     * Extra dictionary words accepted during the current level; checkWord clears it when the level
     * completes.
     */
    private ArrayList<String> wordsList = new ArrayList<>();
    /**
     * Target words solved in the current level; its size decides level completion and fills the
     * dialog's progress.
     */
    private ArrayList<String> gameWords = new ArrayList<>();
    private GamePointsHelper gamePoints;
    private RelativeLayout layoutActivity;
    private GameAnimationsHelper gameAnimationsHelper;
    private AdClassHelper adClass;
    private FloatingActionButton fabLuckyDrawSpin, fabExtraBonus;
    /**
     * Built lazily on the first result and reused, so its views keep their listeners between
     * showings.
     */
    private Dialog gameDialog;
    /**
     * Set once the bonus note has been shown and never reset, so the note appears at most once per
     * activity instance.
     */
    private boolean isBonusEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        context = this;
        // initGame must run first, because startGame and nextGame use gameHelper, tvTarget and
        // layoutSource, which it assigns.
        initGame();
        startGame();
        Util.shareAnalytics(context, getClass(), "Game", "Orientation " + getResources().getConfiguration().orientation);
    }

    private void initGame() {
        layoutSource = findViewById(R.id.layoutSource);
        tvTarget = findViewById(R.id.tvTarget);
        tvTimer = findViewById(R.id.tvTimer);
        tvGameLevel = findViewById(R.id.tvLevel);
        tvScore = findViewById(R.id.tvScore);
        tvGamePoints = findViewById(R.id.tvPoints);
        btExtra = findViewById(R.id.btMenuExtra);
        layoutActivity = findViewById(R.id.layoutActivity);
        gameAnimationsHelper = new GameAnimationsHelper(context);
        gameHelper = new GameHelper((Activity) context, false);
        // The level is a static field of GameHelper, read here and elsewhere both through the
        // instance and through the class.
        gameHelper.updateLevel(tvGameLevel);
        bonusHelper = new BonusHelper(context);
        gamePoints = new GamePointsHelper(context, tvGamePoints, tvScore);
        // AdClassHelper is handed gamePoints, so gamePoints has to exist before it.
        adClass = new AdClassHelper(this, gamePoints);
        fabLuckyDrawSpin = findViewById(R.id.fabLuckyDrawSpin);
        fabExtraBonus = findViewById(R.id.fabExtraBonus);
        // Both floating buttons start hidden; the lucky draw and extra bonus helpers that are
        // given them are created later in nextGame.
        fabLuckyDrawSpin.hide();
        fabExtraBonus.hide();
    }

    private void startGame() {
        // Emptying gameWords restarts the completion count at zero for the new level before the
        // first word is drawn.
        gameWords.clear();
        gameHelper.reset();
        nextGame();
        Button button = findViewById(R.id.btSubmit);
        // The submit button gets the tile drawable tinted with the empty-tile colour through an
        // SRC_ATOP colour filter.
        Drawable drawable = getResources().getDrawable(R.drawable.tilelayout);
        drawable.setColorFilter(getResources().getColor(R.color.colorEmptyTile), PorterDuff.Mode.SRC_ATOP);
        button.setBackground(drawable);
    }

    private void nextGame() {
        tvTarget.setText("");

        // The condition is checked on every word, but both helpers are assigned together, so after
        // the first creation it stays false. For example, no helper exists through level 2, and
        // the first word drawn at level 3 creates both.
        if ((luckyDrawHelper == null || extraBonusHelper == null) && gameHelper.currentGameLevel > 2) {
            luckyDrawHelper = new LuckyDrawHelper(this, adClass, gamePoints, fabLuckyDrawSpin, false);
            extraBonusHelper = new ExtraBonusHelper(this, adClass, fabExtraBonus, false);
        }

        // The false flag goes to nextWord and the cells are built from the new word's letters;
        // tvTarget is passed along with the table.
        currentWord = gameHelper.nextWord(false);
        gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true);
    }

    private void showGameDialog(final boolean isLevelComplete) {
        String result, buttonText;
        // The dialog is created once and stretched to full width with a wrapped height.
        if (gameDialog == null) {
            gameDialog = Util.createDialog(context, false, R.layout.layout_game_result);
            gameDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // An open dialog is left untouched, so a second submit cannot replace its texts or
        // listeners while it is on screen.
        if (gameDialog.isShowing()) {
            return;
        }

        TextView tvContinueToNextLevel = gameDialog.findViewById(R.id.tvContinueToNextLevel);
        // Only the level-complete variant shows the continue-to-next-level line; the per-word
        // variant hides it.
        if (isLevelComplete) {
            result = getString(R.string.levelcomplete);
            buttonText = getString(R.string.stContinue);
            tvContinueToNextLevel.setVisibility(View.VISIBLE);
        } else {
            result = getString(R.string.madeit);
            buttonText = getString(R.string.Next);
            tvContinueToNextLevel.setVisibility(View.GONE);
        }
        ((TextView) gameDialog.findViewById(R.id.tvResult)).setText(result);
        ((TextView) gameDialog.findViewById(R.id.tvLevel)).setText("" + GameHelper.currentGameLevel);
        ((TextView) gameDialog.findViewById(R.id.tvWordCount)).setText(gameWords.size() + " / " + Props.LIMIT_GAMES_PER_LEVEL);
        // The bar's maximum is the per-level limit, so it is full exactly when gameWords reaches
        // that limit, matching the count text above.
        ProgressBar progressBar = gameDialog.findViewById(R.id.progressBar);
        progressBar.setMax(Props.LIMIT_GAMES_PER_LEVEL);
        progressBar.setProgress(gameWords.size());
        Button btNext = gameDialog.findViewById(R.id.btNext);
        btNext.setText(buttonText);
        // Listeners are set again on each showing and capture this call's isLevelComplete.
        // Continue advances the level and calls startGame, which resets gameWords, while Next only
        // calls nextGame and keeps the count.
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLevelComplete) {
                    gameHelper.nextLevel(tvGameLevel);
                    startGame();
                } else {
                    nextGame();
                }
                gameDialog.dismiss();
            }
        });

        Button btDef = gameDialog.findViewById(R.id.btDef);
        btDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentWord is still the word just solved here, because nextGame runs only from
                // the Next or Continue button; its HTML definition is shown in a bare Dialog
                // holding one TextView.
                String def = currentWord.getDefWithExample();
                TextView textView = new TextView(context);
                textView.setTextSize(18);
                textView.setPadding(5, 5, 5, 5);
                textView.setText(Html.fromHtml(def));
                Dialog containerDialog = new Dialog(context);
                containerDialog.setContentView(textView);
                containerDialog.show();
            }
        });

        final TextView tvVideoAd = gameDialog.findViewById(R.id.tvVideoAd);
        // The video-reward link is shown only when a rewarded ad is already loaded; otherwise it
        // is removed from the layout.
        if (adClass.isRewardLoaded()) {
            tvVideoAd.setVisibility(View.VISIBLE);
            String rewardmsg = "";
            // The offer text names three times the level points after a completed level, and 20
            // points after a single word.
            if (isLevelComplete) {
                rewardmsg = getString(R.string.youearn, "" + Props.POINTS_FOR_LEVEL_COMPLETE) + "<br><br><a><i><u><a><i><u>";
                rewardmsg += getString(R.string.extraPointsWithVideoAd, "3X");
            } else {
                rewardmsg = "<a><i><u>" + getString(R.string.extraPointsWithVideoAd, "20");
            }
            rewardmsg += "</u></i></a>";
            tvVideoAd.setText(Html.fromHtml(rewardmsg));
            tvVideoAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The coin amount passed to showRewardedAd matches the text:
                    // POINTS_FOR_LEVEL_COMPLETE times 3 after a level, otherwise 20.
                    int coins = 0;
                    if (isLevelComplete) {
                        coins = Props.POINTS_FOR_LEVEL_COMPLETE * 3;
                        Util.shareAnalytics(context, getClass(), "Ads", "Reward Video on Level");
                    } else {
                        coins = 20;
                        Util.shareAnalytics(context, getClass(), "Ads", "Reward Video on Game");
                    }
                    adClass.showRewardedAd(coins);
                    // Hidden after one tap for this showing; the next showing makes it visible
                    // again if a rewarded ad is loaded.
                    v.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            tvVideoAd.setVisibility(View.GONE);
        }

        TextView tvBonus = gameDialog.findViewById(R.id.tvBonus);
        // Integer division yields 1 only for levels 6 to 11. For example, 7 / 6 = 1 shows the
        // note, and 12 / 6 = 2 does not. After one showing, isBonusEnabled keeps it hidden.
        if ((gameHelper.currentGameLevel / 6) == 1 && !isBonusEnabled) {
            tvBonus.setVisibility(View.VISIBLE);
            isBonusEnabled = true;
        } else {
            tvBonus.setVisibility(View.GONE);
        }

        gameDialog.show();
    }

    private void checkWord() {
        boolean newLevelReached = false;
        // The answer must equal the word exactly, because String.equals is case-sensitive.
        String answer = tvTarget.getText().toString();
        if (currentWord.word.equals(answer)) {
            gameWords.add(answer);
            // Level completion: every solved word is marked read and the extra words are cleared;
            // gameWords is kept for the dialog's 5 / 5 and cleared by startGame on Continue.
            if (gameWords.size() == Props.LIMIT_GAMES_PER_LEVEL) {
                adClass.showInterstitialAd();
                for (int i = 0; i < gameWords.size(); i++) {
                    gameHelper.makeWordRead(gameWords.get(i));
                }
                wordsList.clear();
                newLevelReached = true;
            }
            // A solved word always earns the per-word points, and a completed level adds the level
            // points on top. The score grows by the answer's length, so a five-letter word adds 5.
            gamePoints.addOrRemovePoints(Props.POINTS_FOR_EACH_GAME_COMPLETION);
            if (newLevelReached) {
                gamePoints.addOrRemovePoints(Props.POINTS_FOR_LEVEL_COMPLETE);
            }
            gamePoints.updateScore(answer.length());
            showGameDialog(newLevelReached);
        } else {
            // A repeated extra word only gets a message, so it is never scored twice. A new word
            // found by isWordInDB is recorded, bounces the Extra button and adds its length to the
            // score. Anything else is rejected.
            if (wordsList.contains(answer)) {
                Util.showText(context, R.string.wordFound);
            } else if (gameHelper.isWordInDB(answer)) {
                Util.showText(context, R.string.extraWord);
                wordsList.add(answer);
                gameAnimationsHelper.bounce(btExtra);
                gamePoints.updateScore(answer.length());
            } else {
                Util.showText(context, R.string.tryAgain);
            }
            // Any answer that is not the target rebuilds the cells, which brings back the letters
            // the attempt used.
            gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true);
        }
        tvTarget.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The level and overall score are submitted on every pause, and gameHelper.onExit runs
        // after the submission.
        GameBoardsHelper.getInstance(this).submitGameScore(GameHelper.currentGameLevel, gamePoints.getOverAllScore());
        gameHelper.onExit();
    }

    private void showHint() {
        // The cost is taken before the hint is computed. doAction offers a hint only when the
        // total is strictly above the cost, so with a cost of 10, a player holding exactly 10
        // points is refused.
        gamePoints.addOrRemovePoints(-Props.POINTS_TO_BUY_HINT);
        String answer = tvTarget.getText().toString();
        // GameHelper builds the hint from the current word and the partial answer; the trimmed
        // result serves both as the letters to remove and as the new answer text.
        String hint = gameHelper.getHintChar(currentWord, answer).trim();
        String hintChar = hint;
        // The row count is read before the cells are rebuilt on the next line.
        int visibleRows = layoutSource.getChildCount();
        // The cells are rebuilt first so that every letter is available again before the hint
        // letters are taken out.
        gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true);
        boolean foundAllChar = false;
        for (int k = 0; k < visibleRows; k++) {
            View v0 = layoutSource.getChildAt(k);
            if (v0 instanceof TableRow) {
                TableRow row = (TableRow) v0;
                final int visibleCells = row.getChildCount();
                for (int i = 0; i < visibleCells; i++) {
                    View view = row.getChildAt(i);
                    if (view instanceof TextView) {
                        TextView ch = (TextView) view;
                        final String currentChar = ch.getText().toString();
                        // Each cell whose letter is still in the remaining hint removes one
                        // occurrence of that letter and is blanked and disabled. For hint "ab", a
                        // cell "a" leaves "b", and a later cell "b" leaves an empty string.
                        if (hintChar.contains(currentChar)) {
                            hintChar = hintChar.replaceFirst(currentChar, "");
                            ch.setText("");
                            ch.setEnabled(false);
                        }
                        // The inner loop stops as soon as the whole hint has been consumed, and
                        // the check after it stops the row loop too.
                        if (hintChar.trim().length() <= 0) {
                            foundAllChar = true;
                            break;
                        }
                    }
                }
            }
            if (foundAllChar) {
                break;
            }
        }
        // The answer starts with the hint letters, whose cells were used up above.
        tvTarget.setText(hint);
    }

    /**
     * A single click handler that switches on the view id; any id without a case does nothing.
     */
    public void doAction(View view) {
        switch (view.getId()) {
            case R.id.btSubmit:
                checkWord();
                break;
            case R.id.btMenuExtra:
                showExtraWords();
                Util.shareAnalytics(this, getClass(), "Game", "Extra");
                break;
            case R.id.btMenuTheme:
                showThemes();
                Util.shareAnalytics(this, getClass(), "Game", "Themes");
                break;
            case R.id.btMenuBonusGames:
                bonusHelper.getBonusMenuDialog(GameHelper.currentGameLevel).show();
                Util.shareAnalytics(this, getClass(), "Game", "BonusGames");
                break;
            case R.id.btMenuHint:
                if (gamePoints.getTotalPoints() > Props.POINTS_TO_BUY_HINT) {
                    final String msg = getString(R.string.hintBuy, Props.POINTS_TO_BUY_HINT);
                    // The yes button closes the confirmation before showHint runs, so the points
                    // are deducted only after the player agrees.
                    final Dialog d = Util.createMessageDialog(this, msg, false, false);
                    Button btYes = d.findViewById(R.id.btYes);
                    btYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            showHint();
                        }
                    });
                    d.show();
                    Util.shareAnalytics(this, getClass(), "Game", "Hint");
                } else {
                    Util.createMessageDialog(this, getString(R.string.dontHaveDiamonds), true, false).show();
                }
                break;
            case R.id.btMenuShuffle:
                // The answer is cleared because the rebuilt cells for the same word return all of
                // its letters.
                tvTarget.setText("");
                gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true);
                Util.shareAnalytics(this, getClass(), "Game", "Shuffle");
                break;
            case R.id.btThemeDefault:
                tvTarget.setText("");
                // The default theme restores the plain background colour and rebuilds the cells
                // with CellTheme5, the same style as the fifth cell theme.
                layoutActivity.setBackgroundColor(getResources().getColor(R.color.colorBG));
                gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true, R.style.CellTheme5);
                Util.shareAnalytics(this, getClass(), "Theme", "DEFAULT");
                break;
            case R.id.tvBgTheme1:
                // Background themes change only the activity background and leave the cells alone,
                // so the answer being built is kept.
                layoutActivity.setBackgroundResource(R.drawable.bgtemplate_3);
                Util.shareAnalytics(this, getClass(), "Theme", "BG_bgtemplate_3");
                break;
            case R.id.tvBgTheme2:
                layoutActivity.setBackgroundResource(R.drawable.bgtemplate_4);
                Util.shareAnalytics(this, getClass(), "Theme", "BG_bgtemplate_4");
                break;
            case R.id.tvBgTheme3:
                layoutActivity.setBackgroundResource(R.drawable.bgtemplate_5);
                Util.shareAnalytics(this, getClass(), "Theme", "BG_bgtemplate_5");
                break;
            case R.id.tvBgTheme4:
                layoutActivity.setBackgroundResource(R.drawable.bgtemplate_7);
                Util.shareAnalytics(this, getClass(), "Theme", "BG_bgtemplate_7");
                break;
            case R.id.tvBgTheme5:
                layoutActivity.setBackgroundResource(R.drawable.bgtemplate_8);
                Util.shareAnalytics(this, getClass(), "Theme", "BG_bgtemplate_8");
                break;
            case R.id.tvCellTheme1:
                // Cell themes rebuild the cells with the chosen style, so the answer is cleared
                // first, as with a shuffle.
                tvTarget.setText("");
                gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true, R.style.CellTheme1);
                Util.shareAnalytics(this, getClass(), "Theme", "Cell_CellTheme1");
                break;
            case R.id.tvCellTheme2:
                tvTarget.setText("");
                gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true, R.style.CellTheme2);
                Util.shareAnalytics(this, getClass(), "Theme", "Cell_CellTheme2");
                break;
            case R.id.tvCellTheme3:
                tvTarget.setText("");
                gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true, R.style.CellTheme3);
                Util.shareAnalytics(this, getClass(), "Theme", "Cell_CellTheme3");
                break;
            case R.id.tvCellTheme4:
                tvTarget.setText("");
                gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true, R.style.CellTheme4);
                Util.shareAnalytics(this, getClass(), "Theme", "Cell_CellTheme4");
                break;
            case R.id.tvCellTheme5:
                tvTarget.setText("");
                gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word, false, true, R.style.CellTheme5);
                Util.shareAnalytics(this, getClass(), "Theme", "Cell_CellTheme5");
                break;
            case R.id.fabLuckyDrawSpin:
                luckyDrawHelper.showLuckyDraw();
                break;
            case R.id.fabExtraBonus:
                // The extra bonus dialog opens only when its rewarded ad is loaded; otherwise the
                // player is told to wait.
                if (adClass.isRewardExtraBonusLoaded()) {
                    extraBonusHelper.showExtraBonusDialog();
                } else {
                        Util.showInfoMessageOnly(this, getString(R.string.textExtraBonusWait));
                }
                break;
        }
    }

    private void showThemes() {
        // A fresh dialog is built on each call. Its Save button only closes it, since doAction
        // applies each theme as soon as its view is clicked.
        final Dialog dialog = Util.createDialog(context, true, R.layout.layout_themes);
        Button button = dialog.findViewById(R.id.btThemeSave);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showExtraWords() {
        final Dialog dialogExtraWords = Util.createDialog(context, true, R.layout.layout_extra_words);

        TextView closeView = dialogExtraWords.findViewById(R.id.btClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExtraWords.dismiss();
            }
        });

        TextView tv = dialogExtraWords.findViewById(R.id.bonusWordsCount);
        // The count, the list and the extra score all come from wordsList, which checkWord fills.
        tv.setText("Extra Words: " + wordsList.size());
        tv = dialogExtraWords.findViewById(R.id.textWords);
        StringBuilder builder = new StringBuilder();
        int score = 0;
        for (int i = 0; i < wordsList.size(); i++) {
            builder.append(wordsList.get(i) + "\n");
            // The extra score is the sum of word lengths, the same amount checkWord added per
            // extra word. For example, "cat" and "dog" give 6.
            score += wordsList.get(i).length();
        }
        // With no extra words the list shows a placeholder message and the score stays 0.
        if (builder.length() == 0) {
            builder.append("No words found.");
        }
        tv.setText("\n" + builder.toString());
        tv = dialogExtraWords.findViewById(R.id.bonusScore);
        tv.setText("Extra Score: " + score);

        dialogExtraWords.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored, and only the CODE_RETURN_SCORE result code is
        // handled below.
        if (data == null) {
            return;
        }

        if (resultCode == Props.CODE_RETURN_SCORE) {
            // A missing score extra reads as 0, which then adds nothing to the score.
            int score = data.getIntExtra(Props.LABELS.RETURN_SCORE.toString(), 0);
            if (extraBonusHelper != null && extraBonusHelper.isExtraBonusGame()) {
                // The flag is cleared first, so the next returned score is treated as an ordinary
                // game.
                extraBonusHelper.setExtraBonusGame(false);
                int count = data.getIntExtra(Props.LABELS.RETURN_WORD_COUNT.toString(), 0);
                // The message shows the raw and doubled score and word count. For example, score
                // 40 and count 6 yield 80 score and 12 points.
                Util.showInfoMessageOnly(this, getString(R.string.textExtraBonusResult, score, score*2, count, 2*count));
                // the extra bonus game counts double
                score *= 2;
                gamePoints.addOrRemovePoints(2 * count);
            } else {
                // Results from other games show an interstitial instead of the bonus message, and
                // in both branches the score is then added.
                adClass.showInterstitialAd();
            }
            gamePoints.updateScore(score);
        }
    }

    @Override
    public void onBackPressed() {
        // An interstitial is requested only when no full-screen ad is already showing. The exit
        // confirmation is shown either way, and super.onBackPressed is never called here.
        if (!AdClassHelper.isFullScreenAdShown) {
            adClass.showInterstitialAd();
        }
        Util.createMessageDialog(this, getString(R.string.doYouWantToExit), false, true).show();
    }

}
