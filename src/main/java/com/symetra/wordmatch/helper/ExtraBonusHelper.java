/*
 * Ties a floating button to the extra bonus rewarded ad held by AdClassHelper. Construction
 * registers the listener and starts the first load. The loaded callback shows the button and, when
 * isAnimate is true, starts a bounce loop. The reward callback stops the loop, hides the button,
 * sets the extra bonus flag and starts TimerGameMatchWordActivity with the words-played return
 * code. The calling activity can read that flag to tell this game's result apart from other
 * results.
 */
package com.symetra.wordmatch.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symetra.wordmatch.R;
import com.symetra.wordmatch.bonus.TimerGameMatchWordActivity;
import com.symetra.wordmatch.util.Props;
import com.symetra.wordmatch.util.Util;

/**
 * Extra bonus: once its rewarded ad has loaded, a floating button offers a video; its reward
 * starts a bonus word game whose result the activity counts double.
 */
public class ExtraBonusHelper {

    private Activity activity;
    private AdClassHelper adClass;
    private FloatingActionButton fabExtraBonus;
    private boolean isExtraBonusGame = false;

    /**
     * The Handler is bound to the looper of the thread that builds this helper, so every bounce
     * runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable runnableFabExtraBonus;

    public ExtraBonusHelper(final Activity activity, final AdClassHelper adClass,
                            final FloatingActionButton fabExtraBonus, final boolean isAnimate) {
        this.activity = activity;
        this.adClass = adClass;
        this.fabExtraBonus = fabExtraBonus;
        final GameAnimationsHelper gameAnimationsHelper = new GameAnimationsHelper(activity);

        // The runnable posts itself again every 3500 ms, so the button keeps bouncing until
        // removeCallbacks drops the pending post. A single removeCallbacks call stops the loop
        // because it removes every queued post of this runnable.
        runnableFabExtraBonus = new Runnable() {
            @Override
            public void run() {
                gameAnimationsHelper.bounce(fabExtraBonus);
                handler.postDelayed(this, 3500);
            }
        };

        adClass.setRewardedExtraBonusListener(new AdClassHelper.RewardedExtraBonusListener() {
            @Override
            public void onRewardedExtraBonusLoaded() {
                if (isAnimate)
                    handler.post(runnableFabExtraBonus);
                fabExtraBonus.show();
            }

            @Override
            public void onRewardedExtraBonusEarned() {
                handler.removeCallbacks(runnableFabExtraBonus);
                fabExtraBonus.hide();
                // The flag is set before the game starts, so it is already true when the game's
                // result reaches the activity.
                setExtraBonusGame(true);
                activity.startActivityForResult(new Intent(activity, TimerGameMatchWordActivity.class)
                        .putExtra(Props.LABELS.IS_RANDOM_LETTERS.toString(), false), Props.CODE_RETURN_WORDS_PLAYED);
            }
        });
        adClass.loadRewardedExtraBonus();
    }

    /**
     * Once the reward is used, a new ad is loaded and the button is hidden.
     */
    public void showOrHideButton() {
        // While an ad is loaded, this does nothing. Otherwise it starts a load and stops and hides
        // the button, which comes back only through the loaded callback.
        if (!adClass.isRewardExtraBonusLoaded()) {
            adClass.loadRewardedExtraBonus();
            handler.removeCallbacks(runnableFabExtraBonus);
            fabExtraBonus.hide();
        }
    }

    public void showExtraBonusDialog() {
        final Dialog dialog = Util.createMessageDialog(activity, activity.getString(R.string.textExtraBonus), false, false);
        dialog.findViewById(R.id.btYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The game starts only from the reward callback, so closing the video without
                // earning the reward starts nothing.
                adClass.showRewardedExtraBonus();
            }
        });
        dialog.show();
    }

    public boolean isExtraBonusGame() {
        return isExtraBonusGame;
    }

    public void setExtraBonusGame(boolean isExtraBonusGame) {
        this.isExtraBonusGame = isExtraBonusGame;
    }
}
