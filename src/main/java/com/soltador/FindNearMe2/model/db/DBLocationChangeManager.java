/*
 * Opens the separate locations.db file that holds tb_location_change, the table LocationChangeDAO
 * reads and writes. getInstace keeps one helper built from the application context, so the static
 * field does not hold a caller's activity. onCreate builds the table when the file is first made,
 * and onUpgrade drops and rebuilds it, losing every stored row.
 */
package com.soltador.FindNearMe2.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBLocationChangeManager extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "locations.db";
	/**
	 * Raising this number makes the helper call onUpgrade, which drops the table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String CREATE_LOCATION_TABLE_STATEMENT = "CREATE TABLE IF NOT EXISTS tb_location_change (id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, lat TEXT, lng TEXT)";
	private static DBLocationChangeManager _dbLocationManager;
	Context context;

	public static DBLocationChangeManager getInstace(Context context) {
		if (_dbLocationManager == null) {
			_dbLocationManager = new DBLocationChangeManager(
					context.getApplicationContext());
		}
		return _dbLocationManager;
	}

	public DBLocationChangeManager(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_LOCATION_TABLE_STATEMENT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DBLocationChangeManager.class.getSimpleName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS tb_location_change");
		onCreate(db);
	}

}
