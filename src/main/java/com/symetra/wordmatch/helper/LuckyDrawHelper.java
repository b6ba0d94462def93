/*
 * Runs a lucky-draw bonus round: a floating button is shown once a rewarded ad has loaded, and
 * showLuckyDraw opens a dialog with a 3×3 board of point tiles where a spin makes a highlight hop
 * between random tiles until it settles on the winning value. showLuckyDraw builds the board with
 * prepareBoard, installs the result listener with setListenerAndResults and wires the spin button
 * to startLuckyDraw, which reads the tableContainer and boardTiles that prepareBoard fills. When
 * the spin ends, the listener opens a result dialog whose dismissal hides the button and credits
 * the won points through gamePointsHelper, with an optional rewarded-ad path. showOrHideButton
 * hides the button and reloads the ad after adClass reports the reward earned.
 */
package com.symetra.wordmatch.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symetra.wordmatch.R;
import com.symetra.wordmatch.util.Util;

import java.util.ArrayList;
import java.util.Random;

public class LuckyDrawHelper {

    /**
     * Board side length; prepareBoard hard-codes the centre as cell (1,1), which matches a side of
     * 3 only.
     */
    private final int _TABLE_SIZE = 3;
    private final int _MARGIN = 4;
    private final int _SPECIAL_CELL_VALUE = 50;

    /**
     * Values handed out in turn to the eight non-centre cells, so with four values each appears
     * twice.
     */
    private final int[] _CELL_VALUES = {10, 15, 20, 25};

    private Context context;
    private TableLayout tableContainer;
    /**
     * View IDs of the nine cell buttons in row-major order, filled by createCellButton;
     * startLuckyDraw picks tiles by their position in this list.
     */
    private ArrayList<Integer> boardTiles = new ArrayList<>();
    /**
     * Position in boardTiles of the currently highlighted tile; it is not reset between draws, so
     * each spin's first tick first clears whatever tile it points to.
     */
    private int index = 0;
    /**
     * Ticks taken in the current spin; set back to 0 when the spin stops.
     */
    private int animationCount = 0;

    private Handler handler;
    private Runnable runnable;

    /**
     * Bounces the floating button every 3.5 seconds by reposting itself on handler until the spin
     * button removes it.
     */
    private Runnable runnableFabLuckyDraw;

    private GameAnimationsHelper gameAnimationsHelper;
    private GamePointsHelper gamePointsHelper;
    private AdClassHelper adClass;
    private FloatingActionButton fabLuckyDrawSpin;

    /**
     * When false, the floating button is shown without the repeating bounce.
     */
    private boolean isAnimate;

    private LuckyDrawListener luckyDrawListener;
    public void setLuckyDrawListener(LuckyDrawListener luckyDrawListener) {
        this.luckyDrawListener = luckyDrawListener;
    }


    /**
     * The ad listener is set before loadRewardedLuckyDraw is called; on load it shows the button
     * and, if isAnimate, starts the bounce loop.
     */
    public LuckyDrawHelper(final Context context, final AdClassHelper adClass,
                           final GamePointsHelper gamePointsHelper,
                           final FloatingActionButton fabLuckyDrawSpin,
                           final boolean isAnimate) {
        this.context = context;
        this.adClass = adClass;
        this.gamePointsHelper = gamePointsHelper;
        this.fabLuckyDrawSpin = fabLuckyDrawSpin;
        this.isAnimate = isAnimate;
        this.gameAnimationsHelper = new GameAnimationsHelper(context);

        handler = new Handler();
        runnableFabLuckyDraw = new Runnable() {
            @Override
            public void run() {
                gameAnimationsHelper.bounce(fabLuckyDrawSpin);
                handler.postDelayed(this, 3500);
            }
        };

        adClass.setRewardedLuckyDrawListener(new AdClassHelper.RewardedLuckyDrawListener() {
            @Override
            public void onRewardedLuckyDrawLoaded() {
                if(isAnimate)
                    handler.post(runnableFabLuckyDraw);
                fabLuckyDrawSpin.show();
            }
        });
        adClass.loadRewardedLuckyDraw();
    }

    /**
     * Acts only once adClass reports the reward earned: it clears that flag so the check does not
     * fire again, requests the next ad and hides the button, which the load listener shows again
     * when that ad loads.
     */
    public void showOrHideButton() {
        // Hide Button, when user finishes lucky draw
        if (adClass.isLuckyRewardEarned()) {
            adClass.setLuckyRewardEarned(false);

            adClass.loadRewardedLuckyDraw();
            fabLuckyDrawSpin.hide();
        }
    }

