/*
 * Holds a legacy print layout for a schedule as a grid of rows of cells plus one width per column.
 * It builds a default grid, writes and reads it as JDOM elements, and converts it into a newer
 * TemplateLayout. Writing emits widths and then rows, delegating each row to ScheduleRow and each
 * cell to LayoutCell, and reading follows the same order. Conversion copies widths, cells and
 * contents through old-to-new maps for columns and film objects. It then may collapse a cell that
 * lists many columns and categories into one all-remaining-columns entry, and finally sets the
 * outer borders.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.LegacyProject;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfAllRemainingColumns;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.xml.binding.XmlBinder;

import java.awt.Insets;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.jdom.Element;

public class ScheduleLayout implements Serializable {
    
    /**
     * Cells within a row are addressed by column index. getColumnCount is taken from widths, so
     * each row is expected to hold one cell per width.
     */
    public List<ScheduleRow> rows = new ArrayList<>();
    public List<Float> widths = new ArrayList<>();

    public int getColumnCount() {
        return this.widths.size();
    }

    public int getRowCount() {
        return this.rows.size();
    }

    public ScheduleRow getRow(int i) {
        return this.rows.get(i);
    }

    /**
     * Performs no bounds check: an r or c outside the row list or that row's cell list throws
     * IndexOutOfBoundsException.
     */
    public LayoutCell getCell(int r, int c) {

        return this.rows.get(r).getCells().get(c);
    }

    public float getWidth(int c) {
        return this.widths.get(c);
    }

    /**
     * Builds three rows of four cells over widths of 20, 20, 30 and 30, which already sum to 100.
     * Only the first two rows carry content, and the last row is four empty cells with a bottom
     * border.
     */
    public static ScheduleLayout createDefault() {
        ScheduleLayout layout = new ScheduleLayout();

        //Breite
        layout.widths = new ArrayList<>();
        layout.widths.add(new Float(20));
        layout.widths.add(new Float(20));
        layout.widths.add(new Float(30));
        layout.widths.add(new Float(30));

        {
            ScheduleRow r1 = new ScheduleRow();
            //Spalte 1
            {
                LayoutCell cm1 = new LayoutCell();
                // Insets take top, left, bottom, right, so this cell gets a bottom rule and a
                // right rule. The fourth column below has no right rule.
                cm1.setBorder(new Insets(0, 0, 1, 1));

                // Five column entries, each followed by a line break so that each value prints on
                // its own line.
                cm1.getContents().add(new ColumnContent(2, true));
                cm1.getContents().add(new LineBreakContent());
                cm1.getContents().add(new ColumnContent(0, true));
                cm1.getContents().add(new LineBreakContent());
                cm1.getContents().add(new ColumnContent(3, true));
                cm1.getContents().add(new LineBreakContent());
                cm1.getContents().add(new ColumnContent(4, true));
                cm1.getContents().add(new LineBreakContent());
                cm1.getContents().add(new ColumnContent(5, true));
                cm1.getContents().add(new LineBreakContent());

                r1.getCells().add(cm1);
            }
            //Spalte 2
            {
                LayoutCell cm1 = new LayoutCell();
                cm1.setUpperCase(true);
                cm1.setBorder(new Insets(0, 0, 1, 1));

                // Uses false as the second constructor argument, whereas the other cells in this
                // row pass true.
                cm1.getContents().add(new ColumnContent(1, false));
                cm1.getContents().add(new LineBreakContent());
                cm1.getContents().add(new ColumnContent(6, false));

                r1.getCells().add(cm1);
            }
            //Spalte 3
            {
                LayoutCell cm1 = new LayoutCell();
                cm1.setBorder(new Insets(0, 0, 1, 1));

                cm1.getContents().add(new CategoryContent(0, true));
                cm1.getContents().add(new LineBreakContent());
                cm1.getContents().add(new CategoryContent(1, true));

                r1.getCells().add(cm1);
            }
            //Spalte 4
            {
                LayoutCell cm1 = new LayoutCell();

                cm1.setBorder(new Insets(0, 0, 1, 0));

                //Kategorien 2 bis 13
                for (int i = 2; i < 14; i++) {
                    // Adds categories 2 through 13, twelve in all, each with its own line break,
                    // and then columns 23 through 26.
                    cm1.getContents().add(new CategoryContent(i, true));
                    cm1.getContents().add(new LineBreakContent());
                }
                //Spalten 23 bis 26
                for (int i = 23; i < 27; i++) {
                    cm1.getContents().add(new ColumnContent(i, true));
                    cm1.getContents().add(new LineBreakContent());
                }


                r1.getCells().add(cm1);
            }
            layout.rows.add(r1);
        }

        {
            ScheduleRow r1 = new ScheduleRow();
            {
                //Spalte 1
                {
                    LayoutCell cm1 = new LayoutCell();
                    cm1.setBorder(new Insets(0, 0, 1, 0));
                    // Only the first cell of this row has content. The three cells added empty
                    // below keep the row at four cells, one per width.
                    cm1.getContents().add(new ColumnContent(7, false));
                    r1.getCells().add(cm1);
                }

                //Restlichen Spalten leer
                for (int i = 0; i < 3; i++) {
                    LayoutCell cm1 = new LayoutCell();
                    cm1.setBorder(new Insets(0, 0, 1, 0));
                    r1.getCells().add(cm1);
                }
            }
            layout.rows.add(r1);
        }
        {
            ScheduleRow r1 = new ScheduleRow();

            for (int i = 0; i < 4; i++) {

                {
                    LayoutCell cm1 = new LayoutCell();
                    cm1.setBorder(new Insets(0, 0, 1, 0));
                    r1.getCells().add(cm1);
                }
            }
            layout.rows.add(r1);
        }

        return layout;
    }

    /**
     * Writes the bound fields through XmlBinder, then a Widths child holding one ColumnN element
     * per width with its Float text (for example 20.0). After that comes a Rows child with each
     * row's element in list order.
     */
    public Element toElement() {
        final Element e = new Element("ShootingScheduleLayout");
        XmlBinder.write(e, this);

        Element widths_el = new Element("Widths");
        for (int w = 0; w < widths.size(); w++) {
            widths_el.addContent(new Element("Column" + w).addContent(widths.get(w) + ""));
        }
        e.addContent(widths_el);

        Element rows_el = new Element("Rows");
        for (ScheduleRow row : rows) {
            rows_el.addContent(row.toElement());
        }
        e.addContent(rows_el);
        return e;
    }

    /**
     * Widths are read back by child position rather than by their ColumnN names, so element order
     * decides column order. A missing Widths or Rows child makes getChild return null and fails
     * with a NullPointerException, and non-numeric width text throws NumberFormatException.
     */
    public static ScheduleLayout fromElement(Element e, int argFileVersion) {
        final ScheduleLayout neu = new ScheduleLayout();
        XmlBinder.read(e, neu);

        final List<Element> widths = e.getChild("Widths").getChildren();
        for (int w = 0; w < widths.size(); w++) {
            neu.widths.add(Float.parseFloat(widths.get(w).getText()));
        }

        final List<Element> rows = e.getChild("Rows").getChildren();
        // Cleared so that the list holds exactly the rows found under Rows, in document order.
        neu.rows.clear();
        for (Element row : rows) {
            neu.rows.add(ScheduleRow.fromElement(row, argFileVersion));
        }

        return neu;
    }

    /**
     * Returns null if the layout class cannot be instantiated through its no-argument constructor;
     * that failure is only logged.
     */
    public <T extends TemplateLayout> T toTemplateLayout(Class<T> clazzOfLayout, Map<TableColumn, MainTableColumn> oldAndNewColumns, Map<CrewMember, FilmObject> oldAndNewFilmObjects) {
        Objects.requireNonNull(clazzOfLayout);
        T newLayout;
        try {
            newLayout = clazzOfLayout.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(ScheduleLayout.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        newLayout.widths = new float[this.widths.size()];
        for (int c = 0; c < this.widths.size(); c++) {
            // Each width is truncated to a whole number before normalization, so 20.7 becomes
            // 20.0.
            newLayout.widths[c] = this.widths.get(c).intValue();
        }
        //Normalize to 100%
        CollectionUtils2.normalize(newLayout.widths, 100.0F);

        // Records which new cell came from which old cell, so that the all-remaining pass below
        // can rewrite the matching new cell in place.
        Map<LayoutCell, TemplateCell> oldAndNewCells = new HashMap<>();

        for (ScheduleRow oldRow : this.rows) {
            TemplateRow newRow = new TemplateRow();
            newRow.RowHeight = oldRow.getRowHeight();
            newLayout.rows.add(newRow);

            for (LayoutCell oldCell : oldRow.getCells()) {
                TemplateCell newCell = new TemplateCell();
                newRow.cells.add(newCell);
                //Add for later merging
                oldAndNewCells.put(oldCell, newCell);

                newCell.border = oldCell.getBorder();
                // Maps old alignment codes: 1 becomes centre, 2 becomes right, and any other
                // value, including 0, becomes left.
                switch (oldCell.getAlign()) {
                    case 1 ->
                        newCell.hAlign = TextAlignment.CENTER;
                    case 2 ->
                        newCell.hAlign = TextAlignment.RIGHT;
                    default ->
                        newCell.hAlign = TextAlignment.LEFT;
                }

                for (CellContent oldContent : oldCell.getContents()) {
                    // Any content whose conversion yields an empty Optional is dropped. Formatted
                    // contents take their bold, upper-case and font-size settings from the old
                    // cell, where these were held per cell.
                    Optional<? extends Content> newContentOpt = oldContent.toContent(oldCell, oldAndNewColumns, oldAndNewFilmObjects);
                    if (newContentOpt.isPresent()) {
                        Content newContent = newContentOpt.get();
                        newCell.contents.add(newContent);
                        if (newContent instanceof CFormattedContent fc) {
                            fc.bold = oldCell.isBold();
                            fc.upperCase = oldCell.isUpperCase();
                            fc.fontSize = oldCell.getFontSize();
                        }
                    }
                }
            }

        }

        //Now try to recognize and use an all remaining table replacement
        Set<TableColumn> allMentionedColumns = new HashSet<>();
        // Collects the old columns referenced by every column entry and every category entry
        // across all rows, resolving each through oldAndNewColumns.
        for (ScheduleRow r : this.rows) {
            for (LayoutCell cell : r.getCells()) {
                for (CellContent cont : cell.getContents()) {
                    if (cont instanceof CellContent) {

                    }
                    if (cont instanceof ColumnContent columnContent) {
                        TableColumn newCol = LegacyProject.findOldColumn(columnContent.column, oldAndNewColumns);
                        allMentionedColumns.add(newCol);
                    }
                    if (cont instanceof CategoryContent categoryContent) {
                        TableColumn newCol = LegacyProject.findOldCategoryColumn(categoryContent.category, oldAndNewColumns);
                        allMentionedColumns.add(newCol);
                    }
                }
            }
        }
        // The replacement is only attempted when every old column key in the map is referenced
        // somewhere in the layout.
        if (allMentionedColumns.containsAll(oldAndNewColumns.keySet())) {
            //alle Spalten enthalten, suche Hinweis auf alle restlichen
            LayoutCell cellWithRestFound = null;
            //Probiere dies von unten rechts herkommend
            for (int r = this.rows.size() - 1; r >= 0; r--) {
                // Scans from the last row and last cell backwards. The loop does not stop at a
                // match, so every qualifying cell is rewritten, not only the bottom-right one.
                for (int c = this.rows.get(r).getCells().size() - 1; c >= 0; c--) {
                    LayoutCell cell = this.rows.get(r).getCells().get(c);
                    //ist diese Zelle in etwa die gleiche Rest Ersetzung? nur Zelleninhalt die gleichen Columton Category Limiter stuff hat
                    if (cell.getContents().stream().allMatch(content -> content instanceof ColumnContent || content instanceof CategoryContent || content instanceof LimiterContent)) {
                        // Splits the cell's entries into column entries and category entries.
                        // Limiter entries are allowed in the cell but are not counted.
                        Set<ColumnContent> contentofcolumns = cell.getContents().stream().filter(content -> content instanceof ColumnContent).map(oc -> ((ColumnContent) oc)).collect(Collectors.toSet());
                        Set<CategoryContent> contentofcats = cell.getContents().stream().filter(content -> content instanceof CategoryContent).map(oc -> ((CategoryContent) oc)).collect(Collectors.toSet());
                        // The cell qualifies only if all its column entries share one
                        // printColumnName value and all its category entries share one lineBreak
                        // value. A group with no entries does not block this.
                        boolean allAreEqual = true;
                        if (!contentofcolumns.isEmpty()) {
                            boolean printColName = contentofcolumns.iterator().next().printColumnName;
                            allAreEqual = contentofcolumns.stream().allMatch(coc -> coc.printColumnName == printColName);
                        }
                        if (!contentofcats.isEmpty()) {
                            boolean linebreak = contentofcats.iterator().next().lineBreak;
                            allAreEqual = allAreEqual && contentofcats.stream().allMatch(coc -> coc.lineBreak == linebreak);
                        }

                        //Directly check if the subcollections all contain above a minimum of contents
                        if (allAreEqual && contentofcolumns.size() >= 4 && contentofcats.size() >= 4) {
                            //Now replace this cell with a single continative
                            TemplateCell newCell = oldAndNewCells.get(cell);
                            // Requires at least four column entries and four category entries. The
                            // new cell's contents are then replaced by a single
                            // CContentOfAllRemainingColumns carrying the shared flags, so a cell
                            // of 4 columns and 12 categories, all with lineBreak true, becomes one
                            // entry with lineBreakBetweenItems true.
                            newCell.contents.clear();
                            CContentOfAllRemainingColumns remainingCols = new CContentOfAllRemainingColumns();
                            remainingCols.lineBreakBetweenItems = contentofcats.iterator().next().lineBreak;
                            remainingCols.printColumnName = contentofcolumns.iterator().next().printColumnName;
                            newCell.contents.add(remainingCols);
                        }
                    }
                }
            }
        }
        //Add Boundaries
        for (int r = 0; r < newLayout.rows.size(); r++) {

            // Every cell in the first row gets a top border and every cell in the last row gets a
            // bottom border, so a single-row layout gets both.
            if (r == 0) {
                newLayout.rows.get(r).cells.forEach(c -> {
                    c.border.top = 1;
                });
            }
            if (r == newLayout.rows.size() - 1) {
                newLayout.rows.get(r).cells.forEach(c -> {
                    c.border.bottom = 1;
                });
            }
            // Each row's first cell gets a left border and its last cell a right border. A row
            // with no cells throws IndexOutOfBoundsException here.
            newLayout.rows.get(r).cells.get(0).border.left = 1;
            newLayout.rows.get(r).cells.get(newLayout.rows.get(r).cells.size() - 1).border.right = 1;

        }

        return newLayout;
    }

}
