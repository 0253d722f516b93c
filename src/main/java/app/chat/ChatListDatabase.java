/*
 * Keeps a contact list in the SQLite file chat_db, separate from the message store, with one row
 * per email holding a full name and a profile image. addUser inserts a contact only after
 * isEmailAvailable finds no row with that email. getAllUsers returns a cursor over every stored
 * contact.
 */
package app.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChatListDatabase extends SQLiteOpenHelper {


    public ChatListDatabase(Context context) {
        super(context, "chat_db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // email has no UNIQUE constraint, so only the check in addUser keeps emails from
        // repeating.
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_list(id INTEGER PRIMARY KEY AUTOINCREMENT, full_name TEXT, image_profile TEXT, email TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public void addUser(String email, String fullName, String imageProfile) {

        ContentValues cv = new ContentValues();
        cv.put("full_name", fullName);
        cv.put("image_profile", imageProfile);
        cv.put("email", email);

        SQLiteDatabase db = this.getWritableDatabase();
        if (isEmailAvailable(email)) {
            long id = db.insert("chat_list", null, cv);

            if (id > 0) {

                Log.i("chat_list", "id :" + id);
            } else {

                Log.i("chat_list", "failed");
            }
        } else {

            // An existing email leaves its row as it is, so a changed name or image is not
            // written.
            Log.i("chat_list", "exist");
        }

    }

    public boolean isEmailAvailable(String email) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT email FROM chat_list WHERE email =?",
                new String[]{email});
        // Any matching row, even one, means the email is taken. The cursor is closed on both
        // return paths.
        if (cursor.getCount() > 0) {
            // same email exists
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public Cursor getAllUsers() {

        SQLiteDatabase db = this.getWritableDatabase();

        // The caller owns the returned cursor and must close it.
        return db.rawQuery("SELECT * FROM chat_list", null);
    }
}
