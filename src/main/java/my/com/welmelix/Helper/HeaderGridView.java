/*
 * Wraps the adapter given to setAdapter in HeaderAdapter, which places the header containers first
 * as whole rows and shifts every item position by the number of header cells. Each header row
 * takes columns() positions: the first returns the header's FrameLayout, measured to the grid's
 * inner width, and the rest return invisible fillers of the same height. The header cell count
 * depends on the column count, so onMeasure notifies the wrapper when that count changes.
 * addHeaderView does the same when a header arrives after the adapter is set. The wrapper forwards
 * the inner adapter's change events through an observer, which setAdapter unregisters when it
 * replaces the wrapper.
 */
package my.com.welmelix.Helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items. Each header takes a whole row: its cell is as
 * wide as the grid, and the other cells of that row are empty. Headers may be added before or
 * after setAdapter.
 */
public class HeaderGridView extends GridView {

    /**
     * One container per header, in order; container i fills header row i.
     */
    private final ArrayList<FrameLayout> headerContainers = new ArrayList<>();
    private HeaderAdapter headerAdapter;
    /**
     * Column count seen at the last measure; it starts at -1, which columns() never returns, so
     * the first measure always counts as a change.
     */
    private int lastNumColumns = -1;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        FrameLayout container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Example: a 1080 px grid with 16 px padding on each side makes every header 1048
                // px wide, whatever the column width.
                int width = HeaderGridView.this.getMeasuredWidth()
                        - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        container.addView(v);
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerContainers.add(container);
        // Positions shift when a header is added after setAdapter, so the grid must recount.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            // Unregisters the old wrapper's observer so the previous adapter no longer refreshes
            // this grid.
            headerAdapter.release();
        }
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    private int columns() {
        // Floors the count at 1 so the header arithmetic never divides by zero or goes negative
        // when getNumColumns reports no positive count.
        return Math.max(1, getNumColumns());
    }

    /**
     * With auto_fit the column count is known only after measuring, and the header rows depend on
     * it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = columns();
        if (columns != lastNumColumns) {
            lastNumColumns = columns;
            // Without headers a column change moves no positions, so no refresh is needed.
            if (headerAdapter != null && !headerContainers.isEmpty()) {
                headerAdapter.notifyDataSetChanged();
            }
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        /**
         * Relays the inner adapter's changes as this wrapper's own, so the grid recounts positions
         * including headers.
         */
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

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            // Example: 2 headers in 3 columns take 6 cells, so item 0 sits at position 6.
            return headerContainers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are not clickable, so any header makes this false.
            return headerContainers.isEmpty() && adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            // With 6 header cells, position 7 is item 1 and is enabled only if the inner adapter
            // enables item 1.
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header cells have no inner item, so they report id -1.
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        /** Header cells are never recycled, so each header keeps its own view. */
        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // Example with 3 columns: position 4 is row 1, so header 1's container, and 4 % 3 is
            // 1, so a filler is returned.
            final FrameLayout container = headerContainers.get(position / columns());
            if (position % columns() == 0) {
                return container;
            }
            // The rest of a header row: empty cells as tall as the header, so the next row starts
            // below it.
            View filler = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Takes the width the grid offers and the header's measured height.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), container.getMeasuredHeight());
                }
            };
            filler.setVisibility(View.INVISIBLE);
            return filler;
        }
    }
}
