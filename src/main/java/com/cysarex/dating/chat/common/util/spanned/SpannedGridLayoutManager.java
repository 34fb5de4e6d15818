/*
 * Arranges items on a grid of spanCount columns where one item may cover several columns and rows,
 * each row cellWidth pixels tall. r0 builds the whole model before placing anything: columnOffsets
 * for column edges, spanInfoMap giving each position its row, column and spans, and rowStarts
 * giving each row's first position. Rows are then laid out from firstVisibleRow, and H0 scrolls by
 * laying out the row entering at one edge and recycling the row leaving the other. The
 * visible-range fields must track the laid-out rows, because positions become indexes by
 * subtracting firstVisiblePosition.
 */
package com.cysarex.dating.chat.common.util.spanned;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j1_2;
import androidx.recyclerview.widget.k1_2;
import androidx.recyclerview.widget.r1_2;
import androidx.recyclerview.widget.s0_2;
import androidx.recyclerview.widget.x1_2;
import androidx.recyclerview.widget.y1_2;

import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity;

import spangrid.SpannedGridLayoutParams;
import spangrid.SpanSize;

import spanlookup.SpanSizeLookup;

import spangrid.SpanInfo;

import strings.StringUtils;

import res.Styleable;

import java.util.ArrayList;

public class SpannedGridLayoutManager extends j1_2 {
    public final Rect tempRect;
    public int spanCount = 1;
    public int maxSpanRow;
    /**
     * Width over height of one cell; cellWidth is the column width divided by it, so 0.8 makes
     * rows 1.25 times as tall as columns are wide.
     */
    public float aspectRatio;
    /**
     * Height of one grid row in pixels; every conversion from a row number to a vertical offset
     * multiplies by it.
     */
    public int cellWidth;
    /**
     * Holds spanCount + 1 horizontal edges: column c runs from columnOffsets[c] to columnOffsets[c
     * + 1].
     */
    public int[] columnOffsets;
    /**
     * layoutRow widens this range, recycleRow narrows it and updateVisibleRange collapses it onto
     * the start of firstVisibleRow.
     */
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    public int firstVisibleRow;
    public int lastVisibleRow;
    /**
     * Indexed by row, holds that row's first position; rows covered by a tall item repeat the
     * first position of the row where the item starts.
     */
    public ArrayList<Integer> rowStarts;
    /**
     * Keyed by positions 0 to itemCount - 1 with no gaps; null until r0 runs and again after d0.
     */
    public SparseArray<SpanInfo> spanInfoMap;
    public SpanSizeLookup spanSizeLookup;
    /**
     * Set by G0 so the next r0 places rows from firstVisibleRow alone instead of from the current
     * top view; r0 clears it.
     */
    public boolean pendingScrollRestore;

    /**
     * Creates a SpannedGridLayoutManager with three columns and an aspect ratio of 0.8.
     */
    public SpannedGridLayoutManager(SpanSizeLookup spanSizeLookup) {
        aspectRatio = 1f;
        tempRect = new Rect();
        this.spanSizeLookup = spanSizeLookup;
        spanCount = 3;
        aspectRatio = 0.8f;
        h = true;
    }

