package com.symetra.wordmatch.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symetra.wordmatch.bean.Word;
import com.symetra.wordmatch.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Random;

public class SQLHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "wordmatch.db";
    private static final int DATABASE_VERSION = 1;

    public static final String _TABLE_MASTER = "wordmatch";
    /**
     * WORD is the primary key, so a duplicate word in the source file fails its insert and only
     * the first copy is kept.
     */
    public static final String _CREATE_TABLE_MASTER = "CREATE TABLE " + _TABLE_MASTER + " ("
            + FIELDS.WORD + " TEXT PRIMARY KEY,"
            + FIELDS.TYPE + " TEXT,"
            + FIELDS.DEFINITION + " TEXT,"
            + FIELDS.EXAMPLE1 + " TEXT,"
            + FIELDS.EXAMPLE2 + " TEXT,"
            + FIELDS.ISUSED + " INTEGER DEFAULT 0,"
            + FIELDS.LASTUSEDDATE + " NUMERIC DEFAULT 0)";

    private Context context;
    private Cursor cursor;
    private String cursorSql;

    public SQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    private void insertWordsIntoDB(SQLiteDatabase db) {
        insertWordsIntoDB(db, "wordsource.txt");
    }

    private void insertWordsIntoDB(SQLiteDatabase db, String fileName) {
        Util.log("Inisde insertWordsIntoDB()...");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));

            String line;
            while ((line = reader.readLine()) != null) {
                if (line == null || line.trim().length() <= 0)
                    continue;
                // Each line is "word@@@@type@@@@definition[@@@@example1[@@@@example2]]"; lines
                // with fewer than three fields are skipped.
                String word[] = line.trim().split("@@@@");
                if (word.length < 3)
                    continue;

                ContentValues contentValues = new ContentValues();
                // Words are stored uppercase, so lookups through isWordExists must pass uppercase
                // text to match.
                contentValues.put(FIELDS.WORD.toString(), word[0].trim().toUpperCase());
                contentValues.put(FIELDS.TYPE.toString(), word[1].trim());
                contentValues.put(FIELDS.DEFINITION.toString(), word[2].trim());

                if (word.length > 3) {
                    String w = word[3];
                    // A literal "null" in the file leaves the example column as SQL NULL.
                    if (w != null && !w.trim().equalsIgnoreCase("null"))
                        contentValues.put(FIELDS.EXAMPLE1.toString(), w.trim());
                }

                if (word.length > 4) {
                    String w1 = word[4];
                    if (w1 != null && !w1.trim().equalsIgnoreCase("null"))
                        contentValues.put(FIELDS.EXAMPLE2.toString(), w1.trim());
                }

                contentValues.put(FIELDS.ISUSED.toString(), 0);
                contentValues.put(FIELDS.LASTUSEDDATE.toString(), 0);

                db.insert(_TABLE_MASTER, null, contentValues);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_CREATE_TABLE_MASTER);
        insertWordsIntoDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the CREATE again on the existing table, so it depends on DATABASE_VERSION staying
        // at 1.
        onCreate(db);
    }


    public void makeWordRead(String word) {
        String query = "update " + _TABLE_MASTER + " set " + FIELDS.ISUSED + "=1, " + FIELDS.LASTUSEDDATE + "=" + new Date().getTime() + " where " + FIELDS.WORD + "=?";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(query, new Object[]{String.valueOf(word)});
    }

    public boolean isWordExists(String wordToCheck) {
        // Return 'TRUE' if the requested word exists in database.
        // else return 'FALSE'
        String selectQuery = "select * from " + _TABLE_MASTER + " where " + FIELDS.WORD + "=?";
        Cursor c = getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(wordToCheck)});
        boolean returnVal = c.moveToFirst();
        c.close();
        return returnVal;
    }


    /**
     * Synchronized, like close(): word queue threads share the one cursor field.
     */
    public synchronized Word getWord(int reqWordLen, int minWordLen, boolean isFinishedWordsAllowed) {
        Util.log("Inside getWord()");
        // Without finished words only unused rows are chosen; with them, a cursor over all matches
        // is opened once and reused by the calls for the same length range while it stays open.
        String sql = !isFinishedWordsAllowed ? "select * from " + _TABLE_MASTER + " where " + FIELDS.ISUSED + "=0 and " : "select * from " + _TABLE_MASTER + " where ";

        sql += " length(" + FIELDS.WORD + ")<=" + reqWordLen + " and length(" + FIELDS.WORD + ") >=" + minWordLen;

        if (!isFinishedWordsAllowed || cursor == null || cursor.isClosed() || !sql.equals(cursorSql)) {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            cursor = getReadableDatabase().rawQuery(sql, null);
            cursorSql = sql;
        }
        // With fewer than 10 unused words left, every word is marked unused and the query is run
        // once more; fewer than 10 words may still match the length range, and those are used.
        if (!isFinishedWordsAllowed && cursor.getCount() < 10) {
            cursor.close();
            // Too few unused words left: mark all words unused again
            getWritableDatabase().execSQL("update " + _TABLE_MASTER + " set " + FIELDS.ISUSED + "=0");

            cursor = getReadableDatabase().rawQuery(sql, null);
        }

        int randomNumber = 0;
        do {
            // nextInt throws if the cursor is empty, when no word matches the length range.
            randomNumber = new Random().nextInt(cursor.getCount()); // All SQL cursor rows start from 0 (zero)
        } while (!cursor.moveToPosition(randomNumber)); // If cursor does not move for any reason

        // Column order follows the CREATE statement: word, type, definition, example1, example2.
        String word = cursor.getString(0);

        Word wordObj = new Word(word,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4));

        // The cached cursor stays open for reuse; close() releases it.
        if (!isFinishedWordsAllowed) {
            cursor.close();
        }
        return wordObj;
    }

    @Override
    public synchronized void close() {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        super.close();
    }

    public enum FIELDS {
        WORD,
        TYPE,
        DEFINITION,
        EXAMPLE1,
        EXAMPLE2,
        ISUSED,
        LASTUSEDDATE
    }
}
