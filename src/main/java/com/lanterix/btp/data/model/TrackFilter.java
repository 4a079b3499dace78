/*
 * Holds the current search conditions in static fields that SqliteDb reads directly, plus views
 * used to show and clear them.
 */
package com.lanterix.btp.data.model;

import android.widget.ImageButton;
import android.widget.TextView;

public class TrackFilter {
    // Current filter conditions, shared by all instances
    public static String keyword, key, scale, genre;

    public enum Filter {
        NONE,
        KEY,
        SCALE,
        GENRE
    }

    public TextView tvFilter, tvFilterKey, tvFilterScale, tvFilterGenre;
    public ImageButton btnFilterClear;
}
