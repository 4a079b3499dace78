package com.lanterix.btp.ui.fragment.filter;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanterix.btp.R;

import java.util.List;

/**
 * A dialog that shows a filter table in a given number of columns. A tap hands the position to the
 * fragment that showed the dialog, and closes it.
 */
abstract class FrgFilter extends DialogFragment {
    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * The count goes into the arguments so it survives the system recreating the fragment.
     */
    static <T extends FrgFilter> T withColumnCount(T fragment, int columnCount) {
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    abstract List<String> getTable();

    abstract void onFilterClicked(Object parent, int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final GridView gridView = new GridView(inflater.getContext());
        // Dialogs must be made through withColumnCount; otherwise getArguments is null here.
        gridView.setNumColumns(getArguments().getInt(ARG_COLUMN_COUNT));
        gridView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), R.layout.frg_filter_item, getTable()) {
            // The layout's size is read once, because recycled cells already carry the shrunk
            // size.
            private float layoutTextSize;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                if (layoutTextSize == 0)
                    layoutTextSize = cell.getTextSize();
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        fittingTextSize(cell.getPaint(), layoutTextSize, gridView.getColumnWidth()));
                return cell;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent fragment must implement the subclass's Listener, so the dialog has to
                // be shown from that fragment's child fragment manager.
                onFilterClicked(getParentFragment(), position);
                dismiss();
            }
        });
        return gridView;
    }

    /**
     * The largest text size, up to the given one, at which every name of the table fits a column on
     * one line; all cells of a table share it.
     */
    private float fittingTextSize(Paint cellPaint, float size, int columnWidth) {
        // Measuring uses a copy, so the text size of the cell's own paint is not changed.
        Paint paint = new Paint(cellPaint);
        for (String name : getTable()) {
            paint.setTextSize(size);
            // The size only falls and carries over to the next name, so the result fits the
            // longest name and never goes below 1. For example, a name 50 px wide at 20 px in a 40
            // px column shrinks to 16 px.
            while (size > 1 && paint.measureText(name) > columnWidth)
                paint.setTextSize(--size);
        }
        return size;
    }
}
