/*
 * SQLite store in chat.db with two tables: message bodies keyed by message id, and one image per
 * conversation pair. The methods each open the database through the helper and do one query or
 * write. Writes replace on key conflict, so saving again overwrites instead of failing.
 */
package com.lanrino.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrino.classes.ChatModel;

/** The local chat store: decrypted message texts by message id, and each conversation's image. */
public class ChatCache extends SQLiteOpenHelper {

	public ChatCache(Context context) {
		// Schema version 1; onCreate makes both tables the first time the database is opened.
		super(context, "chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE messages (id TEXT PRIMARY KEY, body TEXT)");
		// The key is the ordered pair, so (a, b) and (b, a) are separate rows with separate
		// images.
		db.execSQL("CREATE TABLE conversations (first TEXT, second TEXT, image TEXT, PRIMARY KEY (first, second))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isMessageSaved(String id) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM messages WHERE id = ?", new String[] { id });
		// True when at least one row matched the id.
		boolean saved = cursor.moveToFirst();
		cursor.close();
		return saved;
	}

	public ChatModel getMessage(String id) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT body FROM messages WHERE id = ?", new String[] { id });
		ChatModel model = new ChatModel();
		model.setId(id);
		// A missing id yields an empty body, not null, so only isMessageSaved can tell missing
		// from empty.
		model.setBody(cursor.moveToFirst() ? cursor.getString(0) : "");
		cursor.close();
		return model;
	}

	public void saveMessage(ChatModel model) {
		ContentValues values = new ContentValues();
		values.put("id", model.getId());
		values.put("body", model.getBody());
		// Saving an id that already exists replaces its body.
		getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteMessageById(String id) {
		getWritableDatabase().delete("messages", "id = ?", new String[] { id });
	}

	public void updateConversationImage(String first, String second, String image) {
		ContentValues values = new ContentValues();
		values.put("first", first);
		values.put("second", second);
		values.put("image", image);
		// Replaces the image of an existing pair, or adds the pair.
		getWritableDatabase().insertWithOnConflict("conversations", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
