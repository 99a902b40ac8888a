package com.telmelia.gui.render.daybreak;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.gui.maintable.MainTable;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;

/**
 * Identifies which columns should be spanned by an information cell.
 * <p/>
 * A 'free column' is the set column, or any column that is neither the id column, the episode column,
 * a category column nor a countable column. Adjacent free columns are grouped into spans.
 * <p/>
 * The first span at least {@link #MIN_SPAN_WIDTH} pixels wide that is more than 70% visible is chosen.
 * Failing that, the first such span that is more than 50% visible; failing that, the widest span that is
 * more than 50% visible; failing that, the synopsis column.
 */
public class InfoColumnLocator {

    /**
     * A run of adjacent free columns in display order. Column indices are inclusive; startX and
     * width are pixels measured from the left edge of the first column.
     */
    class FreeColumnSpan {
        public int firstColumn = -1;
        public int lastColumn = -1;
        /* pixel info for locating columns */
        public int startX = 0;
        public int width = 0;

        public int getEndX() {
            return startX + width;
        }
    }

    /**
     * Below this number of pixels, a column span is considered too narrow for the information shown.
     */
    private static final int MIN_SPAN_WIDTH = 250;

    /**
     * True exactly if the chosen span is narrower than {@link #MIN_SPAN_WIDTH}.
     */
    private boolean narrow = false;

    private int infoColumnStart = -1;
    private int infoColumnEnd = -1;

    public InfoColumnLocator(MainTable table, Font font) {
        Assert.assertNotNull(table);
        Assert.assertNotNull(font);
        UserPrefs up = MainTablePrefs.getUserPrefs(table.getManagedDoc());

        ColumnPrefs columnPrefs = ((FuzDocument) table.getManagedDoc().getDocument()).content.prefs.columnPrefs;
        // The boneyard has its own column layout, so spans are computed from whichever layout the
        // table is showing.
        MainColumnPrefs userColumnPrefs = table.isShowingBoneyard() ? up.volatileUserPrefs.boneyardColumnPrefs : up.volatileUserPrefs.mainColumnPrefs;
        List<FreeColumnSpan> freeColumns = new ArrayList<FreeColumnSpan>();
        FreeColumnSpan currentFreeColumn = null;
        int currentX = 0;
        for (int colIndex = 0; colIndex < userColumnPrefs.cachedColumns.size(); colIndex++) {
            MainTableColumn col = userColumnPrefs.cachedColumns.get(colIndex);
            // Every cached column needs an entry in the width map; unboxing a missing entry
            // throws.
            int currentColWidth = userColumnPrefs.cachedColumnWidths.get(col);
            if (isFreeColumn(columnPrefs, col)) {
                if (currentFreeColumn == null) {
                    currentFreeColumn = new FreeColumnSpan();
                    currentFreeColumn.firstColumn = colIndex;
                    currentFreeColumn.startX = currentX;
                }
                currentFreeColumn.width += currentColWidth;
                currentFreeColumn.lastColumn = colIndex;
            } else {
                // A non-free column closes the current span, so no span ever contains one.
                if (currentFreeColumn != null) {
                    freeColumns.add(currentFreeColumn);
                    currentFreeColumn = null;
                }
            }
            currentX += currentColWidth;
        }
        // Closes a span that runs through the last column.
        if (currentFreeColumn != null) {
            freeColumns.add(currentFreeColumn);
            currentFreeColumn = null;
        }
        // First sweep: a wide span that is more than 70% visible.
        FreeColumnSpan infoFound = null;
        int visibleAreaStart = table.getViewPosition().x + table.getScrollOffset().x; //TODO: is the getscrolloffset necessary or otiose?
        int visibleAreaEnd = visibleAreaStart + table.getVisibleSize().width;
        for (FreeColumnSpan fci : freeColumns) {
            // Since visibleFraction looks only at a span's first 250 pixels, a wide span passes
            // once its left part is on screen, even when the rest is scrolled away.
            if (fci.width >= MIN_SPAN_WIDTH && visibleFraction(fci, visibleAreaStart, visibleAreaEnd) > 0.7f) {
                infoFound = fci;
                break;
            }
        }

        // If we found no column span in the first sweep, relax our requirements to more than 50% visible.
        if (infoFound == null) {
            for (FreeColumnSpan fci : freeColumns) {
                if (fci.width >= MIN_SPAN_WIDTH && visibleFraction(fci, visibleAreaStart, visibleAreaEnd) > 0.5f) {
                    infoFound = fci;
                    break;
                }
            }
        }

        // If we still found no column span, take the widest one that is more than 50% visible.
        if (infoFound == null) {
            // This sweep has no width minimum. Only a strictly wider span replaces the current
            // one, so ties keep the earlier span.
            for (FreeColumnSpan fci : freeColumns) {
                if (visibleFraction(fci, visibleAreaStart, visibleAreaEnd) > 0.5f)
                    if (infoFound == null || fci.width > infoFound.width)
                        infoFound = fci;
            }
        }

        int availableWidth;
        if (infoFound != null) {
            // We didn't have to back off to the synopsis; use the column span.
            infoColumnStart = infoFound.firstColumn;
            infoColumnEnd = infoFound.lastColumn;
            availableWidth = infoFound.width;
        } else {
            // Couldn't find anything better; default back to the synopsis column (-1 and no width
            // where the table doesn't show it, as the boneyard by default).
            infoColumnStart = userColumnPrefs.cachedColumns.indexOf(columnPrefs.synopsisColumn);
            infoColumnEnd = infoColumnStart;
            availableWidth = userColumnPrefs.cachedColumnWidths.getOrDefault(columnPrefs.synopsisColumn, 0);
        }
        // This is also true for a fallback synopsis column narrower than 250 pixels.
        if (availableWidth < MIN_SPAN_WIDTH)
            narrow = true;
    }

