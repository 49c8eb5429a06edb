/*
 * SQLite store for two queues, analytics payloads and Airbreak notices, held in tables with the
 * same columns. The public methods add rows, count them, read the oldest rows in id order up to a
 * limit, and delete a closed id range. This lets a caller send a batch and then remove exactly the
 * range it sent.
 */
package com.teltevik.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.teltevik.Log;
import com.teltevik.analytics.Constants;
import com.teltevik.analytics.Constants.Database.AirbreakPayloadTable;
import com.teltevik.analytics.models.BasePayload;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics payloads and the Airbreak notices waiting to be sent, in two tables of the same
 * layout (id, payload).
 */
public class PayloadDatabase extends SQLiteOpenHelper {
	private static final String TAG = "PayloadDatabase";
	private static final String PAYLOAD_TABLE = "payload_table";

	private final JsonPayloadSerializer serializer = new JsonPayloadSerializer();

	public PayloadDatabase(Context context) {
		// The database file is named after the package constant. Raising the version constant
		// triggers onUpgrade.
		super(context, Constants.PACKAGE_NAME, null, Constants.Database.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : new String[] { PAYLOAD_TABLE, AirbreakPayloadTable.NAME }) {
			// Both tables are built from the Airbreak table's column definitions, so the
			// id/payload layout, and the column order the reads below rely on, are the same for
			// both.
			db.execSQL("CREATE TABLE " + table + " (" + AirbreakPayloadTable.Fields.Id.NAME + " " + AirbreakPayloadTable.Fields.Id.TYPE + ", "
					+ AirbreakPayloadTable.Fields.Payload.NAME + AirbreakPayloadTable.Fields.Payload.TYPE + ")");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops both tables and recreates them, so every queued row that was not yet
		// sent is lost.
		db.execSQL("DROP TABLE IF EXISTS " + PAYLOAD_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + AirbreakPayloadTable.NAME);
		onCreate(db);
	}

	private boolean add(String table, String payload) {
		ContentValues values = new ContentValues();
		values.put(AirbreakPayloadTable.Fields.Payload.NAME, payload);
		// insert returns -1 on failure, which this method turns into false.
		return getWritableDatabase().insert(table, null, values) != -1;
	}

	private long count(String table) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		try {
			// COUNT(*) always yields one row; an empty table gives 0.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private List<Pair<Long, String>> get(String table, int limit) {
		List<Pair<Long, String>> rows = new ArrayList<Pair<Long, String>>();
		// Oldest first by ascending id. The limit caps the rows read, so a limit of 0 returns
		// none.
		Cursor cursor = getReadableDatabase().query(table, AirbreakPayloadTable.FIELD_NAMES, null, null, null, null,
				AirbreakPayloadTable.Fields.Id.NAME + " ASC", String.valueOf(limit));
		try {
			while (cursor.moveToNext()) {
				// Column 0 is the id and column 1 the payload text, following the order of
				// FIELD_NAMES.
				rows.add(new Pair<Long, String>(cursor.getLong(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	private int remove(String table, long minId, long maxId) {
		try {
			// BETWEEN is inclusive at both ends: removing 5 to 7 deletes ids 5, 6 and 7 and
			// returns 3.
			return getWritableDatabase().delete(table, AirbreakPayloadTable.Fields.Id.NAME + " BETWEEN ? AND ?",
					new String[] { String.valueOf(minId), String.valueOf(maxId) });
		} catch (Throwable e) {
			Log.eToGaOnly(true, TAG, "Could not remove rows " + minId + "-" + maxId + " of " + table, e);
			// -1 tells callers the delete failed, as distinct from 0 rows matched.
			return -1;
		}
	}

	public boolean addPayload(String payload) {
		return add(PAYLOAD_TABLE, payload);
	}

	public long getRowCount() {
		return count(PAYLOAD_TABLE);
	}

	public boolean addAirbreakPayload(String payload) {
		return add(AirbreakPayloadTable.NAME, payload);
	}

	public long getAirbreakRowCount() {
		return count(AirbreakPayloadTable.NAME);
	}

	/**
	 * The oldest payloads first; a row that is no longer valid JSON is skipped.
	 */
	public List<Pair<Long, BasePayload>> getEvents(int limit) {
		List<Pair<Long, BasePayload>> events = new ArrayList<Pair<Long, BasePayload>>();
		// A row that fails to parse is logged and left out of the result but stays in the table.
		// It is only deleted when a later range removal covers its id.
		for (Pair<Long, String> row : get(PAYLOAD_TABLE, limit)) {
			try {
				events.add(new Pair<Long, BasePayload>(row.first, serializer.deserialize(row.second)));
			} catch (Throwable e) {
				Log.eToGaOnly(true, TAG, "Could not read payload " + row.first, e);
			}
		}
		return events;
	}

	public List<Pair<Long, String>> getAirbreakEvents(int limit) {
		return get(AirbreakPayloadTable.NAME, limit);
	}

	public int removeEvents(long minId, long maxId) {
		return remove(PAYLOAD_TABLE, minId, maxId);
	}

	public int removeAirbreakEvents(long minId, long maxId) {
		return remove(AirbreakPayloadTable.NAME, minId, maxId);
	}
}
