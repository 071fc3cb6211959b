/*
 * Keeps addresses with latitude and longitude in tb_location_change in locations.db, opened
 * through the DBLocationChangeManager singleton. The constructor calls open before adding the
 * index on id, because the index needs the database handle. Rows come back as LocationVO objects
 * in id order, each with a combined "lat,lng" string built from the stored values.
 */
package com.soltador.FindNearMe2.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soltador.FindNearMe2.model.vo.LocationVO;

import java.util.ArrayList;

public class LocationChangeDAO {

	private static final String CREATE_LOCATIONS_TABLE_INDEX = "CREATE INDEX IF NOT EXISTS index_id ON tb_location_change(id)";
	private static final String GET_ALL_LOCATIONS = "SELECT id, address, lat, lng FROM tb_location_change ORDER BY id";
	private SQLiteDatabase database;
	private Context context;

	private static LocationChangeDAO daoInstance;

	public LocationChangeDAO(Context context) {
		this.context = context;
		open();
		database.execSQL(CREATE_LOCATIONS_TABLE_INDEX);
	}

	public ArrayList<LocationVO> getAllLocationList() {
		ArrayList<LocationVO> locations = new ArrayList<LocationVO>();
		Cursor cursor = database.rawQuery(GET_ALL_LOCATIONS, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LocationVO location = new LocationVO();
			location.setId(cursor.getInt(0));
			// Indexes 0 to 3 follow the column list in GET_ALL_LOCATIONS, so reordering that query
			// would shuffle these fields.
			location.setFormatedAddress(cursor.getString(1));
			location.setLat(cursor.getDouble(2));
			location.setLng(cursor.getDouble(3));
			// For example, lat 40.5 and lng -3.7 give "40.5,-3.7".
			location.setLatLng(location.getLat() + "," + location.getLng());
			locations.add(location);
			cursor.moveToNext();
		}
		cursor.close();
		return locations;
	}

	public long insertLocation(LocationVO location) {
		ContentValues values = new ContentValues();
		values.put("address", location.getFormatedAddress());
		values.put("lat", location.getLat());
		values.put("lng", location.getLng());
		return database.insert("tb_location_change", null, values);
	}

	public LocationChangeDAO open() throws SQLException {
		DBLocationChangeManager dbHelper = DBLocationChangeManager
				.getInstace(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public boolean removeLocations(LocationVO location) {
		return database.delete("tb_location_change", "id=" + location.getId(),
				null) > 0;
	}

	public static LocationChangeDAO getInstance(Context context) {
		if (daoInstance == null) {
			daoInstance = new LocationChangeDAO(context);
		}
		return daoInstance;
	}

	/**
	 * Deletes every row but keeps the table and its index.
	 */
	public void removeAllLocations() {
		database.execSQL("delete from tb_location_change");		
		
	}

}