    public boolean isNarrow() {
        return narrow;
    }


    /**
     * The set column is checked first, so it counts as free even if it were also one of the
     * excluded kinds.
     */
    public static boolean isFreeColumn(ColumnPrefs columnPrefs, MainTableColumn col) {
        if (col == columnPrefs.setCol)
            return true;
        if (col == columnPrefs.idColumn || col == columnPrefs.episodeColumn || col instanceof CategoryColumn || col instanceof CountableColumn)
            return false;
        return true;
    }

    /**
     * Returns what fraction of the FCI is between the visible area boundaries.
     * Only the first {@link #MIN_SPAN_WIDTH} pixels of the FCI are taken into account.
     *
     * @param fci          your {@link FreeColumnSpan}
     * @param visibleStart visible area left boundary's x-coordinate
     * @param visibleEnd   visible area right boundary's x
     * @return a float between 0.0 and 1.0 describing the fraction of the FCI visible between the x coordinate region.
     */
    private static float visibleFraction(FreeColumnSpan fci, int visibleStart, int visibleEnd) {
        // The span is capped at 250 pixels before measuring. A span from x 100 to 600 is measured
        // as 100 to 350; with the view at 200 to 900, 150 of 250 pixels are visible, giving 0.6.
        int newFCIStart = fci.startX, newFCIEnd = fci.getEndX();
        if (newFCIEnd - newFCIStart > MIN_SPAN_WIDTH) {
            newFCIEnd = newFCIStart + MIN_SPAN_WIDTH;
        }
        int fciLength = newFCIEnd - newFCIStart;
        // Clamping both ends into the visible range makes the visible length zero for a span
        // entirely off screen, never negative.
        if (newFCIStart < visibleStart) newFCIStart = visibleStart;
        if (newFCIStart > visibleEnd) newFCIStart = visibleEnd;
        if (newFCIEnd < visibleStart) newFCIEnd = visibleStart;
        if (newFCIEnd > visibleEnd) newFCIEnd = visibleEnd;
        int visibleLength = newFCIEnd - newFCIStart;
        // For a zero-width span this is 0/0, which is NaN. NaN fails every > comparison, so such a
        // span is never chosen.
        return (float) visibleLength / (float) fciLength;
    }

    public int getInfoColumnStart() {
        return infoColumnStart;
    }

    public int getInfoColumnEnd() {
        return infoColumnEnd;
    }


}
