package com.lanterix.btp.ui.fragment.filter;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.lanterix.btp.R;

import java.util.List;

/**
 * A dialog that shows a filter table in a given number of columns. A tap hands the position to the
 * fragment that showed the dialog, and closes it.
 */
abstract class FrgFilter extends DialogFragment {
    private static final String ARG_COLUMN_COUNT = "column-count";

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
        GridView gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(getArguments().getInt(ARG_COLUMN_COUNT));
        gridView.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.frg_filter_item, getTable()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFilterClicked(getParentFragment(), position);
                dismiss();
            }
        });
        return gridView;
    }
}
