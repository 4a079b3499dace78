/*
 * Read-only access to the bundled track catalogue, stored as btp_data.db in the app's external
 * files directory. One shared instance and one static database handle are used. getInstance
 * retries the open on every call while the handle is null, so the database becomes usable once the
 * file exists. Each query builds Track objects from the same eight columns of tbl_track, and
 * returns null or false when no database is open. YouTube ids are stored encrypted with DES, so
 * lookups by id go through it.
 */
package com.lanterix.btp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanterix.btp.Debug;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.model.TrackFilter;
import com.lanterix.btp.util.Util;

import java.io.File;
import java.util.ArrayList;

public class SqliteDb {

    /**
     * Set by newInstance. openDbTrack dereferences it, so newInstance must run before the first
     * getInstance.
     */
    private static Context sContext = null;
    /**
     * Static, so all callers share one connection. It stays null while the file is missing.
     */
    private static SQLiteDatabase dbTrack = null;

    public static SqliteDb instance = null;

    public static SqliteDb newInstance(Context context) {
        sContext = context;

        return SqliteDb.getInstance();
    }

    /**
     * The open is retried on every call while the handle is null, not only at creation.
     */
    public static SqliteDb getInstance() {
        if (instance == null) {
            instance = new SqliteDb();
        }
        if (dbTrack == null) {
            instance.openDbTrack();
        }

        return instance;
    }

    /**
     * Returns false without throwing when the file is absent, leaving dbTrack null so a later call
     * can try again. It returns true once a handle exists. The file is opened read-only and
     * without localized collators.
     */
    public boolean openDbTrack() {
        if (dbTrack == null) {

            File dbFile = new File(sContext.getExternalFilesDir(null).getPath() + "/btp_data.db");
            String dbPath = dbFile.getAbsolutePath();

            Debug.log("dbPath : " + dbPath);

            if (!dbFile.exists()) {
                return false;
            }

            dbTrack = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        }
        if (dbTrack == null) {
            throw new SQLException();
        }

        return true;
    }

    /**
     * Requires dbTrack to be non-null.
     */
    public void closeDbTrack() {
        dbTrack.close();
    }

    /**
     * Returns every row ordered by title, or null rather than an empty list when no database is
     * open; category is left at its default.
     */
    public ArrayList<Track> getTracks() {
        ArrayList<Track> arrTrack = null;

        if (dbTrack == null) {
            return arrTrack;
        } else {

            arrTrack = new ArrayList<>();

            int idx;
            String sql;
            Cursor cursor;

            sql = "SELECT title, key, scale, genre, youtube_key, site, track_link, id ";
            sql += "FROM tbl_track ";
            sql += "ORDER BY title ";
            sql += ";";
            Debug.log(sql);
            cursor = dbTrack.rawQuery(sql, null);
            cursor.moveToFirst();

            // The timestamps logged around the loop bracket the time spent mapping rows.
            Debug.log("### " + Util.getTimeWithMilliSec());
            // The cursor starts at the first row and advances once per pass, so exactly getCount
            // rows are read; with zero rows the body never runs.
            for (idx = 0; idx < cursor.getCount(); idx++) {
                Track track = new Track();

                // Column indexes follow the SELECT order, from 0 for title to 7 for id;
                // youtube_key stays encrypted in youtubeKeyEnc.
                track.title = cursor.getString(0);
                track.key = cursor.getString(1);
                track.scale = cursor.getString(2);
                track.genre = cursor.getString(3);
                track.youtubeKeyEnc = cursor.getString(4);
                track.site = cursor.getString(5);
                track.track_link = cursor.getString(6);
                track.id = cursor.getInt(7);

                arrTrack.add(track);
                cursor.moveToNext();
            }
            Debug.log("### " + Util.getTimeWithMilliSec());
            cursor.close();
        }

        return arrTrack;
    }

