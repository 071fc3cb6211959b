/*
 * Reads and edits the keyword table in the prebuilt database file that DBManager copies from
 * assets. It opens that file directly through openDataBase, so the file must already be at the
 * helper's path before the constructor runs. getAllKeyList returns keywords, optionally filtered
 * by substring and sorted by use count. insertKeyword and updateKeyword raise the counts that
 * drive that order.
 */
package com.soltador.FindNearMe2.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soltador.FindNearMe2.AppConstants;
import com.soltador.FindNearMe2.model.vo.KeyWordVO;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.foursquare.FoursquareService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class KeyWordsDAO {
	private static final String KEYWORD_DATABASE_TABLE = "keyword";

	String allKeywordsQuery = "SELECT id, name, useCount, isUserAdded FROM "
			+ KEYWORD_DATABASE_TABLE + " ORDER BY lower(trim(name)) ASC";

	/**
	 * The search text is bound as a parameter and wrapped in % on both sides, so "caf" matches any
	 * name containing it, and LIKE in SQLite ignores ASCII case.
	 */
	String searchKeywordsQuery = "SELECT id, name, useCount, isUserAdded FROM "
			+ KEYWORD_DATABASE_TABLE
			+ " WHERE name LIKE '%' || ? || '%' ORDER BY lower(trim(name)) ASC";
	private SQLiteDatabase database;
	private Context context;
	private static KeyWordsDAO _instance;

	public KeyWordsDAO(Context context) {
		this.context = context;
		open();
	}

	public KeyWordsDAO open() throws SQLException {
		DBManager dbHelper = new DBManager(context);
		dbHelper.openDataBase();
		database = dbHelper.getMyDataBase();
		return this;
	}

	public ArrayList<KeyWordVO> getAllKeyList(String searchText) {
		ArrayList<KeyWordVO> keywords = new ArrayList<KeyWordVO>();
		Cursor cursor;
		if (TextUtils.isEmpty(searchText)) {
			cursor = database.rawQuery(allKeywordsQuery, null);
		} else {
			cursor = database.rawQuery(searchKeywordsQuery,
					new String[] { searchText });
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			KeyWordVO keyword = new KeyWordVO();

			keyword.id = cursor.getInt(cursor.getColumnIndex("id"));
			keyword.name = cursor.getString(cursor.getColumnIndex("name"));
			keyword.useCount = cursor.getLong(cursor.getColumnIndex("useCount"));
			keyword.isUserAdded = cursor.getLong(cursor
					.getColumnIndex("isUserAdded"));

			// The search type is set only when the Foursquare flag is on and the service supports
			// the name; otherwise the object keeps its default.
			if (AppConstants.isFoursquareSearchEnabled
					&& FoursquareService.isSupported(keyword.name)) {
				keyword.searchType = SearchType.FOURSQUARE;
			}

			keyword.isUserDefined = keyword.isUserAdded > 0 ? true : false;
			keywords.add(keyword);
			cursor.moveToNext();
		}
		cursor.close();

		// Most used keywords first
		Collections.sort(keywords, new Comparator<KeyWordVO>() {
			public int compare(KeyWordVO l, KeyWordVO r) {
				return l.useCount > r.useCount ? -1 : (l.useCount == r.useCount ? 0
						: 1);
			}
		});

		return keywords;
	}

	public long insertKeyword(String keyword) {
		ContentValues values = new ContentValues();
		values.put("name", keyword);
		// Starting at 1000 ranks a user-added keyword ahead of keywords with fewer uses in
		// getAllKeyList.
		values.put("useCount", 1000);
		values.put("isUserAdded", 1);
		return database.insert("keyword", null, values);
	}

	public void updateKeyword(int keywordId) 			
	{
		try {
			database.execSQL("Update keyword SET useCount = useCount + 1 WHERE id =?",
					new String[] { String.valueOf(keywordId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean removeKeyword(KeyWordVO keyword) {

		return database.delete(KEYWORD_DATABASE_TABLE, "id=" + keyword.id, null) > 0;
	}

	public static KeyWordsDAO getInstance(Context context) {
		if (_instance == null) {
			_instance = new KeyWordsDAO(context);
		}
		return _instance;
	}
}
