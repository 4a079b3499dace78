/*
 * Opens user.sqlite in the app's external files directory as schema version 1. onCreate builds
 * only tbl_favorite. tbl_mytrack is built separately through createMyTrackTable, which
 * UserData.checkTableMyTrack calls. Both tables have the same columns, with youtube_key as primary
 * key and add_date defaulting to the current date.
 */
package com.lanterix.btp.data.userdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanterix.btp.Debug;

/**
 * 사용자 data database
 * 
 */
public class UserDbHelper extends SQLiteOpenHelper {
	public UserDbHelper(Context context) {
		super(context, context.getExternalFilesDir(null) + "/user.sqlite", null, 1);
		String strPath = context.getExternalFilesDir(null).getPath();
		Debug.log("데이타 경로 : " + strPath);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String query = "CREATE TABLE tbl_favorite(";
		query += "youtube_key VARCHAR PRIMARY KEY";
		query += ", title VARCHAR";
		query += ", key VARCHAR";
		query += ", scale VARCHAR";
		query += ", genre VARCHAR";
		query += ", add_date DATETIME DEFAULT CURRENT_DATE";
		query += ", memo VARCHAR";
		query += ");";

		Debug.log(query);

		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops only tbl_favorite, so its rows are lost on a version change, while tbl_mytrack is
		// left in place.
		db.execSQL("DROP TABLE IF EXISTS tbl_favorite");
		this.onCreate(db);
	}
	
	/**
	 * MY곡 tbl_mytrack 테이블 생성
	 */	
	public void createMyTrackTable(SQLiteDatabase db, String strVersion) {
		String query = "CREATE TABLE tbl_mytrack(";
		query += "youtube_key VARCHAR PRIMARY KEY";
		query += ", title VARCHAR";
		query += ", key VARCHAR";
		query += ", scale VARCHAR";
		query += ", genre VARCHAR";
		query += ", add_date DATETIME DEFAULT CURRENT_DATE";
		query += ", memo VARCHAR";
		query += ");";

		Debug.log(query);

		db.execSQL(query);
	}
}
