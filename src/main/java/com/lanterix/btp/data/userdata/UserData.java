/*
 * Stores a user's favorite tracks and "my" tracks in two SQLite tables, tbl_favorite and
 * tbl_mytrack, through one UserDbHelper. newInstance must run before getInstance, which throws
 * while the static instance is still null, and newInstance also tries to create tbl_mytrack. Each
 * method opens the database from the helper, maps rows to Track objects by column position, and
 * matches tracks by their encoded youtube key. Add and remove methods close the database before
 * returning, while the query methods close only their cursor.
 */
package com.lanterix.btp.data.userdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;

import com.lanterix.btp.Debug;
import com.lanterix.btp.data.DES;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.model.TrackFilter;

import java.util.ArrayList;

/**
 * 로컬에 사용자 data 를 생성 및 수정
 *
 */
public class UserData {
	
	/**
	 * Shared object set by newInstance; each newInstance call replaces it with a new object and a
	 * new helper.
	 */
	public static UserData instance = null;
	
	Context mContext;
	/**
	 * Every method returns null or false when this is null. addFavoriteTrack replaces it after a
	 * read-only error.
	 */
	UserDbHelper userDbHelper = null;
	
	public UserData(Context context) {
		mContext = context;
		userDbHelper = new UserDbHelper(mContext);
	}
	
	public static UserData newInstance(Context context) {
		instance = new UserData(context);
		// Runs the tbl_mytrack creation on every call; checkTableMyTrack prints and drops any
		// error, such as the table already existing.
		instance.checkTableMyTrack();
		
		return instance;
	}
	
	public static UserData getInstance() throws SQLException {
		
		if (instance == null) {
			// Signals that newInstance has not run yet; the SQLException carries no message.
			throw new SQLException();
		}

		return instance;
	}
	
	/**
	 * 즐겨찾기 곡 조회.
	 */
	public ArrayList<Track> getFavoriteTracks() {
		
		// A null return means there is no helper, while an empty table gives an empty list.
		if (userDbHelper == null)
			return null;

		SQLiteDatabase db = userDbHelper.getWritableDatabase();
		
		ArrayList<Track> arrTrack = new ArrayList<Track>();

		String query = "SELECT title, key, scale, genre, youtube_key ";
		query += "FROM tbl_favorite ";
		query += "ORDER BY title ";
		query += ";";
		
		Debug.log(query);

		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();

		// Loops getCount times, stepping with moveToNext; with zero rows the body never runs.
		for (int idx = 0; idx < cursor.getCount(); idx++) {
			Track track = new Track();

			// Columns are read by index, so they must keep the SELECT order: 0 title, 1 key, 2
			// scale, 3 genre, 4 youtube_key.
			track.title = cursor.getString(0);
			track.key = cursor.getString(1);
			track.scale = cursor.getString(2);
			track.genre = cursor.getString(3);
			track.youtubeKeyEnc = cursor.getString(4);
			// Marks each row as a favorite; getMyTracks sets TRACK_MYTRACK instead.
			track.category = Track.TRACK_FAVORITE;

			arrTrack.add(track);
			cursor.moveToNext();
		}

		cursor.close();

		return arrTrack;
	}

	/**
	 * 즐겨찾기 곡 추가
	 * 
	 * @param list
	 *            즐겨찾기할 곡 리스트
	 */
	public boolean addFavoriteTrack(ArrayList<Track> list) {

		if (userDbHelper == null)
			return false;

		SQLiteDatabase db = userDbHelper.getWritableDatabase();

		// Rows are inserted one by one with no transaction, so a failure leaves the earlier rows
		// stored.
		for (Track track : list) {
			try {
				ContentValues row = new ContentValues();
				row.put("title", track.title);
				row.put("key", track.key);
				row.put("scale", track.scale);
				row.put("genre", track.genre);
				row.put("youtube_key", track.youtubeKeyEnc);
				// insertOrThrow raises SQLiteConstraintException when the youtube_key, the table's
				// primary key, already exists.
				db.insertOrThrow("tbl_favorite", null, row);
			} catch (SQLiteConstraintException sqle) {
				Debug.log(String.format("%s/%s/%s 존재.", track.title,
						track.getYoutubeKey(), track.youtubeKeyEnc));
				sqle.printStackTrace();

				db.close();
				// A duplicate stops the whole batch with false, and the tracks after it are not
				// inserted.
				return false;
			} catch (SQLiteReadOnlyDatabaseException sqlRoe) {
				sqlRoe.printStackTrace();
				
				db.close();
				
				// The retry opens the database through this new helper instead of the one that
				// reported read-only.
				userDbHelper = new UserDbHelper(mContext);
				// The rows before this one are stored: a fresh handle adds this one and the rest.
				return this.addFavoriteTrack(new ArrayList<Track>(list.subList(list.indexOf(track), list.size())));
			}
		}

		db.close();

		return true;
	}

