package com.zaltetor.photo.libs.twowaygrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Replacement for the two-way grid library's grid: one horizontal row of the adapter's items,
 * each cell 80dp wide and as tall as the row.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
    private static final int CELL_DP = 80;

    private final LinearLayout row;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(final ListAdapter adapter) {
        row.removeAllViews();
        int cellSize = (int) (CELL_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View cell = adapter.getView(i, null, row);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(cellSize,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