    /**
     * Shrinks an AT_MOST or EXACTLY size by the space taken at both ends and keeps the mode;
     * UNSPECIFIED specs, or zero at both ends, come back unchanged, e.g. EXACTLY 666 with 8 on
     * each side becomes EXACTLY 650.
     */
    public static int adjustMeasureSpec(int measureSpec, int viewStart,
                                  int viewEnd) {
        if (viewStart != 0 || viewEnd != 0) {
            int mode = View.MeasureSpec.getMode(measureSpec);
            if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
                int size = View.MeasureSpec.getSize(measureSpec) - viewStart - viewEnd;
                return View.MeasureSpec.makeMeasureSpec(size, mode);
            }
        }
        return measureSpec;
    }

    @Override
    public final View B(int position) {
        // Positions outside the tracked range return null with no lookup; inside it the index is
        // the offset from firstVisiblePosition.
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return null;
        } else {
            return F(position - firstVisiblePosition);
        }
    }

    @Override
    public final k1_2 C() {
        return new SpannedGridLayoutParams(SpannedGridLayoutParams.WRAP_CONTENT, SpannedGridLayoutParams.WRAP_CONTENT);
    }

    @Override
    public final k1_2 D(Context c, AttributeSet attrs) {
        return new SpannedGridLayoutParams(c, attrs);
    }

    @Override
    public final k1_2 E(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new SpannedGridLayoutParams((ViewGroup.MarginLayoutParams) lp)
                : new SpannedGridLayoutParams(lp);
    }

    @Override
    public final void G0(int position) {
        // Positions at or past R() clamp to R() - 1; when that is negative, or r0 has not yet
        // built spanInfoMap, the call does nothing.
        if (position >= R()) {
            position = R() - 1;
        }
        if (position < 0 || spanInfoMap == null) {
            return;
        }

        // updateVisibleRange then pulls the row back if it lies too near the last row, and resets
        // the range to that row's first position.
        firstVisibleRow = getFirstPositionOfRow(position);
        updateVisibleRange();
        pendingScrollRestore = true;
        y0();
        E0();
    }

    @Override
    public final int H0(int dy, r1_2 recycler, y1_2 state) {
        if (G() == 0 || dy == 0) {
            return 0;
        }

        final View leftChild = F(0);
        int leftViewTop = j1_2.Q(leftChild);

        if (dy < 0) {
            // The first visible row is drawn at the correct position, but there is empty space above the RecyclerView.
            // Adjust the scroll to remove the empty space, instead of rendering data views out of bounds.
            if (firstVisibleRow == 0) {
                int firstItemOffset = getPaddingTop() - leftViewTop;
                dy = Math.max(dy, -firstItemOffset);
            }

            // When scrolling up and the top edge comes into view, lay out the row above.
            int beforeTop = leftViewTop - dy;
            if (beforeTop >= 0 && firstVisibleRow - 1 >= 0) {
                // leftViewTop - firstVisibleRow * cellWidth is the offset of row 0, since
                // layoutRow adds spanInfo.row * cellWidth itself; with firstVisibleRow 4,
                // cellWidth 416 and leftViewTop -100 it is -1764, placing row 3 at -516, directly
                // above.
                layoutRow(firstVisibleRow - 1, leftViewTop - firstVisibleRow * cellWidth, recycler, state);
            }

            // Check if the last visible row is now out of view.
            final View lastChild = F(getRowOfPosition(lastVisibleRow) - firstVisiblePosition);
            int lastRowTop = j1_2.Q(lastChild);
            if (lastRowTop - dy > p) {
                recycleRow(lastVisibleRow, recycler, state);
            }
        } else {
            final View rightChild = F(G() - 1);
            int rightViewBottom = j1_2.K(rightChild);

            if (lastVisiblePosition == R() - 1) {
                // Last row is drawn at the correct position, but there is empty space below the RecyclerView.
                // Adjust the scroll to remove the empty space, instead of rendering data views out of bounds.
                int bottomItemOffset = rightViewBottom - p + getPaddingBottom();
                // Caps dy at rightViewBottom - p + getPaddingBottom() and never below 0: with
                // 1200, 1000 and 20 the cap is 220.
                dy = Math.min(dy, Math.max(bottomItemOffset, 0));
            }

            // When scrolling down and the bottom of the last child comes above the bottom edge,
            // lay out the next row.
            int afterBottom = rightViewBottom - dy;
            if (afterBottom < p && lastVisibleRow + 1 < rowStarts.size()) {
                layoutRow(lastVisibleRow + 1, leftViewTop - firstVisibleRow * cellWidth, recycler, state);
            }

            // Check if the first visible row is now out of view.
            final View firstChild = F(getRowEnd(firstVisibleRow, state) - firstVisiblePosition);
            int leftViewRight = j1_2.K(firstChild);
            if (leftViewRight - dy < 0) {
                recycleRow(firstVisibleRow, recycler, state);
            }
        }

        // dy may have been cut by the edge caps above; the same value goes to c0 negated and is
        // returned.
        c0(-dy);
        return dy;
    }

    @Override
    public final void Q0(RecyclerView recyclerView, int position) {
        // Targets at or past R() become R() - 1 before being stored in smoothScroller.a.
        position = position >= R() ? R() - 1 : position;

        x1_2 smoothScroller =
                new s0_2(4, recyclerView.getContext(), this);
        smoothScroller.a = position;
        R0(smoothScroller);
    }

    // Returns the adapter position at which the given row starts.
    public final int getRowOfPosition(int position) {
        return rowStarts.get(position);
    }

    public final int getRowEnd(int start, y1_2 state) {
        int row = getRowOfPosition(start);

        // Rows sharing a first position form one group: with rowStarts [0, 0, 3], getRowEnd(0)
        // steps past row 1, stops at row 2 and returns 3 - 1 = 2, so positions 0 to 2 cover rows 0
        // and 1.
        do {
            start += 1;
        } while (start < rowStarts.size() && getRowOfPosition(start) == row);

        // The first position of the next row, or the item count after the last row.
        final int end = start != rowStarts.size()
                ? getRowOfPosition(start)
                : state.b();

        return end - 1; // -1 gives the last position in `start`'s row.
    }

    // Returns the row of the given adapter position, or -1 when it is unknown.
    public final int getFirstPositionOfRow(int start) {
        if (start >= spanInfoMap.size()) {
            return -1;
        } else {
            return spanInfoMap.get(start).row;
        }
    }

    // Lays out the views of row `start` at the vertical offset `offsetY`.
    public final void layoutRow(int start, int offsetY, r1_2 recycler, y1_2 state) {
        final int firstPositionInRow = getRowOfPosition(start);
        int lastPositionInRow = getRowEnd(start, state);

        boolean hasDeletedItem = false;
        // The index passed to l starts at 0 for a row above firstVisibleRow and at G() otherwise,
        // rising by one per view, so positions keep index order for B and H0.
        int itemCountInRow = start < firstVisibleRow ? 0 : G();
        for (int i = firstPositionInRow; i <= lastPositionInRow; ++i) {

            final View view = recycler.d(i);
            final SpannedGridLayoutParams spannedGridLayoutParams = (SpannedGridLayoutParams) view.getLayoutParams();

            hasDeletedItem |= spannedGridLayoutParams.a.isRemoved();

            final SpanInfo spanInfo = spanInfoMap.get(i);

            l(view, false, itemCountInRow++);

            // With edges 0, 333, 666, 1000, an item at column 0 spanning 2 gets width 666; height
            // is cellWidth times rowSpan, 832 for two rows of 416.
            final int viewWidth = columnOffsets[spanInfo.column + spanInfo.columnSpan] - columnOffsets[spanInfo.column];
            final int widthSpec = j1_2.H(
                    viewWidth,
                    View.MeasureSpec.EXACTLY,
                    0,
                    spannedGridLayoutParams.width,
                    false);

            final int heightSpec = j1_2.H(
                    cellWidth * spanInfo.rowSpan,
                    View.MeasureSpec.EXACTLY,
                    0,
                    spannedGridLayoutParams.height,
                    true);

            // Find the decoration insets of the child
            Rect mDecorInsets = tempRect;
            n(mDecorInsets, view);
            final ViewGroup.MarginLayoutParams layoutParams = (k1_2) view.getLayoutParams();
            view.measure(
                    adjustMeasureSpec(widthSpec, layoutParams.leftMargin + mDecorInsets.left, layoutParams.rightMargin + mDecorInsets.right),
                    adjustMeasureSpec(heightSpec, layoutParams.topMargin + mDecorInsets.top, layoutParams.bottomMargin + mDecorInsets.bottom));

            final int viewLeft = columnOffsets[spanInfo.column] + spannedGridLayoutParams.leftMargin;
            final int viewTop = offsetY + spanInfo.row * cellWidth + spannedGridLayoutParams.topMargin;
            final int viewRight = viewLeft + j1_2.O(view);
            final int viewBottom = viewTop + j1_2.N(view);

            Rect decorInsets = ((k1_2) view.getLayoutParams()).b;
            view.layout(viewLeft + decorInsets.left, viewTop + decorInsets.top, viewRight - decorInsets.right, viewBottom - decorInsets.bottom);

            // Storing the spans on the params lets r0 rebuild the SpanSize of a view whose
            // recycler.b(i) returns -1.
            spannedGridLayoutParams.columnSpan = spanInfo.columnSpan;
            spannedGridLayoutParams.rowSpan = spanInfo.rowSpan;
        }

        // Only widens the range; the new first or last row is read back from spanInfoMap for the
        // edge position.
        if (firstPositionInRow < firstVisiblePosition) {
            firstVisiblePosition = firstPositionInRow;
            firstVisibleRow = getFirstPositionOfRow(firstPositionInRow);
        }

        if (lastPositionInRow > lastVisiblePosition) {
            lastVisiblePosition = lastPositionInRow;
            lastVisibleRow = getFirstPositionOfRow(lastPositionInRow);
        }
        if (hasDeletedItem) {
            return;
        }

        final SpanInfo rowStartSpanInfo = spanInfoMap.get(firstPositionInRow);
        final int rowStartSpanHeight = spanInfoMap.get(lastPositionInRow).row;
        final int rowStartHeight = rowStartSpanInfo.row;
    }

    public final void addRowStart(int rowNumber, int position) {
        // Appends only when row rowNumber has no entry, so the first offer for a row wins; since
        // it appends instead of setting index rowNumber, rows must be offered in order with no
        // gaps.
        if (rowStarts.size() < rowNumber + 1) {
            rowStarts.add(position);
        }
    }

    // Recycles the children on `start`'s row and moves the visible range past it.
    public final void recycleRow(int start, r1_2 recycler, y1_2 state) {
        final int positionRowStart = getRowOfPosition(start);
        final int positionRowEnd = getRowEnd(start, state);

        // Runs from the group's last position down to its first, highest index first, with
        // firstVisiblePosition held fixed until the loop ends.
        for (int position = positionRowEnd; position >= positionRowStart; --position) {
            int childIndex = position - firstVisiblePosition;
            C0(childIndex, recycler);
        }

        // Moves the range past the dropped group: the first edge moves to positionRowEnd + 1, the
        // last edge to positionRowStart - 1, each row taken from spanInfoMap.
        if (start == firstVisibleRow) {
            firstVisiblePosition = positionRowEnd + 1;
            firstVisibleRow = getFirstPositionOfRow(positionRowEnd + 1);
        }
        if (start == lastVisibleRow) {
            lastVisiblePosition = positionRowStart - 1;
            lastVisibleRow = getFirstPositionOfRow(positionRowStart - 1);
        }
    }

    public final void updateVisibleRange() {
        // With p 1000 and cellWidth 416 this is 1 + ceil(2.40) = 4.
        final int screenCapacity = 1 + (int) Math.ceil((float) p / cellWidth);
        // With fewer than screenCapacity rows the top row is 0; otherwise the row screenCapacity
        // before maxSpanRow is snapped to the row holding its first position, moving a row inside
        // a tall item up to where that item starts.
        final int lastPossibleFirstRow = maxSpanRow < screenCapacity
                ? 0
                : getFirstPositionOfRow(getRowOfPosition(maxSpanRow - screenCapacity));

        if (firstVisibleRow > lastPossibleFirstRow) {
            firstVisibleRow = lastPossibleFirstRow;
        }

        firstVisiblePosition = getRowOfPosition(firstVisibleRow);
        lastVisibleRow = firstVisibleRow;
        lastVisiblePosition = firstVisiblePosition;
    }

    @Override
    public final void d0() {
        // With spanInfoMap null, G0 does nothing until the next r0 rebuilds the model.
        y0();
        spanInfoMap = null;
        rowStarts = null;
        firstVisiblePosition = 0;
        firstVisibleRow = 0;
        lastVisiblePosition = 0;
        lastVisibleRow = 0;
        cellWidth = 0;
        pendingScrollRestore = false;
    }

    @Override
    public final boolean p() {
        return true;
    }

    @Override
    public final boolean q(k1_2 lp) {
        return lp instanceof SpannedGridLayoutParams;
    }

    @Override
    public final void r0(r1_2 recycler, y1_2 state) {
        // 1000 pixels over 3 columns gives 333, and 333 / 0.8 = 416.25 floors to 416.
        int availableWidth = o - getPaddingLeft() - getPaddingRight();
        int defWidth = (int) Math.floor(availableWidth / spanCount);
        cellWidth = (int) Math.floor((1f / aspectRatio) * defWidth);

        columnOffsets = new int[spanCount + 1];
        int totalPadding = o - getPaddingLeft() - getPaddingRight();
        int columnWidth = totalPadding / spanCount;
        int extraPadding = totalPadding % spanCount;

        int columnStart = getPaddingLeft();
        columnOffsets[0] = columnStart;

        int columnWidthWithLeftover = columnWidth;
        int columnLeftover = 0;
        for (int i = 1; i <= spanCount; i++) {
            columnWidthWithLeftover = columnWidth;
            columnLeftover += extraPadding;

            // columnLeftover grows by extraPadding per column and pays one pixel when it exceeds
            // spanCount - extraPadding; with 1000 over 3 columns the spare pixel goes to the last
            // column, giving edges at pad, pad + 333, pad + 666 and pad + 1000.
            if (columnLeftover > 0 && spanCount - columnLeftover < extraPadding) {
                columnLeftover -= spanCount;
                ++columnWidthWithLeftover;
            }

            columnStart += columnWidthWithLeftover;
            columnOffsets[i] = columnStart;
        }

        final int itemCount = state.b();
        spanInfoMap = new SparseArray<>(itemCount);
        rowStarts = new ArrayList<>();

        addRowStart(0, 0);

        int currentRow = 0;
        int rowItemCount = 0;
        // spaceLeftArray[c] is the first row at which column c is free again, one past the bottom
        // of the last item placed there.
        final int[] spaceLeftArray = new int[spanCount];

        for (int i = 0; i < itemCount; ) {
            final int adapterPosition = recycler.b(i);
            SpanSize spanSize;

            if (adapterPosition == -1) {
                // No adapter position; reuse the size stored on the attached view, if any.
                spanSize = SpanSize.DEFAULT;
                for (int j = 0; j < G(); ++j) {
                    View child = F(j);
                    if (i == j1_2.S(child)) {
                        SpannedGridLayoutParams lp = (SpannedGridLayoutParams) child.getLayoutParams();
                        spanSize = new SpanSize(lp.columnSpan, lp.rowSpan);
                        break;
                    }
                }
            } else {
                ProfileEditActivity.Companion companion = ProfileEditActivity.Companion;
                // The first item spans two columns and two rows, every other item a single cell.
                if (adapterPosition == 0) {
                    spanSize = new SpanSize(2, 2);
                } else {
                    spanSize = new SpanSize(1, 1);
                }
            }

            // Correct the spanSize if it is larger than the total number of spans.
            if (spanSize.width > spanCount) {
                spanSize.width = spanCount;
            }

            boolean continueCheck = false;

            if (rowItemCount + spanSize.width > spanCount) {
                ++currentRow;
                rowItemCount = 0;
                addRowStart(currentRow, i);
            } else {
                continueCheck = true;
            }

            // The cursor rowItemCount moves right past columns still occupied from above and wraps
            // to a new row when the span no longer fits: with 3 columns and a 2 by 2 first item,
            // position 1 takes column 2 of row 0, position 2 skips to column 2 of row 1, and row 2
            // starts at position 3.
            while (true) {
                if (continueCheck) {
                    if (spaceLeftArray[rowItemCount] <= currentRow) {
                        spanInfoMap.put(i, new SpanInfo(currentRow, spanSize.height, rowItemCount, spanSize.width));

                        // Update the spaceLeftArray with the amount of vertical space given.
                        for (int k = 0; k < spanSize.width; ++k) {
                            spaceLeftArray[rowItemCount + k] = currentRow + spanSize.height;
                        }
                        // Rows covered below get the current row's first position, which is how
                        // getRowEnd and the layout loop treat them as one group.
                        if (spanSize.height > 1) {
                            final int itemRowNumber = getRowOfPosition(currentRow);
                            for (int k = 1; k < spanSize.height; ++k) {
                                addRowStart(currentRow + k, itemRowNumber);
                            }
                        }
                        rowItemCount += spanSize.width;
                        ++i;
                        break;
                    } else {
                        ++rowItemCount;
                        if (rowItemCount + spanSize.width > spanCount) {
                            ++currentRow;
                            rowItemCount = 0;
                            addRowStart(currentRow, i);
                            continueCheck = true;
                        } else {
                            continueCheck = true;
                        }
                    }
                } else {
                    rowItemCount = 0;
                    continueCheck = true;
                }
            }
        }
        // maxSpanRow is one past the lowest occupied row, the row count updateVisibleRange works
        // from.
        maxSpanRow = spaceLeftArray[0];
        for (int i = 1; i < spanCount; ++i) {
            if (spaceLeftArray[i] > maxSpanRow) {
                maxSpanRow = spaceLeftArray[i];
            }
        }
        if (state.b() == 0) {
            A(recycler);
            firstVisibleRow = 0;
            updateVisibleRange();
            return;
        }
        int offsetY = getPaddingTop();

        // After G0, row 0's offset follows from firstVisibleRow alone, G0 having already run
        // updateVisibleRange; with views present it comes from F(0) minus firstVisibleRow *
        // cellWidth before the range is collapsed; otherwise rows start at the top padding.
        if (pendingScrollRestore) {
            offsetY = -(firstVisibleRow * cellWidth);
            pendingScrollRestore = false;
        } else if (G() != 0) {
            final View topChild = F(0);
            offsetY = j1_2.Q(topChild);
            offsetY -= firstVisibleRow * cellWidth;
            updateVisibleRange();
        }

        A(recycler);

        int row = firstVisibleRow;
        int lastItem = state.b() - 1;

        // The inner loop skips rows that share the group's first position, so rowStarts [0, 0, 3]
        // steps from row 0 straight to row 2.
        while (lastVisiblePosition < lastItem) {
            layoutRow(row, offsetY, recycler, state);
            int currentRow1 = getRowOfPosition(row);
            do {
                row++;
            } while (row < rowStarts.size() && getRowOfPosition(row) == currentRow1);
        }
    }

    @Override
    public final int x(y1_2 state) {
        return p;
    }

    @Override
    public final int y(y1_2 state) {
        if (G() == 0) return 0;

        final int scrollbarPos = getPaddingTop();
        // With firstVisibleRow 4, cellWidth 416, no padding and j1_2.Q(F(0)) of -100 this returns
        // 1764.
        return scrollbarPos + (firstVisibleRow * cellWidth) - j1_2.Q(F(0));
    }

    @Override
    public final int z(y1_2 state) {
        // Needs rowStarts from a prior r0; 10 rows of 416 with no padding give 4160.
        return 0 + rowStarts.size() * cellWidth + getPaddingTop() + getPaddingBottom();
    }

    @Keep
    public SpannedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        spanCount = 1;
        aspectRatio = 1f;
        tempRect = new Rect();
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.SPANNED_GRID_LAYOUT_MANAGER, defStyleAttr, defStyleRes);

        this.spanCount = array.getInt(2, 1);
        final String aspectRatio = array.getString(1);
        boolean errorParsing = false;
        // The value must be width:height with two positive numbers, so 4:5 gives 0.8; null, no
        // colon, a colon at either end, a non-number or a side of zero or less all throw.
        if (aspectRatio != null) {
            int indexOfColon = aspectRatio.indexOf(':');
            if (indexOfColon >= 0 && indexOfColon < aspectRatio.length() - 1) {
                String widthStr = aspectRatio.substring(0, indexOfColon);
                String heightStr = aspectRatio.substring(indexOfColon + 1);
                if (widthStr.length() > 0 && heightStr.length() > 0) {
                    try {
                        float width = Float.parseFloat(widthStr);
                        float height = Float.parseFloat(heightStr);
                        if (width > 0.0F && height > 0.0F) {
                            this.aspectRatio = Math.abs(width / height);
                        } else {
                            errorParsing = true;
                        }
                    } catch (NumberFormatException ex) {
                        errorParsing = true;
                    }
                } else {
                    errorParsing = true;
                }
            } else {
                errorParsing = true;
            }
        } else {
            errorParsing = true;
        }

        if (errorParsing) {
            throw new IllegalArgumentException(StringUtils.concat("Could not parse aspect ratio: '", aspectRatio, "'"));
        }
        array.getInt(0, 1);
        array.recycle();
        h = true;
    }
}
