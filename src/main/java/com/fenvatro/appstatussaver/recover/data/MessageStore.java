/*
 * Keeps captured messages in the messages table of messages.db and answers the reads the screens
 * need. add compares the text with the sender's newest row before inserting. senders picks each
 * sender's newest row for a package. conversation returns one sender's rows in order. All reads go
 * through query, which maps the five COLUMNS by position into Message objects. The helper holds
 * the application context, not the caller's.
 */
package com.fenvatro.appstatussaver.recover.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The captured messenger messages: one SQLite table holding package, sender, text and post time.
 * Every statement passes its values as parameters.
 */
public class MessageStore extends SQLiteOpenHelper {

    /** One stored message. */
    public static final class Message {
        public final long id;
        public final String pkg;
        public final String sender;
        public final String text;
        public final long time;

        Message(long id, String pkg, String sender, String text, long time) {
            this.id = id;
            this.pkg = pkg;
            this.sender = sender;
            this.text = text;
            this.time = time;
        }
    }

    /**
     * The order here is the order query reads by index: 0 id, 1 package, 2 sender, 3 text, 4 time.
     */
    private static final String COLUMNS = "_id, package, sender, text, time";

    public MessageStore(Context context) {
        super(context.getApplicationContext(), "messages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL,"
                + " sender TEXT NOT NULL, text TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a message unless it repeats the sender's last text: the messenger posts the same
     * notification again when it updates it. Returns the row id, or -1 when nothing was stored.
     */
    public long add(String pkg, String sender, String text, long time) {
        // Ties on time go to the higher _id, so the most recently inserted row counts as last.
        // Example: rows "hi" and then "ok" at equal times; a new "ok" is skipped, while a new "hi"
        // is stored.
        List<Message> last = query("SELECT " + COLUMNS + " FROM messages WHERE package = ? AND sender = ?"
                + " ORDER BY time DESC, _id DESC LIMIT 1", pkg, sender);
        if (!last.isEmpty() && last.get(0).text.equals(text)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("package", pkg);
        values.put("sender", sender);
        values.put("text", text);
        values.put("time", time);
        return getWritableDatabase().insert("messages", null, values);
    }

    /** Each sender's latest message for the package, newest first. */
    public List<Message> senders(String pkg) {
        // The correlated subquery finds, for each row's package and sender, the id of that pair's
        // newest row. The outer query keeps only rows whose id matches, so each sender appears
        // once. Example: A at times 5 and 9 and B at 7 give A's row at 9 first, then B's row at 7.
        return query("SELECT " + COLUMNS + " FROM messages m WHERE package = ? AND _id ="
                + " (SELECT _id FROM messages WHERE package = m.package AND sender = m.sender"
                + " ORDER BY time DESC, _id DESC LIMIT 1) ORDER BY time DESC", pkg);
    }

    /** The sender's messages for the package, oldest first. */
    public List<Message> conversation(String pkg, String sender) {
        return query("SELECT " + COLUMNS + " FROM messages WHERE package = ? AND sender = ?"
                + " ORDER BY time, _id", pkg, sender);
    }

    public void delete(long id) {
        getWritableDatabase().delete("messages", "_id = ?", new String[] {String.valueOf(id)});
    }

    private List<Message> query(String sql, String... args) {
        List<Message> messages = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                messages.add(new Message(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getLong(4)));
            }
        }
        return messages;
    }
}
