/*
 * Builds a dialog with one button for each bonus game, and each button holds a ready-made Intent.
 * A tap dismisses the dialog and starts that game for a result with the score return code, so the
 * score comes back to the calling activity. The context given to the constructor serves both as
 * the context for the views and, cast to Activity, as the one that starts the game, so it must be
 * an Activity.
 */
package com.symetra.wordmatch.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symetra.wordmatch.R;
import com.symetra.wordmatch.bonus.TimerGameMatchWordActivity;
import com.symetra.wordmatch.bonus.TimerGameWordTableActivity;
import com.symetra.wordmatch.bonus.YesNoGameActivity;
import com.symetra.wordmatch.util.Props;

/**
 * Bonus games menu. Each game is started for a result from the activity that shows the menu, whose
 * onActivityResult adds the returned score.
 */
public class BonusHelper {

    private Context context;

    public BonusHelper(Context context) {
        this.context = context;
    }

    /**
     * Every game is open at every level; the level sets only the games' word lengths, which
     * GameHelper reads itself.
     */
    public Dialog getBonusMenuDialog(int level) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.bonusGames);
        new GameAnimationsHelper(context).slide(dialog);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels. The larger bottom padding leaves space under the
        // last button, because each button's own margin adds space only above and beside it.
        layout.setPadding(22, 10, 22, 42);

        // Buttons appear top to bottom in the order of these calls. The two yes/no entries open
        // the same activity and differ only in the YESNOIMAGEGAME extra: false for numbers, true
        // for pictures.
        addGame(dialog, layout, R.string.bonusYesNoNumbers, new Intent(context, YesNoGameActivity.class)
                .putExtra(Props.LABELS.YESNOIMAGEGAME.toString(), false));
        addGame(dialog, layout, R.string.bonusYesNoPictures, new Intent(context, YesNoGameActivity.class)
                .putExtra(Props.LABELS.YESNOIMAGEGAME.toString(), true));
        // The match-word and random-letters entries share TimerGameMatchWordActivity and differ
        // only in IS_RANDOM_LETTERS; the word table entry passes no extra.
        addGame(dialog, layout, R.string.bonusMatchWord, new Intent(context, TimerGameMatchWordActivity.class)
                .putExtra(Props.LABELS.IS_RANDOM_LETTERS.toString(), false));
        addGame(dialog, layout, R.string.bonusRandomLetters, new Intent(context, TimerGameMatchWordActivity.class)
                .putExtra(Props.LABELS.IS_RANDOM_LETTERS.toString(), true));
        addGame(dialog, layout, R.string.bonusWordTable, new Intent(context, TimerGameWordTableActivity.class));

        dialog.setContentView(layout);
        return dialog;
    }

    private void addGame(final Dialog dialog, LinearLayout layout, final int name, final Intent intent) {
        Button button = new Button(context);
        button.setText(name);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.buttonoption);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing first keeps the menu from staying open behind the started game. The
                // cast below throws ClassCastException when the context is not an Activity.
                dialog.dismiss();
                ((Activity) context).startActivityForResult(intent, Props.CODE_RETURN_SCORE);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 0);
        layout.addView(button, params);
    }
}
