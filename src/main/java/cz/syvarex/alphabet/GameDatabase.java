/*
 * Wraps a SQLite database with two tables: a code table of named settings, each kept as text with
 * a data-type tag, and a scores table of nick, score, date and version rows. The constructor opens
 * the database for writing at once, and close nulls both fields, so any query after close throws.
 * putSetting writes a value's text form with its tag, and getSetting reads the tag back to rebuild
 * a Long, Integer, Date, Boolean or String. insertScore appends score rows and getTopScores reads
 * back the highest hundred.
 */
package cz.syvarex.alphabet;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

public class GameDatabase {
    private GameDatabase.OpenHelper helper;
    private SQLiteDatabase database;
    private Context context;

    public GameDatabase(Context context) {
        this.context = context;
        this.helper = new GameDatabase.OpenHelper(context);
        this.database = this.helper.getWritableDatabase();
    }

    /**
     * Exceptions are swallowed, so a second call, when the fields are already null, returns
     * quietly without reaching releaseMemory.
     */
    public void close() {
        try {
            this.database.close();
            this.helper.close();
            this.database = null;
            this.helper = null;
            SQLiteDatabase.releaseMemory();
        } catch (Exception e) {
        }

    }

    /**
     * Reads the first row with this codeName and converts codeValue by its type tag, matched
     * case-insensitively after trimming. An absent name returns defaultValue; an empty stored
     * value gives 0 for long and int, null for date and false for boolean. A non-numeric value
     * under a numeric or date tag throws NumberFormatException. For example the seeded row
     * ('level1', '0', 'int') yields Integer 0.
     */
    public Object getSetting(String name, Object defaultValue) {
        boolean found = false;
        String codeValue = "";
        String dataType = "";
        String sql = "SELECT * FROM code WHERE codeName = ?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{String.valueOf(name)});
        if(cursor.moveToFirst()) {
            found = true;
            codeValue = cursor.getString(cursor.getColumnIndex("codeValue"));
            dataType = cursor.getString(cursor.getColumnIndex("codeDataType"));
        }
        cursor.close();

        if(!found) {
            return defaultValue;
        } else if(dataType.toLowerCase().trim().equals("long")) {
            return codeValue.equals("")?Long.valueOf(0L):Long.parseLong(codeValue);
        } else if(dataType.toLowerCase().trim().equals("int")) {
            return codeValue.equals("")?Integer.valueOf(0):Integer.parseInt(codeValue);
        } else if(dataType.toLowerCase().trim().equals("date")) {
            return codeValue.equals("")?null:new Date(Long.parseLong(codeValue));
        } else {
            // Any tag other than the four known ones returns the stored text unchanged.
            return dataType.toLowerCase().trim().equals("boolean")?(codeValue.equals("")? Boolean.FALSE:Boolean.valueOf(Boolean.parseBoolean(codeValue))):codeValue;
        }
    }

    /**
     * Returns at most 100 entries, highest score first, and an empty list when the table is empty.
     * Each loop step moves the cursor one row, so after moveToFirst the loop visits exactly
     * getCount rows.
     */
    ArrayList<BonusTracker.ScoreEntry> getTopScores() {
        ArrayList<BonusTracker.ScoreEntry> scores = new ArrayList<>();
        String sql = "SELECT * FROM scores ORDER BY score DESC LIMIT 100";
        Cursor cursor = this.database.rawQuery(sql, null);
        if(cursor.moveToFirst()) {
            for(int i = 0; i < cursor.getCount(); ++i) {
                BonusTracker.ScoreEntry score = new BonusTracker.ScoreEntry();
                score.nick = cursor.getString(cursor.getColumnIndex("nick"));
                score.score = cursor.getInt(cursor.getColumnIndex("score"));
                score.date = cursor.getString(cursor.getColumnIndex("date"));
                score.version = cursor.getString(cursor.getColumnIndex("version"));
                scores.add(score);
                cursor.move(1);
            }
        }

        cursor.close();
        return scores;
    }

    void insertScore(String nick, Integer score, String date, String version) {
        try {
            String sql = "INSERT INTO scores (nick, score, date, version) VALUES(?,?,?,?)";
            // Every argument is bound as its String.valueOf text, so a null nick is stored as the
            // text "null"; any database error is swallowed and no row is added.
            this.database.execSQL(sql, new Object[]{String.valueOf(nick), String.valueOf(score), String.valueOf(date), String.valueOf(version)});
        } catch (Exception e) {
        }

    }

    /**
     * Updates codeValue when a row with this name exists, otherwise inserts one with the given
     * tag; an update keeps the row's existing codeDataType. Dates are stored as epoch
     * milliseconds, so new Date(1000) becomes "1000", which getSetting parses back; every other
     * type uses String.valueOf. dataType must not be null, and a value under the date tag must be
     * a Date or the cast throws.
     */
    public void putSetting(String name, Object value, String dataType) {
        String sql = "SELECT * FROM code WHERE codeName = ?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{String.valueOf(name)});
        String valueForSQL = null;
        if(!dataType.toLowerCase().trim().equals("long") && !dataType.toLowerCase().trim().equals("int")) {
            if(dataType.toLowerCase().trim().equals("date")) {
                Date date = (Date)value;
                valueForSQL = String.valueOf(date.getTime());
            } else if(dataType.toLowerCase().trim().equals("boolean")) {
                valueForSQL = String.valueOf(value);
            } else {
                valueForSQL = String.valueOf(value);
            }
        } else {
            valueForSQL = String.valueOf(value);
        }

        // Errors from the update are swallowed, while errors from the insert reach the caller.
        if(cursor.getCount() > 0) {
            try {
                this.database.execSQL("update code set codeValue = ? where codeName = ?", new Object[]{valueForSQL, String.valueOf(name)});
            } catch (Exception e) {
            }
        } else {
            sql = "INSERT INTO code (codeName, codeValue, codeDataType) VALUES(?,?,?)";
            this.database.execSQL(sql, new Object[]{String.valueOf(name), valueForSQL, dataType});
        }
        cursor.close();
    }

    /**
     * Schema version 3: onCreate builds both tables on a fresh install and seeds level1 as int 0,
     * while onUpgrade from any version below 3 only adds the scores table and leaves existing
     * settings as they are.
     */
    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, "gameDataXX13.db", null, 3);
        }

        public void onCreate(SQLiteDatabase db) {
            String sql = "CREATE TABLE IF NOT EXISTS code(id INTEGER PRIMARY KEY, codeName TEXT, codeValue INTEGER, codeDataType TEXT)";
            db.execSQL(sql);
            String sql2 = "INSERT INTO code (codeName, codeValue, codeDataType) VALUES(\'level1\',\'0\',\'int\')";
            db.execSQL(sql2);
            String sqlScores = "CREATE TABLE IF  NOT EXISTS scores(id INTEGER PRIMARY KEY, nick TEXT, score INTEGER, date text, version text)";
            db.execSQL(sqlScores);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if(oldVersion < 3) {
                String sqlScores = "CREATE TABLE IF  NOT EXISTS scores(id INTEGER PRIMARY KEY, nick TEXT, score INTEGER, date text, version text)";
                db.execSQL(sqlScores);
            }

        }
    }
}
