package my.com.welmelix.Helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider between the cells of a grid with the given number of columns: a line right of
 * every cell that does not end its row, and a line below every cell. The divider's intrinsic width
 * and height give the line thickness (1 px when it has none). A full-width row (such as a loading
 * footer) gets only the line below.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mNumColumns;
    private final Rect mBounds = new Rect();

    public GridDividerItemDecoration(Drawable divider, int numColumns) {
        mDivider = divider;
        mNumColumns = numColumns;
    }

    private int lineWidth() {
        return Math.max(1, mDivider.getIntrinsicWidth());
    }

    private int lineHeight() {
        return Math.max(1, mDivider.getIntrinsicHeight());
    }

    /** Column of the cell, or -1 when the cell spans the whole row. */
    private int getColumn(View view, int position) {
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // A cell that spans every column has no column of its own.
            if (lp.getSpanSize() >= mNumColumns) {
                return -1;
            }
            return lp.getSpanIndex();
        }
        // Without grid layout params, the column is taken from the adapter position.
        return position % mNumColumns;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position; it gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = getColumn(view, position);
        if (column >= 0) {
            // Each cell gives up an equal share of the lines in its row, so all columns keep the
            // same width and every gap is one line wide.
            int space = lineWidth();
            // Example with 3 columns and a 3 px line: offsets (left, right) are (0,2), (1,1) and
            // (2,0). Both gaps are then 2+1 = 3 px, and each cell gives up 2 px.
            outRect.left = column * space / mNumColumns;
            outRect.right = space - (column + 1) * space / mNumColumns;
        }
        outRect.bottom = lineHeight();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Translation is added so the lines follow items while they animate.
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            int right = child.getRight() + Math.round(child.getTranslationX());

            // The horizontal line spans the decorated bounds, so it also runs under the vertical
            // gap.
            mDivider.setBounds(mBounds.left, bottom, mBounds.right, bottom + lineHeight());
            mDivider.draw(c);

            int column = getColumn(child, position);
            // The last column gets no vertical line, and neither does a full-width row.
            if (column >= 0 && column < mNumColumns - 1) {
                mDivider.setBounds(right, mBounds.top, right + lineWidth(), mBounds.bottom);
                mDivider.draw(c);
            }
        }
    }
}
