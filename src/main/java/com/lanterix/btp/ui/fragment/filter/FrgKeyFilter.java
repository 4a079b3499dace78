/*
 * Gives the shared filter grid the twelve keys plus ALL, and passes a tapped position to the
 * parent fragment, which must implement Listener.
 */
package com.lanterix.btp.ui.fragment.filter;

import java.util.Arrays;
import java.util.List;

/**
 * The keys of the track database; ALL turns the key filter off.
 */
public class FrgKeyFilter extends FrgFilter {
    /**
     * Position 0 is ALL and positions 1 to 12 run through the sharps from C to B; listeners index
     * this list.
     */
    public static final List<String> tableKeys = Arrays.asList("ALL", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");

    public interface Listener {
        void onKeyFilterClicked(int position);
    }

    public static FrgKeyFilter newInstance(int columnCount) {
        return withColumnCount(new FrgKeyFilter(), columnCount);
    }

    @Override
    List<String> getTable() {
        return tableKeys;
    }

    @Override
    void onFilterClicked(Object parent, int position) {
        ((Listener) parent).onKeyFilterClicked(position);
    }
}
