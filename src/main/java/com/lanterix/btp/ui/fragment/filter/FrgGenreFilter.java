/*
 * Gives the shared filter grid its genre table and passes a tapped position to the parent
 * fragment, which must implement Listener or the cast fails.
 */
package com.lanterix.btp.ui.fragment.filter;

import java.util.Arrays;
import java.util.List;

/**
 * The genres of the track database; ALL turns the genre filter off.
 */
public class FrgGenreFilter extends FrgFilter {
    /**
     * Position 0 is ALL; listeners get positions into this list, so reordering it changes what
     * each tap means.
     */
    public static final List<String> tableGenres = Arrays.asList("ALL", "Rock", "Blues", "Jazz", "Funk", "Pop", "Ballad", "Metal");

    public interface Listener {
        void onGenreFilterClicked(int position);
    }

    public static FrgGenreFilter newInstance(int columnCount) {
        return withColumnCount(new FrgGenreFilter(), columnCount);
    }

    @Override
    List<String> getTable() {
        return tableGenres;
    }

    @Override
    void onFilterClicked(Object parent, int position) {
        ((Listener) parent).onGenreFilterClicked(position);
    }
}
