/*
 * Gives the shared filter grid its scale table and passes a tapped position to the parent
 * fragment, which must implement Listener or the cast fails.
 */
package com.lanterix.btp.ui.fragment.filter;

import java.util.Arrays;
import java.util.List;

/**
 * The scales of the track database; ALL turns the scale filter off.
 */
public class FrgScaleFilter extends FrgFilter {
    /**
     * Position 0 is ALL; a listener turns the tapped position back into a name through this list.
     */
    public static final List<String> tableScales = Arrays.asList("ALL", "Major", "Minor", "Dorian", "Mixolydian", "Blues", "Pentatonic");

    public interface Listener {
        void onScaleFilterClicked(int position);
    }

    public static FrgScaleFilter newInstance(int columnCount) {
        return withColumnCount(new FrgScaleFilter(), columnCount);
    }

    @Override
    List<String> getTable() {
        return tableScales;
    }

    @Override
    void onFilterClicked(Object parent, int position) {
        ((Listener) parent).onScaleFilterClicked(position);
    }
}