	/**
	 * 즐겨찾기 곡 삭제
	 * 
	 * @param list
	 *            즐겨찾기 삭제할 곡 리스트
	 */
	public boolean removeFavoriteTrack(ArrayList<Track> list) {

		if (userDbHelper == null)
			return false;

		SQLiteDatabase db = userDbHelper.getWritableDatabase();
		for (Track track : list) {
			try {
				// A key with no row deletes nothing and still counts as success. A null
				// youtubeKeyEnc is formatted as the text "null".
				db.delete("tbl_favorite", "youtube_key=?", new String[] { String.format("%s", track.youtubeKeyEnc) });
			} catch (SQLiteConstraintException sqle) {
				Debug.log(String.format("%s/%s/%s 삭제 실패.", track.title, track.getYoutubeKey(), track.youtubeKeyEnc));
				sqle.printStackTrace();
				db.close();
				return false;
			}
		}

		db.close();
		return true;
	}

	/**
	 * 즐겨찾기 여부 확인
	 * 
	 * @return 즐겨찾기 여부 (true or false)
	 */
	public boolean isFavoriteTrack(Track track) {
		boolean isFavorite = false;

		if (userDbHelper == null)
			return false;

		SQLiteDatabase db = userDbHelper.getWritableDatabase();

		String query = "SELECT count(*) ";
		query += "FROM tbl_favorite ";
		query += "WHERE youtube_key = ?";
		query += ";";

		// String.valueOf turns a null encoded key into the text "null", so the query never gets a
		// null argument.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(track.youtubeKeyEnc) });
		cursor.moveToFirst();

		// count(*) returns a single row, and the result is true when at least one row matches.
		if (cursor.getCount() > 0) {
			int count = cursor.getInt(0);
			isFavorite = (count > 0);
		}

		cursor.close();
		return isFavorite;
	}
	
