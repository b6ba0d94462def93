/*
 * Runs one timed bonus round lasting Props.TIMER_60 ticks, in a mode chosen by an intent extra:
 * rebuild a given word, or form as many words as possible from random letters, checked against the
 * DB. TimerHelper counts down, drains the progress bar and ends the round through onBackPressed.
 * checkWord scores each correct word by its length. On exit the score and word count are set as
 * the result for the launching screen.
 */
package com.symetra.wordmatch.bonus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.symetra.wordmatch.R;
import com.symetra.wordmatch.bean.Word;
import com.symetra.wordmatch.helper.AdClassHelper;
import com.symetra.wordmatch.helper.GameAnimationsHelper;
import com.symetra.wordmatch.helper.GameHelper;
import com.symetra.wordmatch.helper.TimerHelper;
import com.symetra.wordmatch.util.Props;
import com.symetra.wordmatch.util.Util;

import java.util.ArrayList;

/**
 * 
 * Timed bonus game (60 sec): match the current word, or with random letters
 * find as many words as possible. Returns score and word count as result.
 * 
 */

public class TimerGameMatchWordActivity extends AppCompatActivity {

	private Context context;

	/**
	 * Set from the launching intent in startGame and read by every step to pick the mode.
	 */
	private boolean isRandomLetters = false;
	/**
	 * Words already accepted in random-letter mode, used to reject repeats.
	 */
	private ArrayList<String> wordsList = new ArrayList<String>();
	
	/**
	 * countWordsPlayed starts at -1 in startGame so that the first updateWordsCount shows 0.
	 */
	private int countWordsPlayed,score;

	private TextView tvTimer,tvTarget,tvScore,tvCount;
	private TableLayout layoutSource;
	private ProgressBar progressBar;

	private AdClassHelper adClass;
	private TimerHelper timerHelper; 
	private GameHelper gameHelper;
	private Word currentWord;
	private GameAnimationsHelper gameAnimationsHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_game);
		
		context = this;

		adClass=new AdClassHelper(this,true);	
		gameAnimationsHelper=new GameAnimationsHelper(this);
		gameHelper=new GameHelper(this,true);

		
		tvTimer = findViewById(R.id.tvTimer);
		tvTarget = findViewById(R.id.tvTarget);
		tvCount = findViewById(R.id.tvCount);
		tvScore = findViewById(R.id.tvScore);
		
		layoutSource = findViewById(R.id.layoutSource);
		progressBar = findViewById(R.id.progressBar); 
		// Max and starting progress both equal the round length, so the bar drains as onTimeChange
		// reports the falling counter.
		progressBar.setMax(Props.TIMER_60);
		progressBar.setProgress(Props.TIMER_60);
		
		
		timerHelper = new TimerHelper(tvTimer);
		timerHelper.setLimitTimerListener(new TimerHelper.LimitTimerListener() {
			
			@Override
			public void onTimeOver() {
				// Running out of time takes the same exit path as the back key, so the result is
				// set either way.
				onBackPressed();
			}

			@Override
			public void onTimeChange(int counter) {
				progressBar.setProgress(counter);
			}
		});

		
		startGame();

		
		
	}
	
	private void updateScore(int inc){
		score=score+inc;
		tvScore.setText(""+score);
		
	}

	@Override
	public void onBackPressed() {
		
		Util.log("Inside Bonus Match onBackPressed");
		
		// The timer is stopped only if it is still running, since this method is also reached from
		// onTimeOver.
		if(timerHelper.isRunning){
			timerHelper.stopTimer();
		}
		
		gameHelper.onExit();
		
		// MenuActivity reads these two extras when it sees CODE_RETURN_SCORE.
		setResult(Props.CODE_RETURN_SCORE,new Intent()
        .putExtra(Props.LABELS.RETURN_SCORE.toString(), score)
        .putExtra(Props.LABELS.RETURN_WORD_COUNT.toString(), countWordsPlayed)
        );
		
		String msg=getString(R.string.timeOverResult,countWordsPlayed,score);

		// Shows the word count and score, then closes the screen.
		Util.showInfoMessageAndClose(((Activity)context), msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown left running would end the game on this closed screen.
		timerHelper.stopTimer();
	}
	
	
	private void startGame(){
		
		// Starts at -1 because updateWordsCount, called next, increments it to 0.
		countWordsPlayed=-1;
		gameHelper.reset();
		wordsList.clear();
		updateWordsCount();
		updateScore(0);
		
		// getExtras() requires the launching intent to carry extras; a missing flag means match
		// mode.
		isRandomLetters = getIntent().getExtras().getBoolean(Props.LABELS.IS_RANDOM_LETTERS.toString(),false);
		
		String hint="";
		
		if(isRandomLetters){
			hint=getString(R.string.hintFindWords);
		}else{
			hint=getString(R.string.hintMatchWords);
		}
		
		// The first word is laid out before the timer starts with its hint message.
		nextGame();

		timerHelper.showMessageAndStartTimer(this,hint,Props.TIMER_60);
	}

	private void nextGame(){
		
		tvTarget.setText("");
		
		if(isRandomLetters){
			currentWord = gameHelper.nextWord(true);
		}else{
			currentWord = gameHelper.nextWord(false);
		}
		
		// The last two flags are always opposite, one for each mode.
		gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word,isRandomLetters,!isRandomLetters);

	}
	
	private void updateWordsCount(){
		countWordsPlayed++;
		tvCount.setText(""+countWordsPlayed);
	}
	
	private void checkWord(){
		
		
		// The typed word is read and the target cleared, so each attempt starts empty.
		String userWord = tvTarget.getText().toString(); 
		
		tvTarget.setText("");
		
		boolean isCorrect=false;
		
		//Random letters: any new word found in the DB counts
		if(isRandomLetters){
			
			// A repeated word gets a notice and returns without scoring or rebuilding the letters.
			if(wordsList.contains(userWord)){
				Util.showText(context, R.string.wordFound);
				return;
			}else{
				isCorrect=gameHelper.isWordInDB(userWord);
				
				if(isCorrect){
					wordsList.add(userWord);
				}				
				
			}
			
		}else{
			// Match mode needs exact, case-sensitive equality with the current word.
			isCorrect=currentWord.word.equals(userWord);
		}
		
		
		if(isCorrect){

			updateWordsCount();
			// Each correct word scores its length, so "cat" adds 3.
			updateScore(userWord.length());
			
			new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.correct)).setPositiveButton(getString(R.string.Next),new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only match mode loads a new word; random-letter mode keeps the same letters
					// for more finds.
					if(!isRandomLetters){
						nextGame();
					}
				}
			}).show();
			
		}else{
			
			if(!isRandomLetters){
				// After a wrong answer in match mode, the letters of the same word are laid out
				// again.
				gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word,isRandomLetters,!isRandomLetters);
			}
			
			Util.showText(context, R.string.tryAgain);
		}
		
	}
	
	public void doAction(View v){
		
		switch (v.getId()) {
		
			// Shuffle rebuilds the cells for the current word with the same mode flags.
			case R.id.fabShuffle:
				gameHelper.createSourceCells(layoutSource, tvTarget, currentWord.word,isRandomLetters,!isRandomLetters);
				break;
				
			case R.id.btSubmit:
				checkWord();
				break;			
				
			default:
				break;
		}
		
	}
}