    /**
     * The filter values come from TrackFilter's static fields; the argument only decides whether
     * they apply, so a null argument returns all rows. Each non-null field adds one condition and
     * one bound value, in the same order.
     */
    public ArrayList<Track> getTracksByFilter(TrackFilter track_search) {
        ArrayList<Track> arrTrack = null;

        if (dbTrack == null) {
            return arrTrack;
        } else {
            Debug.log(String.format("keywords : %s, key : %s, scale : %s, genre : %s",
                    TrackFilter.keyword, TrackFilter.key, TrackFilter.scale, TrackFilter.genre));

            arrTrack = new ArrayList<>();

            int idx;
            String sql;
            Cursor cursor;
            ArrayList<String> arrArgs = new ArrayList<>();

            sql = "SELECT title, key, scale, genre, youtube_key, site, track_link, id ";
            sql += "FROM tbl_track ";
            if (track_search != null) {
                // WHERE is added only when at least one field is set, so the condition list built
                // below is never empty.
                if (TrackFilter.keyword != null || TrackFilter.key != null || TrackFilter.scale != null || TrackFilter.genre != null) {
                    sql += "WHERE ";

                    ArrayList<String> arrCondition = new ArrayList<>();
                    if (TrackFilter.keyword != null) {
                        // Keyword matches as a substring. For example, keyword "blues" with key
                        // "A" gives "title LIKE ? AND key = ?" with the values "%blues%" and "A".
                        arrCondition.add("title LIKE ? ");
                        arrArgs.add("%" + TrackFilter.keyword + "%");
                    }
                    if (TrackFilter.key != null) {
                        arrCondition.add("key = ? ");
                        arrArgs.add(TrackFilter.key);
                    }
                    if (TrackFilter.scale != null) {
                        arrCondition.add("scale = ? ");
                        arrArgs.add(TrackFilter.scale);
                    }
                    if (TrackFilter.genre != null) {
                        arrCondition.add("genre = ? ");
                        arrArgs.add(TrackFilter.genre);
                    }

                    // AND is placed between conditions only, never after the last one, so the
                    // ORDER BY that follows stays valid.
                    for (idx = 0; idx < arrCondition.size(); idx++) {
                        sql += arrCondition.get(idx);
                        if (idx < arrCondition.size() - 1) {
                            sql += "AND ";
                        }
                    }
                }
            }
            sql += "ORDER BY title ";
            sql += ";";
            Debug.log(sql);
            // The bound values line up with the ? placeholders in the order they were added.
            cursor = dbTrack.rawQuery(sql, arrArgs.toArray(new String[0]));
            cursor.moveToFirst();

            Debug.log("### " + Util.getTimeWithMilliSec());
            for (idx = 0; idx < cursor.getCount(); idx++) {
                Track track = new Track();

                track.title = cursor.getString(0);
                track.key = cursor.getString(1);
                track.scale = cursor.getString(2);
                track.genre = cursor.getString(3);
                track.youtubeKeyEnc = cursor.getString(4);
                track.site = cursor.getString(5);
                track.track_link = cursor.getString(6);
                track.id = cursor.getInt(7);

                arrTrack.add(track);
                cursor.moveToNext();
            }
            Debug.log("### " + Util.getTimeWithMilliSec());
            cursor.close();
        }

        return arrTrack;
    }

    /**
     * The table holds ids in encrypted form, so the plain id is encrypted and compared for
     * equality with the stored column. Returns null when no row matches or no database is open.
     */
    public Track getTrackByYoutubeKey(String videoId) {
        Track track = null;

        if (dbTrack != null) {
            String sql;
            Cursor cursor;

            sql = "SELECT title, key, scale, genre, youtube_key, site, track_link, id ";
            sql += "FROM tbl_track ";
            sql += "WHERE youtube_key = '%s'";
            sql += ";";
            sql = String.format(sql, DES.encryptText(videoId, DES.desKey).trim());
            Debug.log(sql);

            cursor = dbTrack.rawQuery(sql, null);
            cursor.moveToFirst();

            // If several rows share the key, only the first is read. Unlike the list queries, this
            // one sets category to TRACK_DATA.
            if (cursor.getCount() > 0) {
                track = new Track();

                track.title = cursor.getString(0);
                track.key = cursor.getString(1);
                track.scale = cursor.getString(2);
                track.genre = cursor.getString(3);
                track.youtubeKeyEnc = cursor.getString(4);
                track.site = cursor.getString(5);
                track.track_link = cursor.getString(6);
                track.id = cursor.getInt(7);

                track.category = Track.TRACK_DATA;

                cursor.close();

                Debug.log(track.toString());
            } else {
                cursor.close();
            }
        }

        return track;
    }

    /**
     * Decrypts every stored key and compares it with the plain id, stopping at the first match.
     * Like the other queries it returns no match when the database is not open.
     */
    public boolean isExistsTrack(String videoId) {
        boolean isExists = false;

        int idx;
        String sql;
        Cursor cursor;

        if (dbTrack == null) {
            return isExists;
        }

        // Reads the key of every row, so the cost grows with the table. This is the reverse of
        // getTrackByYoutubeKey, which encrypts the query value instead.
        sql = "SELECT youtube_key ";
        sql += "FROM tbl_track ";
        sql += ";";
        Debug.log(sql);
        cursor = dbTrack.rawQuery(sql, null);
        cursor.moveToFirst();
        for (idx = 0; idx < cursor.getCount(); idx++) {
            String key = DES.decryptText(cursor.getString(0), DES.desKey);
            // A track without a YouTube key has no key to match.
            if (key != null && key.equals(videoId)) {
                // The cursor is closed before the early return as well as after the loop.
                cursor.close();
                isExists = true;
                return isExists;
            }
            cursor.moveToNext();
        }
        cursor.close();

        return isExists;
    }
}
