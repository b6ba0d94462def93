/*
 * Keeps two persisted counters in SharedPreferences: spendable points, starting at 1000, and an
 * overall score, starting at 0. Both are held in static fields, so every instance shares them, and
 * each construction reloads them from preferences. The three-argument constructor binds the two
 * TextViews and displays both values; methods that write to the views need those views set.
 * addOrRemovePoints saves the new total at once. After one second it counts the on-screen number
 * toward the total, one step every 20 ms, and bounces the view when it arrives.
 */
package com.symetra.wordmatch.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TextView;

import com.symetra.wordmatch.R;
import com.symetra.wordmatch.util.Props;

public class GamePointsHelper {

	private Context context;

	private static int totalPoints;
	private TextView textViewGamePoints;

	SharedPreferences preferences;
	/**
	 * This editor is created once and reused by updateScore, while save opens its own.
	 */
	SharedPreferences.Editor editor;

	private enum LABELS {
		TOTALPOINTS
	};

	private static long overAllScore;
	private TextView textViewScore;

	public GamePointsHelper(Context ctx) {
		this.context = ctx;
		preferences = context.getSharedPreferences(Props.SHARED_PREF_NAME,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		totalPoints = preferences.getInt(LABELS.TOTALPOINTS.toString(), 1000);
		overAllScore = preferences.getLong(Props.LABELS.OVERALLSCORE.toString(),
				0);
	}

	public GamePointsHelper(Context ctx, TextView textViewPoints,
			TextView textViewScore) {
		this(ctx);
		this.textViewGamePoints = textViewPoints;
		this.textViewScore = textViewScore;
		updatePointsOnUI(totalPoints);
		// A zero boost displays the stored score unchanged, and writes it back.
		updateScore(0);
	}

	public void updateScore(int scoreBoost) {
		// The score is kept in a long, so totals past the int range still display and persist.
		overAllScore += scoreBoost;
		textViewScore.setText(context.getString(R.string.score) + " "
				+ overAllScore);
		editor.putLong(Props.LABELS.OVERALLSCORE.toString(), overAllScore);
		editor.commit();
	}

	public long getOverAllScore() {
		return overAllScore;
	}

	public void updatePointsOnUI(int updatedPoints) {
		textViewGamePoints.setText("" + updatedPoints);
	}

	private void save() {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				Props.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(LABELS.TOTALPOINTS.toString(), totalPoints);
		editor.commit();
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	Handler handlerScoreUpdate;
	Runnable runnableScoreUpdate;

	public void addOrRemovePoints(int pointsAction) {
		// The new total is saved before the display catches up, so the stored value is already
		// correct while the count runs.
		totalPoints += pointsAction;
		save();
		// A zero change refreshes the label at once with no count animation.
		if (pointsAction == 0) {
			updatePointsOnUI(getTotalPoints());
			return;
		}

		// The Handler and the counting Runnable are created lazily and then reused by later calls.
		if (handlerScoreUpdate == null)
			handlerScoreUpdate = new Handler();

		if (runnableScoreUpdate == null)
			runnableScoreUpdate = new Runnable() {
				public void run() {
					// The current count is read back from the label text, so the label must hold a
					// plain integer.
					int scoreToUpdate = Integer
							.parseInt(textViewGamePoints.getText().toString()
									.trim());
					// The count moves one step toward the total. With 1000 shown and a total of
					// 1003, it shows 1001, 1002 and 1003 over three 20 ms steps.
					scoreToUpdate = (scoreToUpdate <= getTotalPoints()) ? scoreToUpdate + 1
							: scoreToUpdate - 1;
					updatePointsOnUI(scoreToUpdate);

					if (scoreToUpdate == getTotalPoints()) {
						GameAnimationsHelper gameAnimationsHelper = new GameAnimationsHelper(
								context);
						gameAnimationsHelper.bounce(textViewGamePoints);
						// On arrival the view bounces and pending posts of this runnable are
						// removed.
						handlerScoreUpdate.removeCallbacks(runnableScoreUpdate);
					} else
						handlerScoreUpdate.postDelayed(runnableScoreUpdate, 20);
				}
			};

		// The first counting step runs one second after the change.
		handlerScoreUpdate.postDelayed(runnableScoreUpdate, 1000);
	}

}