	/**
	 * tbl_mytrack 테이블 확인
	 */
	public void checkTableMyTrack() {
		try {
			SQLiteDatabase db = userDbHelper.getWritableDatabase();
			// CREATE TABLE has no IF NOT EXISTS, so it succeeds only when the table is missing;
			// otherwise it throws into the catch. The version string is not read.
			userDbHelper.createMyTrackTable(db, "");
			
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * MY곡 조회
	 * 
	 * @param param 현재 사용하지 않음
	 */
	public ArrayList<Track> getMyTracks(TrackFilter param) {
		// param is never read, and all rows come back sorted by title.
		if (userDbHelper == null)
			return null;

		SQLiteDatabase db = userDbHelper.getWritableDatabase();
		
		ArrayList<Track> arrTrack = new ArrayList<Track>();

		String query = "SELECT title, key, scale, genre, youtube_key ";
		query += "FROM tbl_mytrack ";
		query += "ORDER BY title ";
		query += ";";
		
		Debug.log(query);

		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();

		for (int idx = 0; idx < cursor.getCount(); idx++) {
			Track track = new Track();

			track.title = cursor.getString(0);
			track.key = cursor.getString(1);
			track.scale = cursor.getString(2);
			track.genre = cursor.getString(3);
			track.youtubeKeyEnc = cursor.getString(4);
			track.category = Track.TRACK_MYTRACK;

			arrTrack.add(track);
			cursor.moveToNext();
		}

		cursor.close();

		return arrTrack;
	}
	
	/**
	 * MY곡 추가
	 * 
	 * @param oTrack
	 *            추가할 곡
	 */
	public boolean addMyTrack(Track oTrack) {

		if (userDbHelper == null)
			return false;

		SQLiteDatabase db = userDbHelper.getWritableDatabase();

		try {
			// youtube_key 생성 : default
			if (oTrack.youtubeKeyEnc == null || TextUtils.isEmpty(oTrack.youtubeKeyEnc)) {
				// Builds the encoded key from the trimmed plain key with DES.encryptText and
				// DES.desKey, then trims it. The result is written back into oTrack, so the
				// caller's object changes.
				oTrack.youtubeKeyEnc = DES.encryptText(oTrack.getYoutubeKey().trim(), DES.desKey).trim();
			}
			
			ContentValues row = new ContentValues();
			row.put("title", oTrack.title);
			row.put("key", oTrack.key);
			row.put("scale", oTrack.scale);
			row.put("genre", oTrack.genre);
			row.put("youtube_key", oTrack.youtubeKeyEnc);
			db.insertOrThrow("tbl_mytrack", null, row);
		} catch (SQLiteException e) {
			Debug.log(String.format("EXCEPTION : %s/%s 존재.", oTrack.title, oTrack.getYoutubeKey()));
			
			db.close();
			return false;
		}

		db.close();
		return true;
	}
	
	/**
	 * MY곡 삭제
	 * 
	 * @param list
	 *            MY곡 삭제할 곡 리스트
	 */
	public boolean removeMyTracks(ArrayList<Track> list) {

		if (userDbHelper == null)
			return false;

		SQLiteDatabase db = userDbHelper.getWritableDatabase();
		for (Track track : list) {
			try {
				Debug.log(track.toString());
				// Any exception stops the loop and returns false, and rows deleted before it stay
				// deleted.
				db.delete("tbl_mytrack", "youtube_key=?", new String[] { String.format("%s", track.youtubeKeyEnc) });
			} catch (Exception sqle) {
				Debug.log(String.format("%s/%s/%s 삭제 실패.", track.title, track.getYoutubeKey(), track.youtubeKeyEnc));
				sqle.printStackTrace();
				db.close();
				return false;
			}
		}

		db.close();
		return true;
	}

	/**
	 * MY곡 여부 확인
	 * 
	 * @return MY곡 여부 (true or false)
	 */
	public boolean isMyTrack(Track track) {
		boolean isMyTrack = false;

		if (userDbHelper == null)
			return false;

		SQLiteDatabase db = userDbHelper.getWritableDatabase();

		String query = "SELECT count(*) ";
		query += "FROM tbl_mytrack ";
		query += "WHERE youtube_key = ?";
		query += ";";

		Debug.log(query);
		
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(track.youtubeKeyEnc) });
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			int count = cursor.getInt(0);
			isMyTrack = (count > 0);
		}

		cursor.close();
		return isMyTrack;
	}
	
	/**
	 * 유투브 KEY 로 Track 조회
	 */
	public Track getTrackByYoutubeKey(String youtubeKey) {
		
		if (userDbHelper == null)
			return null;

		SQLiteDatabase db = userDbHelper.getWritableDatabase();
		
		Track oTrack = null;

		String query = "SELECT title, key, scale, genre, youtube_key ";
		// Searches tbl_mytrack only; favorites are not checked.
		query += "FROM tbl_mytrack ";
		query += "WHERE youtube_key = ?";
		query += ";";
		
		// Encodes the plain key to match the stored youtube_key. addMyTrack trims the plain key
		// before encoding, but this method does not.
		String youtubeKeyEnc = DES.encryptText(youtubeKey, DES.desKey).trim();
		Debug.log(query);

		Cursor cursor = db.rawQuery(query, new String[] { youtubeKeyEnc });
		cursor.moveToFirst();

		// youtube_key is the primary key, so at most one row can match, and null is returned when
		// none does.
		if (cursor.getCount() > 0) {
			oTrack = new Track();

			oTrack.title = cursor.getString(0);
			oTrack.key = cursor.getString(1);
			oTrack.scale = cursor.getString(2);
			oTrack.genre = cursor.getString(3);
			oTrack.youtubeKeyEnc = cursor.getString(4);
			oTrack.category = Track.TRACK_MYTRACK;

			cursor.close();

			Debug.log(oTrack.toString());
		} else {
			cursor.close();			
		}

		return oTrack;
	}
}
