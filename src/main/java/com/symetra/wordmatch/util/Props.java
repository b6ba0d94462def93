/*
 * Holds the game's shared constants: score and point values, a timer length, a per-level game
 * limit, the shared-preferences name, layout numbers, the letter set, intent label keys and
 * activity result codes.
 */
package com.symetra.wordmatch.util;

public class Props {

    //game score
    public static final int SCORE_PER_GAME = 5;
    public static final int SCORE_PER_BONUS_WORD = 2;

    public static final int POINTS_FOR_EACH_GAME_COMPLETION = 5;
    public static final int POINTS_FOR_LEVEL_COMPLETE = 20;
    public static final int POINTS_TO_BUY_HINT = 100;

    public static final int TIMER_60 = 60;

    public static final int LIMIT_GAMES_PER_LEVEL = 5;

    public static final String SHARED_PREF_NAME = "wordmatch";

    /**
     * margin
     */
    public static final int _MARGIN = 7;
    public static final int ID_SOURCE_CELL_DELIMITER = 200;

    /**
     * Uppercase letters in order, 26 characters, so an index from 0 to 25, for example
     * randomVal(ALPHABETS.length()), selects exactly one letter.
     */
    public static final String ALPHABETS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public enum LABELS {
        LEVEL, WORD_LENGTH_PLAYED_SO_FAR, IS_RANDOM_LETTERS,
        OVERALLSCORE, RETURN_SCORE, RETURN_WORD_COUNT, YESNOIMAGEGAME;
    }

    public static final int CODE_RETURN_SCORE = 1001;
    public static final int CODE_RETURN_WORDS_PLAYED = 1002;

}