    /**
     * Builds a cell ID by writing the row, a 0 and the column as decimal digits: (1,2) gives
     * "102", which is 102, while row 0 loses its leading zeros, so (0,2) gives "002", which is 2;
     * the nine IDs are 0, 1, 2, 100, 101, 102, 200, 201, 202 and are distinct.
     */
    private int makeID(int i, int j) {
        return Integer.parseInt(i + "" + "0" + j);
    }

    /**
     * Rebuilds the board from scratch on each call, clearing old views and IDs so boardTiles holds
     * only the current nine; each tile is a quarter of the screen width, leaving room for margins
     * across the three columns.
     */
    public void prepareBoard(TableLayout tableContainer) {
        this.tableContainer = tableContainer;
        tableContainer.removeAllViews();
        boardTiles.clear();
        int tileLength = context.getResources().getDisplayMetrics().widthPixels / 4;

        int[][] cellValues = new int[_TABLE_SIZE][_TABLE_SIZE];
        // Cycle through _CELL_VALUES for every cell except the centre one
        int valueIndex = 0;
        for (int i = 0; i < _TABLE_SIZE; i++)
            for (int j = 0; j < _TABLE_SIZE; j++) {
                if (i == 1 && j == 1) {
                    cellValues[i][j] = _SPECIAL_CELL_VALUE;
                    continue;
                }
                // The row-major fill gives 10 15 20 / 25 50 10 / 15 20 25: the index wraps after
                // 25, and the centre skips the cycle without using up a value.
                cellValues[i][j] = _CELL_VALUES[valueIndex++];
                if(valueIndex == _CELL_VALUES.length)
                    valueIndex=0;

            }

        // One LayoutParams object is shared by all cells, giving each a fixed square size with a
        // 4-pixel margin on every side.
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(tileLength, tileLength);
        cellParams.setMargins(_MARGIN, _MARGIN, _MARGIN, _MARGIN);
        for (int i = 0; i < _TABLE_SIZE; i++) {
            TableRow row = new TableRow(context);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER);
            tableContainer.addView(row);

            // for column
            Button button = null;
            LinearLayout linearLayout = null;
            for (int j = 0; j < _TABLE_SIZE; j++) {
                // Each button sits inside a LinearLayout with the same tile background and carries
                // its view ID, so startLuckyDraw can find it through tableContainer.
                button = createCellButton(makeID(i, j), "" + cellValues[i][j]);
                linearLayout = new LinearLayout(context);
                linearLayout.setBackgroundResource(R.drawable.tilelayout);
                linearLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                row.addView(linearLayout, cellParams);
            }
        }
    }

    /**
     * Replaces any earlier listener with one tied to this dialog; 700 ms after the spin stops, it
     * closes the board dialog and opens the result dialog, where a win of 25 shows 25 and "25 X 2
     * = 50".
     */
    private void setListenerAndResults(Dialog dialogLuckyDraw) {
        setLuckyDrawListener(new LuckyDrawListener() {
            @Override
            public void onLuckyDrawFinished(final int luckyWin) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Dialog dialogDrawResult = Util.createDialog(dialogLuckyDraw.getContext(), true, R.layout.layout_lucky_draw_result);

                        dialogDrawResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((TextView) dialogDrawResult.findViewById(R.id.tvLuckyDrawResult)).setText(luckyWin + "");
                        String resultWithAdMultiplier = luckyWin + " X 2 = " + (luckyWin * 2);
                        ((TextView) dialogDrawResult.findViewById(R.id.tvLuckyDrawResultWithAd)).setText(resultWithAdMultiplier);

                        // Not cancelable, so the dialog closes only through the two buttons below.
                        dialogDrawResult.setCancelable(false);

                        LinearLayout layoutCollect = dialogDrawResult.findViewById(R.id.layoutCollect);

                        // The collect-with-ad option is offered only while a rewarded ad is ready.
                        if (adClass.isRewardLuckyDrawLoaded()) {
                            layoutCollect.setVisibility(View.VISIBLE);
                        } else {
                            layoutCollect.setVisibility(View.GONE);
                        }

                        TextView btClose = dialogDrawResult.findViewById(R.id.btClose);
                        ((GradientDrawable) btClose.getBackground()).setColor(btClose.getContext().getResources().getColor(R.color.colorBG));


                        // Every dismissal, from either button, hides the floating button and adds
                        // luckyWin once to the points.
                        dialogDrawResult.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                fabLuckyDrawSpin.hide();
                                gamePointsHelper.addOrRemovePoints(luckyWin);
                            }
                        });

                        btClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDrawResult.dismiss();
                            }
                        });

                        Button btCollectAd = dialogDrawResult.findViewById(R.id.btCollectAd);
                        btCollectAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing first credits the base win through the dismiss
                                // listener; the ad is then shown with luckyWin, and whatever it
                                // adds is handled by adClass.
                                dialogDrawResult.dismiss();
                                adClass.showRewardedLuckyDraw(luckyWin);
                            }
                        });

                        // The board dialog is closed before the result appears, so only one dialog
                        // is on screen.
                        dialogLuckyDraw.dismiss();

                        dialogDrawResult.show();
                    }
                }, 700);
            }
        });
    }

    /**
     * Registers the ID in boardTiles as a side effect, so each call adds one more tile that
     * startLuckyDraw can land on.
     */
    private Button createCellButton(int cellId, String cellValue) {
        Button button = new Button(context, null, android.R.attr.buttonStyle);
        button.setText(cellValue);
        boardTiles.add(cellId);
        button.setId(cellId);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0F);

        button.setTypeface(null, Typeface.BOLD);

        button.setGravity(Gravity.CENTER);
        button.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        button.setBackgroundResource(R.drawable.tilelayout); // To get empty tile

        // Get gradable drawable from tilelayout (shape type) so that we can change color dynamically
        updateBGColor(button, R.color.colorEmptyTile);

        return button;
    }

    /**
     * Casts the background to GradientDrawable, so the button must keep a shape drawable such as
     * tilelayout or the cast throws ClassCastException.
     */
    private void updateBGColor(Button button, int color_resource) {
        // Update color in gradable drawable 'shape' type tiles background
        ((GradientDrawable) button.getBackground()).setColor(button.getContext().getResources().getColor(color_resource));
    }

    /**
     * Uses its own Handler, separate from the field one that drives the bounce, so stopping the
     * spin does not touch the bounce loop.
     */
    public void startLuckyDraw() {
        final Handler handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Clears the previous tile first; the new random pick may land on the same tile,
                // which then simply lights again.
                Button button = tableContainer.findViewById(boardTiles.get(index));
                updateBGColor(button, R.color.colorEmptyTile);

                index = new Random().nextInt(boardTiles.size());
                button = tableContainer.findViewById(boardTiles.get(index));
                updateBGColor(button, R.color.colorAccent);

                // Post-increment means ticks with counts 0 through 12 reschedule and the
                // fourteenth tick stops: 14 highlights 250 ms apart, about 3.25 seconds, and the
                // last highlighted button's text is the win.
                if (animationCount++ > 12) {
                    animationCount = 0;
                    handler.removeCallbacks(runnable);
                    if (luckyDrawListener != null) {
                        luckyDrawListener.onLuckyDrawFinished(Integer.parseInt(button.getText().toString()));
                    }
                } else {
                    handler.postDelayed(runnable, 250);
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * The board and its IDs are built and the listener is set before the dialog is shown, so both
     * are in place when the spin button starts a draw.
     */
    public void showLuckyDraw() {
        final Dialog dialogLuckyDraw = Util.createDialog(context, true, R.layout.layout_lucky_draw);

        dialogLuckyDraw.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        prepareBoard(dialogLuckyDraw.findViewById(R.id.tableContainer));

        setListenerAndResults(dialogLuckyDraw);


        Button btSpinStart = dialogLuckyDraw.findViewById(R.id.btSpinStart);
        btSpinStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a spin stops the bouncing and hides the floating button for the rest of
                // the draw.
                if(isAnimate)
                    handler.removeCallbacks(runnableFabLuckyDraw);
                fabLuckyDrawSpin.hide();
                // One draw per board: a second tap would run a second draw and a second result.
                v.setEnabled(false);
                startLuckyDraw();
            }
        });
        dialogLuckyDraw.show();
    }


    /**
     * Receives the value on the tile where the spin stopped.
     */
    public interface LuckyDrawListener {
        void onLuckyDrawFinished(int points);
    }
}
