/*
 * Runs a timed yes/no quiz: initGame picks one question, then a random option tile is dragged onto
 * llayout1 to answer yes or onto llayout2 to answer no. Each drop calls validate, which checks the
 * answer against YesNoGameData, updates the counts and score, and draws a new option for the same
 * question. The countdown's end goes through onBackPressed, which returns the score and shows a
 * summary.
 */
package com.symetra.wordmatch.bonus;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetra.wordmatch.R;
import com.symetra.wordmatch.helper.AdClassHelper;
import com.symetra.wordmatch.helper.GameAnimationsHelper;
import com.symetra.wordmatch.helper.TimerHelper;
import com.symetra.wordmatch.util.Props;
import com.symetra.wordmatch.util.Util;

public class YesNoGameActivity extends Activity {

    private TextView textQuestion, textOption, textRight, textWrong, textScore, tvTimer;
    private YesNoGameData yesNoGameData;
    private TimerHelper timerHelper;
    private AdClassHelper adClass;
    private Context context;
    int countRightAnswers;
    int countWrongAnswers;
    private YesNoGameData.Question currentQuestion;
    int intCurrentOption;
    int score;
    private ProgressBar progressBar;
    private GameAnimationsHelper gameAnimationsHelper;
    boolean isGameOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yesnogame);
        context = YesNoGameActivity.this;
        gameAnimationsHelper = new GameAnimationsHelper(this);
        adClass = new AdClassHelper(YesNoGameActivity.this, true);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(Props.TIMER_60);
        progressBar.setProgress(Props.TIMER_60);

        boolean isImageGame = getIntent().getBooleanExtra(Props.LABELS.YESNOIMAGEGAME.toString(), false);
        yesNoGameData = new YesNoGameData(isImageGame);
        initGame();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int pxWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int pxHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;

        LinearLayout layoutHeader = findViewById(R.id.layoutHeader);

        if (pxWidth > pxHeight) {
            // landscape
            layoutHeader.setOrientation(LinearLayout.HORIZONTAL);
        } else  {
            // portrait
            layoutHeader.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * A right answer adds 5 points and a wrong one is only counted, so 3 right and 2 wrong shows a
     * score of 15.
     */
    private void setScore(boolean isCorrect) {
        if (isCorrect) {
            score = score + 5;
            countRightAnswers++;
        } else {
            countWrongAnswers++;
        }
        refreshScore();
    }

    private void refreshScore() {
        textRight.setText("" + countRightAnswers);
        textWrong.setText("" + countWrongAnswers);
        textScore.setText("" + score);
    }

    /**
     * The views are looked up first because refreshScore, nextOption and the timer all write to
     * them.
     */
    private void initGame() {
        textQuestion = findViewById(R.id.textQuestion);
        textOption = findViewById(R.id.textOption);
        textRight = findViewById(R.id.textRight);
        textWrong = findViewById(R.id.textWrong);
        textScore = findViewById(R.id.textScore);
        tvTimer = findViewById(R.id.textTimer);

        score = 0;
        countRightAnswers = 0;
        countWrongAnswers = 0;

        timerHelper = new TimerHelper(tvTimer);
        timerHelper.setLimitTimerListener(new TimerHelper.LimitTimerListener() {
            @Override
            public void onTimeChange(int timerInSec) {
                progressBar.setProgress(timerInSec);
            }

            @Override
            public void onTimeOver() {
                onBackPressed();
            }
        });

        textOption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Starts a drag carrying an empty ClipData, with the tile itself as shadow and
                // local state; other touch actions are not consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(textOption);

                    textOption.startDrag(data, shadowBuilder, textOption, 0);

                    return true;
                } else {
                    return false;
                }
            }
        });

        LinearLayout llayout1 = findViewById(R.id.llayout1);
        // Returning true for every event, not just ACTION_DROP, keeps this area registered for the
        // drag so the drop is delivered; dropping here means yes.
        llayout1.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                switch (dragEvent.getAction()) {
                    case DragEvent.ACTION_DROP:
                        Util.log("ACTION_DROP event: Right");
                        validate(true);
                        break;
                }
                return true;
            }
        });

        LinearLayout llayout2 = findViewById(R.id.llayout2);
        // Same registration as above; a drop here means no.
        llayout2.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                switch (dragEvent.getAction()) {
                    case DragEvent.ACTION_DROP:
                        Util.log("ACTION_DROP event2: Wrong");
                        validate(false);
                        break;
                }
                return true;
            }
        });

        // Only this call picks a question, so the same question stays on screen for the whole game
        // while the options change.
        nextQuestion();
        refreshScore();
        timerHelper.showMessageAndStartTimer(YesNoGameActivity.this, getString(R.string.hintYesNo), Props.TIMER_60);

    }


    private void nextQuestion() {
        currentQuestion = yesNoGameData.nextQuestion();
        Log.d("Game", currentQuestion.question);

        textQuestion.setText(currentQuestion.question);
        nextOption();
    }

    private void nextOption() {
        intCurrentOption = yesNoGameData.nextOption(currentQuestion);

        // STRING and NUMBERS options are shown as the tile's text.
        switch (currentQuestion.optionType) {
            case STRING:
            case NUMBERS:
                textOption.setText("" + intCurrentOption);
                break;
            // For RESOURCES the value is a drawable id and is applied as the tile background
            // instead of text.
            case RESOURCES:
                textOption.setBackgroundResource(intCurrentOption);
                break;
        }
        gameAnimationsHelper.bounce(textOption);
    }

    private void validate(boolean isRightAnswer) {
        boolean isValid = yesNoGameData.validate(currentQuestion, intCurrentOption);

        // The player is right when their choice matches the truth of the statement: for a
        // multiple-of-3 question with option 9, isValid is true, so a drop on llayout1 scores and
        // a drop on llayout2 counts as wrong.
        if ((isValid && isRightAnswer) || (!isValid && !isRightAnswer)) {
            setScore(true);
            Util.showText(YesNoGameActivity.this, R.string.correct);
        } else {
            setScore(false);
            Util.showText(YesNoGameActivity.this, R.string.incorrect);
        }
        nextOption();
    }

    // show result
    @Override
    public void onBackPressed() {
        if (timerHelper.isRunning) {
            timerHelper.stopTimer();
        }

        // Only the score goes back to the caller; the right and wrong counts appear just in the
        // message, whose total is their sum.
        setResult(Props.CODE_RETURN_SCORE, new Intent().putExtra(Props.LABELS.RETURN_SCORE.toString(), score));

        String message = getString(R.string.yesNoGameResult, (countRightAnswers + countWrongAnswers), countRightAnswers, countWrongAnswers, score);
        Util.showInfoMessageAndClose(this, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown left running would end the game on this closed screen.
        timerHelper.stopTimer();
    }

}
