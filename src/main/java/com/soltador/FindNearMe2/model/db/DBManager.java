package com.soltador.FindNearMe2.model.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.soltador.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper for FindNearMeDB_V3.db. The favorite and custom-search tables are created in onCreate.
 * The file can also be replaced by the copy bundled in assets.
 */
public class DBManager extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "FindNearMeDB_V3.db";
	/**
	 * copyDataBase, databaseExist and openDataBase use this path directly. The constructor takes it
	 * from the folder where the helper stores DATABASE_NAME, so it matches Splash's copy.
	 */
	private final String DATABASE_PATH;
	private static final String TAG = "TEST_DB";
	Context context;

	private final static int DATABASE_VERSION = 2;
	private SQLiteDatabase myDataBase;
	private static DBManager _dbManager;

	public static DBManager getInstace(Context context) {
		if (_dbManager == null) {
			_dbManager = new DBManager(context.getApplicationContext());
		}
		return _dbManager;
	}

	DBManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(DATABASE_NAME);

		// Path to the just created empty db
		String outFileName = DATABASE_PATH + DATABASE_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * The asset is copied only when no file exists yet. An existing file is kept even if the
	 * bundled copy differs.
	 */
	public void createDataBase() throws IOException {

		boolean dbExist = databaseExist();

		if (dbExist) {
			Log.d(TAG, "Db exist");
		} else {
			// Opening through the helper first creates the databases directory and an empty file,
			// so FileOutputStream has a place to write. It is closed again before the copy
			// overwrites that file.
			this.getWritableDatabase();
			close();
			try {

				copyDataBase();

			} catch (IOException e) {

				// A copy failure surfaces as an unchecked Error, not as an IOException.
				throw new Error("Error copying database");
			}
		}
	}

	public boolean databaseExist() {

		File dbFile = new File(DATABASE_PATH + DATABASE_NAME);

		return dbFile.exists();
	}

	/**
	 * Null until openDataBase has run.
	 */
	public SQLiteDatabase getMyDataBase() {
		return myDataBase;
	}

	/**
	 * SQL errors are logged and swallowed, so a failed CREATE leaves that table missing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(FavoriteDAO.CREATE_TABLE);
			db.execSQL(CustomSearchDAO.CREATE_TABLE);
		} catch (SQLException e) {
			Logger.print(e);
		}
	}

	/**
	 * Only image_filter is dropped. Favorite and tb_custom_search survive because their CREATE
	 * statements use IF NOT EXISTS.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS image_filter");
		onCreate(db);
	}

	/**
	 * Opens the file by path without the helper's version checks. The handle is kept in myDataBase
	 * and closed by close().
	 */
	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = DATABASE_PATH + DATABASE_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

}
