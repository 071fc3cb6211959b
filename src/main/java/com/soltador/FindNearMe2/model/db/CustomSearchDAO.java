/*
 * Stores a list of address strings in tb_custom_search, inside the database that the DBManager
 * singleton opens, and reads them back as KeyLocationVO objects. The constructor gets the writable
 * database and adds an index on id. The table itself is created by DBManager.onCreate through
 * CREATE_TABLE. getInstance keeps one shared instance, and rows come back in id order, which is
 * insertion order.
 */
package com.soltador.FindNearMe2.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltador.FindNearMe2.model.vo.KeyLocationVO;

import java.util.ArrayList;

public class CustomSearchDAO {
	/**
	 * Only DBManager.onCreate runs this statement, and the index built in the constructor needs
	 * the table to exist already.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS tb_custom_search(id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)";
	private static final String CREATE_LOCATIONS_TABLE_INDEX = "CREATE INDEX IF NOT EXISTS index_id ON tb_custom_search(id)";
	private static final String GET_ALL_LOCATIONS = "SELECT id, address FROM tb_custom_search ORDER BY id";

	private SQLiteDatabase database;
	private Context context;
	private static CustomSearchDAO daoInstance;

	public CustomSearchDAO(Context context) {
		this.context = context;
		database = DBManager.getInstace(this.context).getWritableDatabase();
		database.execSQL(CREATE_LOCATIONS_TABLE_INDEX);
	}

	/**
	 * Walks the cursor from the first row until it is past the last one; on an empty table
	 * moveToFirst leaves it past the end, so an empty list is returned.
	 */
	public ArrayList<KeyLocationVO> getAllLocationList() {
		ArrayList<KeyLocationVO> locations = new ArrayList<KeyLocationVO>();
		Cursor cursor = database.rawQuery(GET_ALL_LOCATIONS, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			KeyLocationVO location = new KeyLocationVO();
			location.setId(cursor.getInt(0));
			location.setAddress(cursor.getString(1));
			locations.add(location);
			cursor.moveToNext();
		}
		cursor.close();
		return locations;
	}

	public long insertLocation(String address) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		return database.insert("tb_custom_search", null, values);
	}

	/**
	 * Returns true only if at least one row had this id, so an unknown id gives false.
	 */
	public boolean removeLocations(KeyLocationVO location) {
		return database.delete("tb_custom_search", "id=" + location.getId(),
				null) > 0;
	}

	public static CustomSearchDAO getInstance(Context context) {
		if (daoInstance == null) {
			daoInstance = new CustomSearchDAO(context);
		}
		return daoInstance;
	}

	/**
	 * Empties the table but keeps it. AUTOINCREMENT keeps counting, so new ids do not restart at
	 * 1.
	 */
	public void removeAllLocations() {
		
		database.execSQL("delete from tb_custom_search");
	
	}

}
