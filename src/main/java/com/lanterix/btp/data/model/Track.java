/*
 * Parcelable value object for one backing track. Its YouTube id is held in two forms: the plain id
 * and the DES-encrypted text read from the database. getYoutubeKey decrypts on demand and caches
 * the plain id. category records which source produced the track. Parcel writing and reading must
 * use the same field order.
 */
package com.lanterix.btp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanterix.btp.data.DES;

public class Track implements Parcelable {
    public static final String EXTRA_TRACK = "TRACK";
    public static final String EXTRA_VIDEO_ID = "VIDEO_ID";

    /**
     * Source categories. TRACK_UNKNOWN is the default; SqliteDb's single-track lookup sets
     * TRACK_DATA.
     */
    public static final int
            TRACK_UNKNOWN = 1,
            TRACK_MYTRACK = 2,
            TRACK_FAVORITE = 3,
            TRACK_DATA = 4;

    /**
     * Not written to the parcel, so a track rebuilt from a parcel has id 0.
     */
    public int id;

    public String
            title,
            key,
            scale,
            genre,
            site,
            track_link;

    public int category = TRACK_UNKNOWN;
    public boolean isFavorite = false;

    private String youtubeKey;      //normal text
    public String youtubeKeyEnc;    //DES encrypted

    /**
     * Leaves id at 0, category at TRACK_UNKNOWN and youtubeKeyEnc null.
     */
    public Track(String title, String key, String scale, String genre,
                 String site, String track_link, String youtubeKey, boolean isFavorite) {

        this.title = title;
        this.key = key;
        this.scale = scale;
        this.genre = genre;
        this.site = site;
        this.track_link = track_link;
        this.youtubeKey = youtubeKey;
        this.isFavorite = isFavorite;
    }

    public Track() {
        this(null, null,
                null, null, null,
                null, null, false);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change to one must be
     * mirrored in the other.
     */
    private Track(Parcel src) {
        category = src.readInt();
        title = src.readString();
        key = src.readString();
        scale = src.readString();
        genre = src.readString();
        site = src.readString();
        track_link = src.readString();
        youtubeKey = src.readString();
        youtubeKeyEnc = src.readString();
        // The flag travels as a one-element boolean array, and readBooleanArray needs an array of
        // the length that was written.
        boolean[] myBoolArr = new boolean[1];
        src.readBooleanArray(myBoolArr);
        isFavorite = myBoolArr[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeString(title);
        dest.writeString(key);
        dest.writeString(scale);
        dest.writeString(genre);
        dest.writeString(site);
        dest.writeString(track_link);
        dest.writeString(youtubeKey);
        dest.writeString(youtubeKeyEnc);
        dest.writeBooleanArray(new boolean[]{isFavorite});
    }

    public static final Parcelable.Creator<Track> CREATOR
            = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel src) {
            return new Track(src);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * Decrypts youtubeKeyEnc only while the plain id is null, then caches the result. A key given
     * to the constructor or setYoutubeKey is returned as is, even if youtubeKeyEnc holds something
     * else.
     */
    public String getYoutubeKey() {
        if (youtubeKey == null) {
            youtubeKey = DES.decryptText(youtubeKeyEnc, DES.desKey);
        }

        return youtubeKey;
    }

    /**
     * Leaves youtubeKeyEnc unchanged, so the two forms can differ afterwards.
     */
    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    @Override
    public String toString() {
        // Shows the cached plain key, which stays null for database tracks until getYoutubeKey has
        // run.
        return "Track{" +
                "category=" + category +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", key='" + key + '\'' +
                ", scale='" + scale + '\'' +
                ", genre='" + genre + '\'' +
                ", site='" + site + '\'' +
                ", track_link='" + track_link + '\'' +
                ", youtubeKey='" + youtubeKey + '\'' +
                ", youtubeKeyEnc='" + youtubeKeyEnc + '\'' +
                ", isFavorite=" + isFavorite +
                '}';
    }
}
