/*
 * Stores chat messages in one SQLite table in the database file chat__db. insertMessage adds one
 * row per message, holding sender, recipient, text, time and date as plain strings. getMessages
 * returns a cursor over every row where the given name is either the sender or the recipient.
 */
package app.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChatDatabase extends SQLiteOpenHelper {


    public ChatDatabase(Context context) {
        super(context, "chat__db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time and date are TEXT, so any ordering or comparison on them is by string, not by
        // calendar value.
        db.execSQL("CREATE TABLE IF NOT EXISTS chat(id INTEGER PRIMARY KEY AUTOINCREMENT, user_from TEXT, user_to TEXT, message TEXT, time TEXT, date TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public void insertMessage(String from, String to, String message, String time, String date) {

        ContentValues cv = new ContentValues();
        cv.put("user_from", from);
        cv.put("user_to", to);
        cv.put("message", message);
        cv.put("time", time);
        cv.put("date", date);

        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id, or -1 on failure. Either result is only logged, and the
        // caller is not told.
        long id = db.insert("chat", null, cv);

        if (id > 0) {

            Log.i("chat", "id :" + id);
        } else {

            Log.i("chat", "failed" + id);
        }

    }

    public Cursor getMessages(String name) {


        String query = "SELECT * FROM chat WHERE user_from=? OR user_to=?";

        SQLiteDatabase db = this.getWritableDatabase();

        // The same name is bound to both placeholders, and String.valueOf turns a null name into
        // the text null. The caller owns the returned cursor and must close it.
        return db.rawQuery(query, new String[]{String.valueOf(name), String.valueOf(name)});
    }
}
