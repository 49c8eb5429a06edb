package com.lanrino.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local chat database, which the public chat screens open. It holds no table of theirs.
 */
public class ChatCache extends SQLiteOpenHelper {

	public ChatCache(Context context) {
		super(context, "chat_cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
