package com.talvonex.bc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header and footer rows that span the full width.
 * <p>
 * The adapter given to setAdapter is wrapped: each header and footer takes one whole row (its view
 * in the first column, stretched across, and invisible fillers in the other columns), and the last
 * data row is filled up so the footers start on a row of their own. getCount() counts all those
 * cells, so the last position is the last footer cell. Headers and footers show once an adapter
 * (which may be null) is set, as in a ListView.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<FullWidthLayout> headers = new ArrayList<FullWidthLayout>();
    private final List<FullWidthLayout> footers = new ArrayList<FullWidthLayout>();
    private HeaderFooterAdapter wrapper;
    // Set from the layout's numColumns while GridView's constructor runs, so it has no initializer.
    private int columns;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = numColumns;
    }

    public void addHeaderView(View v) {
        headers.add(new FullWidthLayout(v));
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        footers.add(new FullWidthLayout(v));
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /** Takes the footer out of the grid, and out of its row, so it can be added again later. */
    public boolean removeFooterView(View v) {
        for (int i = 0; i < footers.size(); i++) {
            FullWidthLayout row = footers.get(i);
            if (row.content == v) {
                footers.remove(i);
                if (v.getParent() == row) {
                    row.removeView(v);
                }
                if (wrapper != null) {
                    wrapper.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    /** Holds a header or footer view and measures as wide as the grid's content area. */
    private class FullWidthLayout extends FrameLayout {
        final View content;

        FullWidthLayout(View content) {
            super(content.getContext());
            this.content = content;
            addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An invisible cell as tall as the cell before it in its row (GridView starts the next row
     * under the last cell of a row, so the filler must not be shorter).
     */
    private static class Filler extends View {

        Filler(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        void release() {
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        private int dataCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        private int headerCells() {
            return headers.size() * columns;
        }

        /** The data cells rounded up to whole rows. */
        private int dataCells() {
            int c = columns;
            return (dataCount() + c - 1) / c * c;
        }

        /** The position in the wrapped adapter, or -1 for a header, footer or filler cell. */
        private int dataPosition(int position) {
            int p = position - headerCells();
            return p >= 0 && p < dataCount() ? p : -1;
        }

        @Override
        public int getCount() {
            return headerCells() + dataCells() + footers.size() * columns;
        }

        @Override
        public Object getItem(int position) {
            int p = dataPosition(position);
            return p >= 0 ? adapter.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = dataPosition(position);
            return p >= 0 ? adapter.getItemId(p) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = dataPosition(position);
            return p >= 0 && adapter.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = dataPosition(position);
            if (p >= 0) {
                return adapter.getItemViewType(p);
            }
            return rowView(position) != null ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : ITEM_VIEW_TYPE_IGNORE;
        }

        /** The header or footer whose first cell this is, else null. */
        private View rowView(int position) {
            int c = columns;
            if (position < headerCells()) {
                return position % c == 0 ? headers.get(position / c) : null;
            }
            int f = position - headerCells() - dataCells();
            return f >= 0 && f % c == 0 ? footers.get(f / c) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = dataPosition(position);
            if (p >= 0) {
                return adapter.getView(p, convertView, parent);
            }
            View row = rowView(position);
            return row != null ? row : new Filler(parent.getContext());
        }
    }
}
