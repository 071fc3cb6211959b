/*
 * Saves places the user marks as favorites in the Favorite table of DBManager's database and reads
 * them back as FavoriteVo objects. insertFavorite maps a PlacesListItem to a row, and
 * getFavoriteApp lists rows newest first. deleteItem, deleteFavoritePlace and checkIsFavorite work
 * by row id or by place id. The column constants are shared by CREATE_TABLE, the inserts and the
 * cursor reads, but an existing database keeps its old columns, because CREATE TABLE IF NOT EXISTS
 * skips a table that is already there.
 */
package com.soltador.FindNearMe2.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltador.FindNearMe2.model.vo.ExtraObjectVO;
import com.soltador.FindNearMe2.model.vo.FavoriteVo;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;
import com.soltador.common.util.Logger;

import java.util.ArrayList;

public class FavoriteDAO {

	public final static String TABLE_NAME = "Favorite";
	public final static String _ID = "_id";
	public final static String PLACE = "place";
	public final static String ADDRESS = "address";
	public final static String IMGAE = "iconId";
	public final static String SEARCH_TYPE = "searchType";
	public final static String REFERNCE_ID = "referenceId";
	public final static String PLACE_ID = "placeId";
	public final static String MARKER_LATITUDE = "markerLatitude";
	public final static String MARKER_LOGITUDE = "markerLogitude";
	public final static String LATITUDE = "latitude";
	public final static String LOGITUDE = "logitude";
	public final static String DISTANCE = "distance";
	/**
	 * SQLite accepts TEXT(n) and DOUBLE(n) as type names but does not enforce the lengths.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ PLACE + " TEXT(225), " + ADDRESS + " TEXT(225), " + IMGAE
			+ " TEXT(100), " + PLACE_ID + " TEXT(100), " + SEARCH_TYPE
			+ " TEXT(100), " + MARKER_LATITUDE + " DOUBLE(50), "
			+ MARKER_LOGITUDE + " DOUBLE(50), " + LOGITUDE + " DOUBLE(50), "
			+ LATITUDE + " DOUBLE(50), " + REFERNCE_ID + " TEXT(225), "
			+ DISTANCE + " TEXT(50) )";
	SQLiteDatabase database;

	private static FavoriteDAO _instance;
	private int update;
	private long insert;
	private SearchType searchType;

	public FavoriteDAO(Context context) {
		database = DBManager.getInstace(context).getWritableDatabase();
	}

	public static FavoriteDAO getInstance(Context context) {
		if (_instance == null) {
			_instance = new FavoriteDAO(context);
		}
		return _instance;
	}

	/**
	 * Returns 0 when the row is stored and -1 when it is not. The row id, or -1, goes to insert.
	 * Exceptions are logged and count as a failed save.
	 */
	public int insertFavorite(PlacesListItem resultItem) {
		try {
			ContentValues values = new ContentValues();
			values.put(PLACE, resultItem.getTitleLabel());
			values.put(ADDRESS, resultItem.getAddressLabel());
			values.put(PLACE_ID, resultItem.getId());
			values.put(REFERNCE_ID, resultItem.getReference());
			// The extra must be an ExtraObjectVO. Any other type throws a ClassCastException,
			// which the catch below turns into -1.
			values.put(IMGAE, ((ExtraObjectVO) resultItem.getExtra()).iconResourceId);
			searchType = resultItem.getSearchType();
			// A null search type throws here, and the catch below counts that as a failed save.
			values.put(SEARCH_TYPE, searchType.toString());
			values.put(LATITUDE, resultItem.getLatitude());
			values.put(LOGITUDE, resultItem.getLongitude());
			insert = database.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Logger.print(e);
			insert = -1;
		}
		return insert == -1 ? -1 : 0;
	}

	public ArrayList<FavoriteVo> getFavoriteApp() {
		ArrayList<FavoriteVo> items = new ArrayList<FavoriteVo>();

		// Ordering by _ID descending puts the most recently inserted favorite first, since
		// AUTOINCREMENT ids only grow.
		Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + _ID + " DESC", null);
		// moveToFirst returns false for an empty table, so the loop is skipped and an empty list
		// is returned.
		if (c.moveToFirst()) {
			do {
				FavoriteVo item = new FavoriteVo();

				// Columns are found by name, so their order in CREATE_TABLE does not matter for
				// SELECT *.
				item.id = c.getInt(c.getColumnIndex(_ID));
				item.placeId = c.getString(c.getColumnIndex(PLACE_ID));
				item.referenceId = c.getString(c.getColumnIndex(REFERNCE_ID));
				item.place = c.getString(c.getColumnIndex(PLACE));
				item.address = c.getString(c.getColumnIndex(ADDRESS));
				item.icon = c.getString(c.getColumnIndex(IMGAE));
				item.searchType = c.getString(c.getColumnIndex(SEARCH_TYPE));
				item.latitude = c.getDouble(c.getColumnIndex(LATITUDE));
				item.logitude = c.getDouble(c.getColumnIndex(LOGITUDE));
				items.add(item);
			} while (c.moveToNext());
		}
		c.close();
		return items;
	}

	public void getSelectedItem(String _placeId) {
	}

	/**
	 * Deletes by primary key. The number of rows removed goes to update and is not returned.
	 */
	public void deleteItem(FavoriteVo item) {
		String[] args = { String.valueOf(item.id) };
		update = database.delete(TABLE_NAME, _ID + " = ?", args);
	}

	/**
	 * Removes every row with this place id, so duplicates saved by repeated insertFavorite calls
	 * all go at once.
	 */
	public void deleteFavoritePlace(String PlaceId) {
		String[] args = { PlaceId };
		update = database.delete(TABLE_NAME, PLACE_ID + " = ?", args);
	}

	/**
	 * Returns 1 if any row has this place id and 0 otherwise; a query that throws is caught and
	 * also gives 0.
	 */
	public int checkIsFavorite(String PlaceId) {
		boolean isFavoriteSearchTaskItem = false;
		try {
			Cursor c = database.query(TABLE_NAME, new String[] { _ID }, PLACE_ID + "=?", new String[] { PlaceId }, null, null, null, null);
			System.out.println(c.getCount());
			if (c.getCount() > 0) {
				isFavoriteSearchTaskItem = true;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFavoriteSearchTaskItem == false ? 0 : 1;
	}
}
