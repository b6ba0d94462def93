/*
 * Runs a timed word-search board: init fills a table with rows, each holding one word padded with
 * distinct random letters to the row width, and the player drags across cells to spell a word.
 * Touching a cell starts an Android drag with a one-pixel shadow, and every cell's drag listener
 * collects entered letters through onCellSelected. On drop, validateWord scores the selection and,
 * on a match, slides the row out and rebuilds it with createRow. preSelectedId and selectedString
 * carry the selection between these callbacks and are cleared after each drag. When the countdown
 * ends, onBackPressed returns score and word count and shows a summary.
 */
package com.symetra.wordmatch.bonus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.symetra.wordmatch.R;
import com.symetra.wordmatch.helper.AdClassHelper;
import com.symetra.wordmatch.helper.GameAnimationsHelper;
import com.symetra.wordmatch.helper.GameHelper;
import com.symetra.wordmatch.helper.TimerHelper;
import com.symetra.wordmatch.util.Props;
import com.symetra.wordmatch.util.Util;

import java.util.ArrayList;
import java.util.Random;

public class TimerGameWordTableActivity extends AppCompatActivity {

    private TimerHelper timerHelper;
    private Context context;
    private int rowCount, cellCount;
    private GameHelper gameHelper;
    private TableLayout layoutSource;
    private GameAnimationsHelper gameAnimationsHelper;
    private TextView tvCount, tvScore, tvTimer;
    private int score;
    /**
     * Starts at -1 because onCreate calls updateWordsCount once after init, so the counter shows 0
     * before any word is found.
     */
    private int countWordsPlayed = -1;
    private ProgressBar progressBar;
    /**
     * Every word planted in any row since init, stored before padding; validateWord accepts a
     * selection found here even if the lookup in gameHelper rejects it.
     */
    private ArrayList<String> listWords = new ArrayList();
    private AdClassHelper adClass;
    /**
     * Id of the last cell the drag entered; 0 means no selection is in progress.
     */
    int preSelectedId = 0;
    /**
     * Letters collected in the order the drag entered cells, not their column order, so dragging
     * right to left spells the row backwards.
     */
    String selectedString = "";
    /**
     * The background and text colours are replaced from resources in onCreate; only the
     * selected-cell colour keeps its literal value.
     */
    private int _TILE_BG_COLOR = 0xFFFFFF00, _TILE_TEXT_COLOR = 0xFF000000, _TILE_SELECTED_BG_COLOR = 0xFF00FF00;
    private boolean isLandscape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_game_word_table);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        context = TimerGameWordTableActivity.this;
        // Portrait board size; init halves the rows and adds two cells in landscape, so these
        // values must be set before init runs.
        rowCount = 8;
        cellCount = 6;

        adClass = new AdClassHelper(TimerGameWordTableActivity.this, true);
        tvTimer = findViewById(R.id.tvTimer);
        tvCount = findViewById(R.id.tvCount);
        tvScore = findViewById(R.id.tvScore);

        gameAnimationsHelper = new GameAnimationsHelper(this);
        gameHelper = new GameHelper(this, true);

        // read color in java code
        _TILE_BG_COLOR = getResources().getColor(R.color.colorEmptyTile);
        _TILE_TEXT_COLOR = getResources().getColor(R.color.colorGameTile);

        progressBar = findViewById(R.id.progressBar);
        // The bar starts full and falls as onTimeChange reports the seconds left.
        progressBar.setMax(Props.TIMER_60);
        progressBar.setProgress(Props.TIMER_60);

        timerHelper = new TimerHelper(tvTimer);

        timerHelper.setLimitTimerListener(new TimerHelper.LimitTimerListener() {
            @Override
            public void onTimeChange(int timerInSec) {
                progressBar.setProgress(timerInSec);
            }

            @Override
            public void onTimeOver() {
                // Time running out takes the same path as the back key, which reports the result
                // and closes the screen.
                onBackPressed();
            }
        });

        // init must run first so the rows exist, and updateWordsCount then moves the counter from
        // -1 to 0.
        init();
        updateWordsCount();
        updateScore(0);
        timerHelper.showMessageAndStartTimer(TimerGameWordTableActivity.this, getString(R.string.hintFindWordsInTable), Props.TIMER_60);
    }

    private void updateScore(int scoreDiff) {
        score = score + scoreDiff;
        tvScore.setText("" + score);
    }

    private void updateWordsCount() {
        countWordsPlayed++;
        tvCount.setText("" + countWordsPlayed);
    }

    private TextView createCell(int id) {
        TextView txtcell = (TextView) getLayoutInflater().inflate(R.layout.layout_cell, null);
        txtcell.setText("");
        txtcell.setId(id);
        txtcell.setBackgroundColor(_TILE_BG_COLOR);
        txtcell.setTextColor(_TILE_TEXT_COLOR);

        return txtcell;
    }

    /**
     * Draws count letters without replacement by deleting each pick from a copy of
     * Props.ALPHABETS, so the padding letters of one row are all distinct; count must not exceed
     * the alphabet length, or nextInt gets a zero bound and throws IllegalArgumentException.
     */
    private char[] getRandomLetters(int count) {
        char[] charlist = new char[count];
        StringBuffer alphabets = new StringBuffer(Props.ALPHABETS);
        for (int i = 0; i < count; i++) {
            int randomAlphabetPosition = new Random().nextInt(alphabets.length());
            charlist[i] = alphabets.charAt(randomAlphabetPosition);
            alphabets.deleteCharAt(randomAlphabetPosition);
        }
        return charlist;
    }

    /**
     * Pads strWord to exactly length characters, putting each random letter at the front or back
     * by a coin flip; a longer word yields null and an equal-length word comes back unchanged. For
     * example CAT with length 6 and letters Q, Z, X flipped front, end, front becomes QCAT, QCATZ,
     * then XQCATZ.
     */
    private String formWordForRow(String strWord, int length) {
        if (strWord.length() > length)
            return null;
        if (strWord.length() == length)
            return strWord;
        StringBuilder strTempWord = new StringBuilder(strWord);
        char[] charlist = getRandomLetters(length - strTempWord.length());
        for (int i = 0; i < charlist.length; i++) {
            // randomly insert char to string at the front or end
            switch (new Random().nextInt(2)) {
                case 0:
                    // start
                    strTempWord.insert(0, charlist[i]);
                    break;
                case 1:
                    // end
                    strTempWord.append(charlist[i]);
                    break;
            }
        }
        return strTempWord.toString();
    }


    /**
     * Restores the unselected background on every cell of the row without touching its letters.
     */
    private void resetRow(TableRow parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView child = (TextView) parent.getChildAt(i);
            child.setBackgroundColor(_TILE_BG_COLOR);
        }
    }

    /**
     * Called on each ACTION_DRAG_ENTERED; a cell's row is its id divided by
     * Props.ID_SOURCE_CELL_DELIMITER, so cells sharing that quotient extend the current selection.
     */
    private boolean onCellSelected(TextView selectView, int action) {
        int selectedId = selectView.getId();

        // A preSelectedId of 0 means no drag is in progress, and no cell ever has id 0 because row
        // ids start at 1; the first cell entered sets the row, until the drag moves into another.
        if (preSelectedId == 0) {
            preSelectedId = selectedId;
        }

        // same row
        if (selectedId / Props.ID_SOURCE_CELL_DELIMITER == preSelectedId / Props.ID_SOURCE_CELL_DELIMITER) {
            selectView.setBackgroundColor(_TILE_SELECTED_BG_COLOR);
            selectedString += selectView.getText();
        } else {
            // Leaving the row clears its highlighted cells and starts a new selection at this cell.
            TextView preSelectTv = layoutSource.findViewById(preSelectedId);
            resetRow((TableRow) preSelectTv.getParent());
            selectView.setBackgroundColor(_TILE_SELECTED_BG_COLOR);
            preSelectedId = selectedId;
            selectedString = "" + selectView.getText();
            return false;
        }
        return true;
    }


    /**
     * Scores a dropped selection: a match adds one to the word count and the letter count to the
     * score, so CAT earns 3 points, then the row is refilled; a miss only clears the highlight.
     * Either way the selection state is reset so the next drag starts fresh.
     */
    private void validateWord(final TableRow parent) {
        if (listWords.contains(selectedString) || gameHelper.isWordInDB(selectedString)) {
            updateWordsCount();
            updateScore(selectedString.length());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        TextView child = (TextView) parent.getChildAt(i);
                        gameAnimationsHelper.moveRight(child);
                    }
                    // The 200 ms delay lets the outgoing slide play before the old cells are
                    // removed and a new word is built in the same TableRow, which keeps its id so
                    // the new cell ids still map to this row.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parent.removeAllViews();
                            createRow(parent);

                            int childCount = parent.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                TextView child = (TextView) parent.getChildAt(i);
                                gameAnimationsHelper.moveLeft(child);
                            }
                        }
                    }, 200);
                }
            });
        } else {
            resetRow(parent);
        }
        preSelectedId = 0;
        selectedString = "";
    }

    /**
     * Fills an empty row with one padded word; the row's id must already be set because every cell
     * id is derived from it.
     */
    private void createRow(final TableRow tableRow) {

        TableRow.LayoutParams params;
        if (isLandscape) {
            params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            // Square cells share the screen width with one spare cell width left for margins; e.g.
            // 1080 px across 6 cells gives 1080 / 7 = 154 px.
            int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels / (cellCount + 1); // +1 for padding and margin
            int height = width;

            params = new TableRow.LayoutParams(width, height);
        }
        params.setMargins(2, 2, 2, 2);

        String strWord;
        // Draws words until one fits the row, so formWordForRow never gets a longer word and never
        // returns null here.
        do {
            strWord = gameHelper.nextWord(false).word;
        } while (strWord.length() > cellCount);

        // Stored before padding so validateWord matches the bare word, not the padded row.
        listWords.add(strWord);
        strWord = formWordForRow(strWord, cellCount);

        for (int j = 0; j < strWord.length(); j++) {
            // cell id is row no * 200 + letter position, used to detect the row while dragging
            final TextView tv = createCell(tableRow.getId() * Props.ID_SOURCE_CELL_DELIMITER + j);
            tv.setText("" + strWord.charAt(j));

            tableRow.addView(tv, params);

            tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial press starts a drag; after that the cells receive drag
                    // events as the pointer passes over them, which lets one gesture select
                    // several cells.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Instantiates the drag shadow builder.
                        View.DragShadowBuilder myShadow = new MyDragShadowBuilder();

                        // Starts the drag
                        v.startDrag(null, // data to be dragged
                                myShadow,  // drag shadow builder
                                v,  // local data about the drag and drop operation
                                0   // flags (not currently used, set to 0)
                        );
                    }
                    return true;
                }
            });

            tv.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    TextView selectedTv = (TextView) view;
                    int dragAction = dragEvent.getAction();

                    // Returning true for every action, including ACTION_DRAG_STARTED, registers
                    // each cell for the later entered, drop and ended events.
                    switch (dragAction) {
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // entered non selected area
                            onCellSelected(selectedTv, dragAction);
                            break;
                        case DragEvent.ACTION_DROP:
                            // end state
                            Util.log("onCellSelected selectedString: " + selectedString + " , action: " + dragAction);
                            // validateWord leaves preSelectedId at 0, so the ACTION_DRAG_ENDED
                            // that follows leaves the row as validation set it.
                            validateWord((TableRow) selectedTv.getParent());

                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            // A drag let go off the cells gets no drop, so its selection is cleared here.
                            if (preSelectedId != 0) {
                                resetRow((TableRow) layoutSource.findViewById(preSelectedId).getParent());
                                preSelectedId = 0;
                                selectedString = "";
                            }
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Rebuilds the whole board; in landscape 8 rows of 6 cells become 4 rows of 8. The reshaping
     * changes the fields themselves, so it relies on the values set just before in onCreate.
     */
    private void init() {
        gameHelper.reset();
        countWordsPlayed = -1;
        listWords.clear();
        layoutSource = findViewById(R.id.layoutSource);
        layoutSource.removeAllViews();

        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            rowCount = rowCount / 2;
            cellCount = cellCount + 2;
        }

        // Rows get ids from rowCount down to 1 in top-to-bottom order; starting at 1 keeps 0 free
        // as the no-selection marker.
        for (int i = rowCount; i > 0; i--) {

            TableRow tableRow = new TableRow(context);
            tableRow.setId(i);
            tableRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            layoutSource.addView(tableRow);
            createRow(tableRow);
        }
    }


    // show result
    @Override
    public void onBackPressed() {

        if (timerHelper.isRunning) {
            timerHelper.stopTimer();
        }

        gameHelper.onExit();
        // The caller receives the score and the number of words found under the Props.LABELS keys.
        setResult(Props.CODE_RETURN_SCORE, new Intent()
                .putExtra(Props.LABELS.RETURN_SCORE.toString(), score)
                .putExtra(Props.LABELS.RETURN_WORD_COUNT.toString(), countWordsPlayed)

        );

        String message = getString(R.string.timeOverResult, countWordsPlayed, score);
        Util.showInfoMessageAndClose(this, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown left running would end the game on this closed screen.
        timerHelper.stopTimer();
    }

    /**
     * Built without a view and handed to startDrag by each cell's touch listener; only the shadow
     * metrics are overridden.
     */
    public class MyDragShadowBuilder extends View.DragShadowBuilder {

        public MyDragShadowBuilder() {
            super();
        }

        // Defines a callback that sends the drag shadow dimensions and touch point back to the
        // system.
        @Override
        public void onProvideShadowMetrics (Point size, Point touch){
            // Defines local variables
            int width, height;

            width = 1;
            height = 1;
            // The shadow is a single pixel, so effectively invisible.

            // Sets the size parameter's width and height values. These get back to the system
            // through the size parameter.
            size.set(width, height);

            // Sets the touch point's position to the top-left corner of the drag shadow
            touch.set(0, 0);

        }
    }

}
