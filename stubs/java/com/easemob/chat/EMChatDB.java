// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The messages of one chat user, kept in SQLite (one database per user), read in time order. */
class EMChatDB extends SQLiteOpenHelper {

    EMChatDB(Context context, String userName) {
        super(context, "easemob_" + userName + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (msg_id TEXT PRIMARY KEY, peer TEXT NOT NULL, time INTEGER NOT NULL,"
                + " direct TEXT NOT NULL, type TEXT NOT NULL, status TEXT NOT NULL, unread INTEGER NOT NULL,"
                + " sender TEXT, receiver TEXT, body TEXT, ext TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized void save(EMMessage message) {
        ContentValues values = new ContentValues();
        values.put("msg_id", message.msgId);
        values.put("peer", message.getUserName());
        values.put("time", message.msgTime);
        values.put("direct", message.direct.name());
        values.put("type", message.type.name());
        values.put("status", message.status.name());
        values.put("unread", message.unread ? 1 : 0);
        values.put("sender", message.from);
        values.put("receiver", message.to);
        values.put("body", message.bodyJson());
        values.put("ext", message.attributes.toString());
        getWritableDatabase().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized void markRead(String peer) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        getWritableDatabase().update("message", values, "peer = ?", new String[]{peer});
    }

    synchronized void delete(String peer) {
        if (peer == null) {
            getWritableDatabase().delete("message", null, null);
        } else {
            getWritableDatabase().delete("message", "peer = ?", new String[]{peer});
        }
    }

    /** Every stored message, oldest first. */
    synchronized List<EMMessage> loadAll() {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        Cursor cursor = getReadableDatabase().query("message", null, null, null, null, null, "time, rowid");
        try {
            while (cursor.moveToNext()) {
                EMMessage message = new EMMessage(EMMessage.Type.valueOf(text(cursor, "type")),
                        EMMessage.Direct.valueOf(text(cursor, "direct")));
                message.msgId = text(cursor, "msg_id");
                message.msgTime = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                message.status = EMMessage.Status.valueOf(text(cursor, "status"));
                message.unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread")) != 0;
                message.from = text(cursor, "sender");
                message.to = text(cursor, "receiver");
                try {
                    message.body = MessageBody.read(message.type, new JSONObject(text(cursor, "body")));
                    message.putAttributes(new JSONObject(text(cursor, "ext")));
                } catch (JSONException e) {
                    continue;
                }
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
