package com.telmelia.print.magic;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.Color;
import java.awt.Insets;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.FontUnderline;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.model.ThemesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xssf.usermodel.extensions.XSSFCellBorder;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.CTHeight;
import org.docx4j.wml.CTShd;
import org.docx4j.wml.CTTblCellMar;
import org.docx4j.wml.CTTblLayoutType;
import org.docx4j.wml.CTVerticalJc;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.STBorder;
import org.docx4j.wml.STHeightRule;
import org.docx4j.wml.STShd;
import org.docx4j.wml.STTblLayoutType;
import org.docx4j.wml.STVerticalJc;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblGrid;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblPr;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.TcMar;
import org.docx4j.wml.TcPr;
import org.docx4j.wml.TcPrInner;
import org.docx4j.wml.TextDirection;
import org.docx4j.wml.Tr;
import org.docx4j.wml.TrPr;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTXf;

/**
 * A table element built from a flat cell list plus flags for borders, page breaking, header rows
 * and sizing, which the four export methods read.
 */
public class MagicTable implements MagicElement {
    /**
     * Cells in row-major order; cells.size() is expected to be a multiple of columnWidths.length,
     * and each spanning cell is followed by one placeholder entry per extra column it covers.
     */
    public ArrayList<TableCell> cells = new ArrayList<TableCell>();
    public float[] columnWidths;
    /**
     * When true, row heights are exact rather than minimum heights in the PDF and DOCX output, and
     * in Excel they are set from the tallest cell in each row.
     */
    public boolean fixedHeight = false;
    private boolean avoidPageBreakInsideRows = false, avoidPageBreakInsideTable = false, keepTogetherWithNext = false;
    /**
     * tableWidth is a percentage read only by toHtml; cellPadding is in points for PDF, pixels for
     * HTML and is multiplied by 20 for DOCX margins.
     */
    private int tableWidth = 100, cellPadding = 2, headerRows = 0;
    public String sheetName;
    private boolean forceOuterBorders = false, avoidOuterBorders = false, extendLastRowIfPossible = false;
    /**
     * Zero-based sheet column indexes that toExcel auto-sizes after every row has been written;
     * the set drops duplicates.
     */
    private HashSet<Integer> autoSizeColumns = new HashSet<Integer>();

    /**
     * Stores the caller's width array itself, not a copy, so later changes to that array change
     * this table's columns; defaultFont is not stored.
     */
    public MagicTable(float[] itsWidths, MagicFont defaultFont) {
        columnWidths = itsWidths;
    }

    @Override
    public boolean isEmpty() {
        return cells.isEmpty();
    }

    public void setAvoidPageBreakInsideRows(boolean avoidPageBreakInsideRows) {
        this.avoidPageBreakInsideRows = avoidPageBreakInsideRows;
    }

    public void setAvoidPageBreakInsideTable(boolean avoidPageBreakInsideTable) {
        this.avoidPageBreakInsideTable = avoidPageBreakInsideTable;
    }

    public void setKeepTogetherWithNext(boolean keepTogetherWithNext) {
        this.keepTogetherWithNext = keepTogetherWithNext;
    }

    public boolean getKeepTogetherWithNext() {
        return keepTogetherWithNext;
    }

    /**
     * Only toExcel reads this set; the other exports ignore it.
     */
    public void addAutoSizeColumn(int columnIndex) {
        autoSizeColumns.add(columnIndex);
    }

    public void setTableWidth(final int width) {
        this.tableWidth = width;
    }

    public void setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding;
    }

    public void setAvoidOuterBorders(boolean avoidOuterBorders) {
        this.avoidOuterBorders = avoidOuterBorders;
    }

    public void setForceOuterBorders(boolean forceOuterBorders) {
        this.forceOuterBorders = forceOuterBorders;
    }

    public void setExtendLastRowIfPossible(boolean extendLastRowIfPossible) {
        this.extendLastRowIfPossible = extendLastRowIfPossible;
    }

    /**
     * A count of leading rows that each format marks as repeating header rows; 0 disables header
     * handling everywhere.
     */
    public void setHeaderRows(int headerRows) {
        this.headerRows = headerRows;
    }

    public int getHeaderRows() {
        return this.headerRows;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    /**
     * Cells must be added row by row, including a placeholder for each column covered by a span,
     * because every export derives row and column positions from the list index alone.
     */
    public void addCell(final TableCell cell) {
        this.cells.add(cell);
    }

    /**
     * Builds the HTML by appending to one StringBuilder: a table tag carrying width, padding and
     * border attributes, then one tr per block of columnWidths.length cells. When headerRows is
     * above 0, the first headerRows rows are wrapped in thead and the remaining rows in tbody.
     * Placeholder cells after a span produce no td. Each td carries inline border styles, so the
     * layout does not depend on the attribute-level border.
     */
    @Override
    public String toHtml() {
        float sum = 0;
        // The widths are summed as floats, so widths 33.3, 33.3 and 33.4 add up to 100.
        for (Float i : columnWidths) {
            sum += i;
        }
        if (sum != 100) {
            throw new IllegalStateException("Sum of Column Widths must be 100 all together!");
        }
        StringBuilder buf = new StringBuilder();
        // If both forceOuterBorders and avoidOuterBorders are set, both border attributes are
        // appended, and border=1 comes first.
        buf.append("<table width=").append(tableWidth).append("% cellpadding=").append(cellPadding).append(" cellspacing=0");
        if (forceOuterBorders) {
            buf.append(" border=1");
        }
        if (avoidOuterBorders) {
            buf.append(" border=0");
        }
        buf.append(" style=\"");
        if (avoidPageBreakInsideTable) {
            buf.append("page-break-inside:avoid;");
        }
        buf.append("padding:").append(cellPadding).append("px;");
        buf.append("margin:0px;");
        buf.append("border-collapse:collapse;");
        buf.append("\">");
        // Counts the placeholder entries still to be skipped after a spanning cell; it is reset
        // only when a cell with colspan above 0 is written.
        int jumpOverNextnCellsBecauseOfSpan = 0;
        for (int cn = 0; cn < cells.size(); cn++) {
            final TableCell cell = cells.get(cn);
            // A row opens at each multiple of the column count; thead opens only with the first
            // row, index 0.
            if (cn % columnWidths.length == 0) { //new row starts
                if (headerRows > 0 && cn / columnWidths.length == 0) {
                    buf.append("<thead>");
                }
                buf.append("<tr style=\"");
                if (avoidPageBreakInsideRows) {
                    buf.append("page-break-inside:avoid;");
                }
                // The row height comes from the first cell of the row; heights on the other cells
                // of that row are not used here.
                if (fixedHeight) {
                    buf.append("height:").append(cell.height).append("px;");
                }
                buf.append("\">");
            }
            if (jumpOverNextnCellsBecauseOfSpan == 0) {
                buf.append("<td ");
                buf.append(" align=\"");
                switch (cell.horizontalAlignment) {
                    case CENTER:
                    case MIDDLE:
                        buf.append("center");
                        break;
                    case RIGHT:
                        buf.append("right");
                        break;
                    default:
                        buf.append("left");
                        break;
                }
                buf.append("\"");
                buf.append(" valign=\"");
                switch (cell.verticalAlignment) {
                    case CENTER:
                    case MIDDLE:
                        buf.append("middle");
                        break;
                    case BOTTOM:
                        buf.append("bottom");
                        break;
                    default:
                        buf.append("top");
                        break;
                }
                buf.append("\"");
                buf.append(" style=\"");
                buf.append("width:").append(columnWidths[cn % columnWidths.length]).append("%;");
                buf.append("background-color: #").append(GridBagHelper.toHex(cell.backgroundColor)).append("; ");
                // Edge flags drive the outer-border rules: a cell counts as top or bottom when its
                // index falls in the first or last block of columnWidths.length entries.
                boolean isOuterLeft = cn % columnWidths.length == 0;
                boolean isOuterRight = (cn + cell.colspan) % columnWidths.length == columnWidths.length - 1;
                boolean isOuterTop = cn < columnWidths.length;
                boolean isOuterBottom = cn >= cells.size() - columnWidths.length;

                // Each side is drawn when forceOuterBorders applies to that outer edge, or when
                // the cell has its own border there and avoidOuterBorders does not suppress it on
                // the table edge. Inner edges therefore always follow the cell's own insets.
                if ((isOuterLeft && forceOuterBorders) || (cell.border.left > 0 && (!isOuterLeft || !avoidOuterBorders))) {
                    buf.append("border-left:solid 1.0pt;");
                } else {
                    buf.append("border-left:none;");
                }
                if ((isOuterTop && forceOuterBorders) || (cell.border.top > 0 && (!isOuterTop || !avoidOuterBorders))) {
                    buf.append("border-top:solid 1.0pt;");
                } else {
                    buf.append("border-top:none;");
                }
                if ((isOuterRight && forceOuterBorders)  || (cell.border.right > 0 && (!isOuterRight || !avoidOuterBorders))) {
                    buf.append("border-right:solid 1.0pt;");
                } else {
                    buf.append("border-right:none;");
                }
                if ((isOuterBottom && forceOuterBorders)  || (cell.border.bottom > 0 && (!isOuterBottom || !avoidOuterBorders))) {
                    buf.append("border-bottom:solid 1.0pt;");
                } else {
                    buf.append("border-bottom:none;");
                }
                switch (cell.verticalAlignment) {
                    case MIDDLE:
                        buf.append("vertical-align:middle;");
                        break;
                    case BOTTOM:
                        buf.append("vertical-align:bottom;");
                        break;
                    default:
                        buf.append("vertical-align:top;");
                        break;
                }
                buf.append("\"");
                // The td spans colspan+1 columns, and the counter is set so the next colspan list
                // entries are skipped; for example, colspan 2 emits colspan=3 and skips two cells.
                if (cell.colspan > 0) {
                    buf.append(" colspan=").append(cell.colspan + 1);
                    jumpOverNextnCellsBecauseOfSpan = cell.colspan;
                }
                buf.append(">");
                for (MagicParagraph paragraph : cell.getParagraphs()) {
                    buf.append(paragraph.toHtml());
                }
                if(cell.getParagraphs().isEmpty()) {
                }
                buf.append("</td>");
            } else if (jumpOverNextnCellsBecauseOfSpan > 0) {
                jumpOverNextnCellsBecauseOfSpan--;
            }
            // The row-end check runs for placeholder entries as well, so a row whose last columns
            // are covered by a span still gets its closing tr.
            if ((cn + 1) % columnWidths.length == 0) { //a row ends
                buf.append("</tr>");
                // tbody opens right after the row with index headerRows-1 closes; with headerRows
                // 2, that is after the second row.
                if (headerRows > 0 && cn / columnWidths.length == headerRows - 1) {
                    buf.append("</thead><tbody>");
                }
            }
        }
        if (headerRows > 0) {
            buf.append("</tbody>");
        }
        buf.append("</table>");
        // Appends three line breaks after the table when extendLastRowIfPossible is set.
        if (extendLastRowIfPossible) {
            buf.append("<br/><br/><br/>");
        }
        return buf.toString();
    }

    /**
     * If two cells share a border, only one of the two has the border set.
     */
    protected void collapseSharedBorders() {
        // rowCount uses integer division, so any trailing cells that do not fill a whole row are
        // not visited here.
        final int colCount = columnWidths.length;
        final int rowCount = cells.size() / colCount;
        int cellsToSkipBecauseOfSpan = 0;
        for (int r = 0; r < rowCount; r++) {
            for (int col = 0; col < colCount; col++) {
                final TableCell cell = cells.get(r * colCount + col);
                // On a spanning cell the counter is set to colspan and decremented straight away,
                // so neither the spanning cell nor the first colspan-1 placeholders hand over a
                // right border; the last covered placeholder does. With colspan 1 at column 0, the
                // placeholder at column 1 moves its right border onto column 2.
                if (cell.colspan > 0) {
                    cellsToSkipBecauseOfSpan = cell.colspan;
                }
                if (cellsToSkipBecauseOfSpan == 0) {
                    //right border
                    final TableCell cellRight = col < colCount - 1 ? cells.get(r * colCount + col + 1) : null;
                    // A right border shared with a neighbour is moved to that neighbour's left
                    // side, so each inner vertical edge is set on one cell only; the rightmost
                    // column keeps its right border because cellRight is null. Running the method
                    // again changes nothing, since the moved right borders are already 0.
                    if (cell.border.right > 0 && cellRight != null) {
                        cell.border.right = 0;
                        cellRight.border.left = 1;
                    }
                } else {
                    cellsToSkipBecauseOfSpan--;
                }
                //bottom border
                final TableCell cellBelow = r < rowCount - 1 ? cells.get((r + 1) * colCount + col) : null;
                // The bottom border moves to the top of the cell below for every cell, spanned or
                // not; the last row keeps its bottom borders.
                if (cell.border.bottom > 0 && cellBelow != null) {
                    cell.border.bottom = 0;
                    cellBelow.border.top = 1;
                }
            }
        }
    }

    /**
     * Builds a PdfPTable at 100 percent width, with header rows, keep-together, row splitting and
     * last-row extension taken from the flags. It then adds one PdfPCell for every cell that is
     * not a span placeholder. collapseSharedBorders runs first so adjacent cells do not both draw
     * the shared 0.5pt edge.
     */
    @Override
    public Element toPdf(MagicDocument pdfDocument) {
        collapseSharedBorders();
        // The normalize call runs before the widths are copied, so widthsfloat holds the array as
        // it stands after that call.
        CollectionUtils2.normalize(columnWidths, 100.0F, false);
        float[] widthsfloat = new float[columnWidths.length];
        for (int i = 0; i < columnWidths.length; i++) {
            widthsfloat[i] = columnWidths[i];
        }
        PdfPTable pdfptable = new PdfPTable(widthsfloat);
        pdfptable.setWidthPercentage(100);
        pdfptable.setHeaderRows(headerRows);
        pdfptable.setKeepTogether(avoidPageBreakInsideTable);
        // Row splitting is the inverse of avoidPageBreakInsideRows: when rows must not break,
        // PdfPTable is told not to split them.
        pdfptable.setSplitRows(!avoidPageBreakInsideRows);
        pdfptable.setExtendLastRow(extendLastRowIfPossible);
        int jumpOverNextnCellsBecauseOfSpan = 0;
        for (int cn = 0; cn < cells.size(); cn++) {
            final TableCell cell = cells.get(cn);
            if (jumpOverNextnCellsBecauseOfSpan > 0) {
                jumpOverNextnCellsBecauseOfSpan--;
            } else {
                final PdfPCell pdfpcell = new PdfPCell();
                pdfpcell.setPadding(0);
                pdfpcell.setBorderWidth(0);
                pdfpcell.setBorderColor(Color.black);
                // Background colour is compared by reference with Color.white, so only that exact
                // constant is skipped; another Color instance with white components is still
                // painted.
                if (cell.backgroundColor != Color.white && cell.backgroundColor != null) {
                    pdfpcell.setBackgroundColor(cell.backgroundColor);
                }
                // Angles 90 and 270 are swapped before being passed to PdfPCell; any other angle
                // is passed through unchanged.
                if (cell.rotation == 90) {
                    pdfpcell.setRotation(270);
                } else if (cell.rotation == 270) {
                    pdfpcell.setRotation(90);
                } else {
                    pdfpcell.setRotation(cell.rotation);
                }
                // Border collects PdfPCell side flags by bitwise OR, and each enabled side also
                // gets a 0.5 width; it starts at 0 because the cell's overall width was zeroed
                // above.
                int border = 0;
                // A side from the cell's own insets is dropped only when avoidOuterBorders is set
                // and the cell lies on that table edge, using the same index tests as toHtml.
                if (cell.border.left > 0 && (!avoidOuterBorders || cn % columnWidths.length != 0)) {
                    pdfpcell.setBorderWidthLeft(.5f);
                    border |= PdfPCell.LEFT;
                }
                if (cell.border.top > 0 && (!avoidOuterBorders || cn >= columnWidths.length)) {
                    pdfpcell.setBorderWidthTop(.5f);
                    border |= PdfPCell.TOP;
                }
                if (cell.border.right > 0 && (!avoidOuterBorders || cn % columnWidths.length != columnWidths.length - 1)) {
                    pdfpcell.setBorderWidthRight(.5f);
                    border |= PdfPCell.RIGHT;
                }
                if (cell.border.bottom > 0 && (!avoidOuterBorders || cn < cells.size() - columnWidths.length)) {
                    pdfpcell.setBorderWidthBottom(.5f);
                    border |= PdfPCell.BOTTOM;
                }
                // Forced outer borders are applied after the avoid rules, so when both flags are
                // set the outer edges are still drawn.
                if(forceOuterBorders) {
                    if (cn % columnWidths.length == 0) {
                        pdfpcell.setBorderWidthLeft(.5f);
                        border |= PdfPCell.LEFT;
                    }
                    if (cn < columnWidths.length) {
                        pdfpcell.setBorderWidthTop(.5f);
                        border |= PdfPCell.TOP;
                    }
                    if (cn % columnWidths.length == columnWidths.length - 1) {
                        pdfpcell.setBorderWidthRight(.5f);
                        border |= PdfPCell.RIGHT;
                    }
                    if (cn >= cells.size() - columnWidths.length) {
                        pdfpcell.setBorderWidthBottom(.5f);
                        border |= PdfPCell.BOTTOM;
                    }
                }
                pdfpcell.setBorder(border);
                // Diagonal lines are not a PdfPCell border, so they are drawn by a cell event that
                // receives both diagonal values.
                if (cell.diagonalUp > 0 || cell.diagonalDown > 0) {
                    pdfpcell.setCellEvent(new DiagonalCellEvent(cell.diagonalUp, cell.diagonalDown));
                }
                // A cell holding a single paragraph gets no padding, while other cells get
                // cellPadding on every side; useBorderPadding then adds the border width to that
                // padding.
                if (cell.isSingleParagraph()) {
                    pdfpcell.setPadding(0);
                } else {
                    pdfpcell.setPadding(cellPadding);
                }
                pdfpcell.setUseBorderPadding(true);
                pdfpcell.setUseAscender(true);
                pdfpcell.setUseDescender(true);
                // The cell height is a hard height when fixedHeight is set and only a minimum
                // otherwise.
                if (fixedHeight) {
                    pdfpcell.setFixedHeight(cell.height);
                } else {
                    pdfpcell.setMinimumHeight(cell.height);
                }
                switch (cell.verticalAlignment) {
                    case CENTER:
                    case MIDDLE:
                        pdfpcell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        break;
                    case BOTTOM:
                        pdfpcell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        break;
                    default:
                        pdfpcell.setVerticalAlignment(Element.ALIGN_TOP);
                        break;
                }
                switch (cell.horizontalAlignment) {
                    case CENTER:
                    case MIDDLE:
                        pdfpcell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        break;
                    case RIGHT:
                        pdfpcell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        break;
                    default:
                        pdfpcell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        break;
                }
                // The PdfPCell spans colspan+1 columns, and the following colspan entries are
                // skipped, matching the placeholders in the cell list.
                if (cell.colspan > 0) {
                    pdfpcell.setColspan(cell.colspan + 1);
                    jumpOverNextnCellsBecauseOfSpan = cell.colspan;
                }

                for (MagicParagraph el : cell.getParagraphs()) {
                    pdfpcell.addElement(el.toPdf(pdfDocument));
                }
                pdfptable.addCell(pdfpcell);
            }
        }
        return pdfptable;
    }

    @Override
    public void prepare() {
    }

    /**
     * Creates a new sheet and writes one POI row per block of columnWidths.length cells. Each
     * source cell gets its own new XSSFCellStyle carrying alignment, rotation, borders, diagonals,
     * number format, fill and font, and fonts are shared between cells through a per-call cache.
     * Spanning cells become merged regions. Placeholder cells are still created, and they carry a
     * copy of the spanning cell's borders.
     */
    @Override
    public Object toExcel(final XSSFWorkbook workbook) {
        final Map<MagicFont, XSSFFont> alreadyCreatedFonts = new HashMap<MagicFont, XSSFFont>();
        // The sum is an int, so each addition truncates: 33.3, 33.3 and 33.4 give 33, 66 and then
        // 99, and no warning is logged in that case.
        int sum = 0;
        for (float i : columnWidths) {
            sum += i;
        }
        if (sum == 100) {
            Logger.getLogger(MagicTable.class.getName()).warning("Warning: Are you sure with the column widhts of the Table?"
                    + " Sum of Column Widths does not have to be 100 all together, because the values are absolute.");
        }
        //copy the border of a spanning cell onto the cells it covers

        int currentColSpan = 0;
        Insets currentBorder = null;
        // Before writing, each of the colspan cells after a spanning cell receives its own new
        // Insets equal to the spanner's border. The merged region's cells then carry the same
        // edges as the spanning cell. This loop overwrites the placeholders' own borders in the
        // list.
        for (TableCell cell : cells) {
            if (currentColSpan > 0) {
                cell.border = new Insets(currentBorder.top, currentBorder.left, currentBorder.bottom, currentBorder.right);
                currentColSpan--;
            }
            if (cell.colspan > 0) {
                currentColSpan = cell.colspan;
                currentBorder = cell.border;
            }
        }

        final CreationHelper creationHelper = workbook.getCreationHelper();
        final Sheet sheet;
        if (sheetName != null) {
            sheet = workbook.createSheet(sheetName);
        } else {
            sheet = workbook.createSheet();
        }
        if (headerRows > 0) {
            // Builds a range string of the form "n:n" from headerRows; for example, two header
            // rows give "2:2".
            sheet.setRepeatingRows(CellRangeAddress.valueOf("" + (headerRows) + ":" + headerRows));
        }
        final int POINT_TO_EXCEL_COL_WIDTH = 40;
        for (int col = 0; col < columnWidths.length; col++) {
            // The width is cast to int before the multiplication, so 12.7 becomes 12 × 40 = 480 in
            // POI column-width units.
            sheet.setColumnWidth(col, (int)columnWidths[col] * POINT_TO_EXCEL_COL_WIDTH);
        }
        int row = 0, col = 0;
        int maxHeightForRow = 0;
        Row excelRow = null;
        for (int cellIndex = 0; cellIndex < cells.size(); cellIndex++) {
            final TableCell srcCell = cells.get(cellIndex);
            // Row and column positions come from the list index; col restarts at 0 on every new
            // POI row, and placeholders advance it like any other cell.
            if (cellIndex % columnWidths.length == 0) { //create new row
                col = 0;
                excelRow = sheet.createRow(row); //The rows are numbered from first to last - Apache POI
            } else {
                col++;
            }
            final Cell excelCell = excelRow.createCell(col); //These are numbered from first to last.
            final XSSFCellStyle cellStyle = workbook.createCellStyle();
            cellStyle.setWrapText(true);
            // Rotations 90 and 270 both become POI rotation 90, and 180 becomes -76; other angles
            // leave the style's rotation unchanged.
            switch (srcCell.rotation) {
                case 90: case 270:
                    cellStyle.setRotation((short) 90);
                break;
                case 180:
                    cellStyle.setRotation((short) -76);
                break;
            }
            // For rotated cells, the source vertical alignment sets the horizontal alignment, with
            // MIDDLE giving center and BOTTOM giving right; unrotated cells map the horizontal and
            // vertical alignments directly.
            if (srcCell.rotation != 0 && cellStyle.getRotation() != 180) {
                switch (srcCell.verticalAlignment){
                    case MIDDLE:
                        cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
                        break;
                    case BOTTOM:
                        cellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
                        break;
                    default: cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
                }
                switch (srcCell.verticalAlignment){
                    case CENTER: cellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
                        break;
                    case RIGHT: cellStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
                        break;
                    default: cellStyle.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
                }
            } else {
                switch (srcCell.horizontalAlignment) {
                    case CENTER:
                        cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
                        break;
                    case RIGHT:
                        cellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
                        break;
                    default:  cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
                }
                switch (srcCell.verticalAlignment){
                    case MIDDLE: cellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
                        break;
                    case BOTTOM: cellStyle.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
                        break;
                    default: cellStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
                }
            }
            cellStyle.setBorderColor(XSSFCellBorder.BorderSide.TOP, new XSSFColor(Color.black));
            cellStyle.setBorderColor(XSSFCellBorder.BorderSide.LEFT, new XSSFColor(Color.black));
            cellStyle.setBorderColor(XSSFCellBorder.BorderSide.BOTTOM, new XSSFColor(Color.black));
            cellStyle.setBorderColor(XSSFCellBorder.BorderSide.RIGHT, new XSSFColor(Color.black));
            cellStyle.setBorderTop(toExcelBorderStyle(srcCell.border.top));
            cellStyle.setBorderLeft(toExcelBorderStyle(srcCell.border.left));
            cellStyle.setBorderBottom(toExcelBorderStyle(srcCell.border.bottom));
            cellStyle.setBorderRight(toExcelBorderStyle(srcCell.border.right));
            // Diagonal borders are not set through the XSSFCellStyle border setters here; the
            // helper receives the style's underlying XF record together with the workbook's styles
            // and theme tables.
            if (srcCell.diagonalDown > 0) {
                final StylesTable _stylesSource = workbook.getStylesSource();
                final ThemesTable _theme = _stylesSource.getTheme();
                final CTXf _cellXf = cellStyle.getCoreXf();
                DiagonalBorderHelper.setDiagonalDown((short) srcCell.diagonalDown, _stylesSource, _cellXf, _theme);
            }
            if (srcCell.diagonalUp > 0) {
                final StylesTable _stylesSource = workbook.getStylesSource();
                final ThemesTable _theme = _stylesSource.getTheme();
                final CTXf _cellXf = cellStyle.getCoreXf();
                DiagonalBorderHelper.setDiagonalUp((short) srcCell.diagonalUp, _stylesSource, _cellXf, _theme);
            }

            if (srcCell.format != null && !srcCell.format.isEmpty()) {
                cellStyle.setDataFormat(creationHelper.createDataFormat().getFormat(srcCell.format));
            }

            if (srcCell.backgroundColor != Color.white && srcCell.backgroundColor != null) {
                cellStyle.setFillForegroundColor(new XSSFColor(srcCell.backgroundColor));
                cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            }

            // Only the cell's first font is applied, because a POI cell style holds one font for
            // the whole cell.
            final MagicFont font = srcCell.getFirstFont().orElse(null);
            if (font != null) {
                XSSFFont excelFont = null;
                // The cache maps each MagicFont to one XSSFFont for the duration of this call, so
                // equal fonts share a workbook font instead of a new one being created per cell;
                // matching depends on MagicFont's equals and hashCode.
                if (alreadyCreatedFonts.containsKey(font)) {
                    excelFont = alreadyCreatedFonts.get(font);
                }
                if (excelFont == null) {
                    excelFont = workbook.createFont();
                    excelFont.setBold(font.isBold());
                    excelFont.setItalic(font.isItalic());
                    excelFont.setUnderline(font.isUnderline() ? FontUnderline.SINGLE : FontUnderline.NONE);
                    // The size goes through int before short, so a font size of 10.5 becomes 10
                    // points.
                    excelFont.setFontHeightInPoints((short) (int) font.getSize());
                    if (font.color != null) {
                        excelFont.setColor(toXssfColor(font.color));
                    }
                    // Serif and Mono fonts take their family name from the Java logical fonts;
                    // other font types keep POI's default font name.
                    if(font.getFontType() == FontType.Serif){
                        excelFont.setFontName(java.awt.Font.decode("Serif").getFontName());
                    }
                    if(font.getFontType() == FontType.Mono){
                        excelFont.setFontName(java.awt.Font.decode("Monospaced").getFontName());
                    }
                    alreadyCreatedFonts.put(font, excelFont);
                }
                cellStyle.setFont(excelFont);
            }
            //set formula, or content and then style
            if (srcCell.formula != null && !srcCell.formula.isEmpty()) {
                excelCell.setCellFormula(srcCell.formula);
            } else { //no formula
                if (srcCell.content == null && !srcCell.getParagraphs().isEmpty()) {
                    srcCell.content = srcCell.getText();
                }
            }
            excelCell.setCellStyle(cellStyle);
            // Content is written by its runtime type; a value of any type not listed leaves the
            // POI cell blank, with only the style applied.
            if (srcCell.formula == null || srcCell.formula.isEmpty()) {
                if (srcCell.content != null) {
                    if (srcCell.content instanceof Integer) {
                        excelCell.setCellValue((Integer) srcCell.content);
                    } else if (srcCell.content instanceof Double) {
                        excelCell.setCellValue((Double) srcCell.content);
                    } else if (srcCell.content instanceof String) {
                        excelCell.setCellValue((String) srcCell.content);
                    } else if (srcCell.content instanceof Date) {
                        excelCell.setCellValue((Date) srcCell.content);
                    } else if (srcCell.content instanceof Calendar) {
                        excelCell.setCellValue((Calendar) srcCell.content);
                    } else if (srcCell.content instanceof Boolean) {
                        excelCell.setCellValue((Boolean) srcCell.content);
                    } else if (srcCell.content instanceof RichTextString) {
                        excelCell.setCellValue((RichTextString) srcCell.content);
                    }
                }
            }
            // The merged region covers colspan+1 columns on the current row; for example, colspan
            // 2 at column 1 merges columns 1 to 3.
            if (srcCell.colspan > 0) {
                final CellRangeAddress range = new CellRangeAddress(row, row, col, col + srcCell.colspan);
                sheet.addMergedRegion(range);
            }
            if (srcCell.height > maxHeightForRow) {
                maxHeightForRow = srcCell.height;
            }
            // At the last column, the row height is set from the tallest cell when fixedHeight is
            // on; the maximum and the row counter then move on to the next row.
            if (cellIndex % columnWidths.length == (columnWidths.length - 1)) { //last col
                if (fixedHeight) {
                    excelRow.setHeightInPoints(maxHeightForRow);
                }
                row++;
                maxHeightForRow = 0;
            }
        }
        // Auto-sizing runs after every row exists, because it measures the content already in the
        // sheet; the false argument makes merged cells count when measuring.
        for (Integer column : autoSizeColumns) {
            sheet.autoSizeColumn(column, false);
        }
        return sheet;
    }
    /**
     * Maps a border inset value to a POI border code: 0, 1 and 2 map to themselves and 3 to 5. Any
     * other value, including a negative one, falls back to 1.
     */
    private static short toExcelBorderStyle(int whichBorder) {
        switch(whichBorder){
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 5;
            default: return 1;
        }
    }

    public void setFixedHeight(boolean b) {
        fixedHeight = b;
    }

    public boolean isFixedHeight() {
        return fixedHeight;
    }

    /**
     * Builds one docx4j Tbl with a grid derived from the printable page width, one Tr per row and
     * one Tc per non-placeholder cell. It then adds row properties and table-wide properties and
     * applies the optional keep-with-next marking. collapseSharedBorders runs first, as in toPdf.
     * The returned list always holds exactly this one table.
     */
    @Override
    public List<Tbl> toDocx(DocxWriter docxDocument) {
        collapseSharedBorders();
        final Tbl tbl = docxDocument.getObjectFactory().createTbl();
        Tr tr = null;
        int colcount = columnWidths.length;
        TblGrid tblGrid = docxDocument.getObjectFactory().createTblGrid();
        // totalWidth is the page width minus the left and right margins; each grid column is its
        // percentage of that width times 20 in twentieths (dxa). For example, 25 percent of 480
        // gives 25/100 × 480 × 20 = 2400.
        final int totalWidth = Math.round(docxDocument.pageWidth) - docxDocument.margins.left - docxDocument.margins.right;
        for(final float width : columnWidths) {
            TblGridCol gridCol = docxDocument.getObjectFactory().createTblGridCol();
            final int columnWidth = Math.round(width / 100f * totalWidth * 20f);
            gridCol.setW(BigInteger.valueOf(columnWidth));
            tblGrid.getGridCol().add(gridCol);
        }
        tbl.setTblGrid(tblGrid);
        int currentMaxHeightInRow = 0;
        int cellsToSkipBecauseOfSpan = 0;
        for (int cellIndex = 0; cellIndex < cells.size(); cellIndex++) {
            // Placeholders only decrement the counter, but the row-end block further down still
            // runs for them, so a row whose final columns are spanned is still closed.
            if(cellsToSkipBecauseOfSpan > 0) {
                cellsToSkipBecauseOfSpan--;
            } else {
                final TableCell currentCell = cells.get(cellIndex);
                // A new Tr and a fresh height maximum start at each multiple of colcount; this
                // assumes a row never begins with a placeholder.
                if (cellIndex % colcount == 0) {
                    tr = docxDocument.getObjectFactory().createTr();
                    currentMaxHeightInRow = 0;
                }
                currentMaxHeightInRow = Integer.max(currentMaxHeightInRow, currentCell.height);
                final Tc tc = docxDocument.getObjectFactory().createTc();
                boolean cellContainsNestedTable = false;
                for(final MagicParagraph p : currentCell.getParagraphs()) {
                    // A paragraph that holds only a table is exported as that table's own Tbl
                    // elements placed directly in the cell, and the flag later zeroes the cell
                    // margins so the nested table fills the cell.
                    if(p.isSingleTable()) {
                        final List<? extends Tbl> tables = p.getSingleTable().toDocx(docxDocument);
                        for(final Tbl tblx : tables) {
                            tc.getContent().add(tblx);
                        }
                        cellContainsNestedTable = true;
                    } else {
                        final List<? extends P> paragraphs = p.toDocx(docxDocument);
                        if(!paragraphs.isEmpty()) {
                            tc.getContent().addAll(paragraphs);
                        }
                    }
                }
                if(tc.getContent().isEmpty() || !(tc.getContent().get(tc.getContent().size() - 1) instanceof P)) {
                    tc.getContent().add(docxDocument.getMainDocumentPart().createParagraphOfText("")); //valid docx tables have to end with a paragraph
                }
                // A single border object is shared by every side; sz 4 is half a point, matching
                // the 0.5 width used in the PDF.
                final CTBorder border = new CTBorder();
                border.setColor("auto");
                border.setSz(BigInteger.valueOf(4)); // 1/8pt
                border.setSpace(BigInteger.ZERO);
                border.setVal(STBorder.SINGLE);
                final TcPrInner.TcBorders tcborders = new TcPrInner.TcBorders();
                // The side rules match toPdf: avoidOuterBorders drops a cell's own border on the
                // table edge, and forceOuterBorders, applied afterwards, adds the edges back.
                if (currentCell.border.left > 0 && (!avoidOuterBorders || cellIndex % colcount != 0)) {
                    tcborders.setLeft(border);
                }
                if (currentCell.border.top > 0 && (!avoidOuterBorders || cellIndex >= colcount)) {
                    tcborders.setTop(border);
                }
                if (currentCell.border.right > 0 && (!avoidOuterBorders || cellIndex % colcount != colcount-1)) {
                    tcborders.setRight(border);
                }
                if (currentCell.border.bottom > 0 && (!avoidOuterBorders || cellIndex < cells.size() - colcount)) {
                    tcborders.setBottom(border);
                }
                // diagonalUp becomes the top-right to bottom-left border and diagonalDown the
                // top-left to bottom-right border.
                if (currentCell.diagonalUp > 0) {
                    tcborders.setTr2Bl(border);
                }
                if (currentCell.diagonalDown > 0) {
                    tcborders.setTl2Br(border);
                }
                if(forceOuterBorders) {
                    if (cellIndex % colcount == 0) {
                        tcborders.setLeft(border);
                    }
                    if (cellIndex < colcount) {
                        tcborders.setTop(border);
                    }
                    if (cellIndex % colcount == colcount - 1) {
                        tcborders.setRight(border);
                    }
                    if (cellIndex >= cells.size() - colcount) {
                        tcborders.setBottom(border);
                    }
                }
                final TcPr tcPr = docxDocument.getObjectFactory().createTcPr();
                tcPr.setTcBorders(tcborders);
                if(currentCell.rotation != 0) {
                    final TextDirection textDirection = docxDocument.getObjectFactory().createTextDirection();
                    // Rotation 90 maps to tbRl and 270 to btLr; any other non-zero angle keeps the
                    // empty text direction value.
                    switch (currentCell.rotation) {
                        case 90: textDirection.setVal("tbRl"); break;
                        case 180: textDirection.setVal(""); break;
                        case 270: textDirection.setVal("btLr"); break;
                    }
                    tcPr.setTextDirection(textDirection);
                }
                if(cellContainsNestedTable) {
                    TblWidth zeroWidth = new TblWidth();
                    zeroWidth.setType("dxa");
                    zeroWidth.setW(BigInteger.ZERO);
                    final TcMar marg = docxDocument.getObjectFactory().createTcMar();
                    marg.setBottom(zeroWidth);
                    marg.setTop(zeroWidth);
                    marg.setLeft(zeroWidth);
                    marg.setRight(zeroWidth);
                    tcPr.setTcMar(marg);
                } else {
                    // Cell margins are cellPadding in twentieths of a point, so a padding of 2
                    // gives 40 on each side.
                    TblWidth smallWidth = new TblWidth();
                    smallWidth.setType("dxa");
                    smallWidth.setW(BigInteger.valueOf(cellPadding * 20));
                    final TcMar marg = docxDocument.getObjectFactory().createTcMar();
                    marg.setBottom(smallWidth);
                    marg.setTop(smallWidth);
                    marg.setLeft(smallWidth);
                    marg.setRight(smallWidth);
                    tcPr.setTcMar(marg);
                }
                final CTVerticalJc verticalJC = docxDocument.getObjectFactory().createCTVerticalJc();
                // Only centred and bottom alignments write a vAlign; any other value leaves the
                // cell at Word's default of top.
                switch(currentCell.verticalAlignment) {
                    case CENTER:
                    case MIDDLE:
                        verticalJC.setVal(STVerticalJc.CENTER);
                        tcPr.setVAlign(verticalJC);
                        break;
                    case BOTTOM:
                        verticalJC.setVal(STVerticalJc.BOTTOM);
                        tcPr.setVAlign(verticalJC);
                        break;
                }
                // Shading uses the colour's upper-case hex as the fill, and, as in the other
                // exports, skipping the exact Color.white constant.
                if(currentCell.backgroundColor != null && currentCell.backgroundColor != Color.white) {
                    final CTShd shd = docxDocument.getObjectFactory().createCTShd();
                    shd.setFill(GridBagHelper.toHex(currentCell.backgroundColor).toUpperCase());
                    shd.setVal(STShd.CLEAR);
                    shd.setColor("auto");
                    tcPr.setShd(shd);
                }
                // gridSpan spans colspan+1 grid columns, and the next colspan entries are then
                // skipped as placeholders.
                if(currentCell.colspan > 0) {
                    final TcPrInner.GridSpan gridSpan = docxDocument.getObjectFactory().createTcPrInnerGridSpan();
                    gridSpan.setVal(BigInteger.valueOf(currentCell.colspan + 1));
                    tcPr.setGridSpan(gridSpan);
                    cellsToSkipBecauseOfSpan = currentCell.colspan;
                }
                tc.setTcPr(tcPr);
                tr.getContent().add(tc);
            }
            // Row properties are added once per row, at the last column: height in twentieths from
            // the tallest cell, exact when fixedHeight is set and at-least otherwise.
            if (cellIndex % colcount == colcount-1) {
                TrPr trPr = docxDocument.getObjectFactory().createTrPr();
                if(currentMaxHeightInRow > 0) {
                    CTHeight ctHeight = new CTHeight();
                    ctHeight.setHRule(fixedHeight ? STHeightRule.EXACT : STHeightRule.AT_LEAST);
                    ctHeight.setVal(BigInteger.valueOf(currentMaxHeightInRow * 20));
                    JAXBElement<CTHeight> CTTrPrBaseTrHeight = docxDocument.getObjectFactory().createCTTrPrBaseTrHeight(ctHeight);
                    trPr.getCnfStyleOrDivIdOrGridBefore().add(CTTrPrBaseTrHeight);
                }
                // Rows with index below headerRows are flagged as table header rows, so Word
                // repeats them on each page.
                if (headerRows > 0 && cellIndex / colcount < headerRows) {
                    JAXBElement<BooleanDefaultTrue> header = docxDocument.getObjectFactory().createCTTrPrBaseTblHeader(docxDocument.getObjectFactory().createBooleanDefaultTrue());
                    trPr.getCnfStyleOrDivIdOrGridBefore().add(header);
                }
                if (avoidPageBreakInsideRows) {
                    JAXBElement<BooleanDefaultTrue> cantSplit = docxDocument.getObjectFactory().createCTTrPrBaseCantSplit(new BooleanDefaultTrue());
                    trPr.getCnfStyleOrDivIdOrGridBefore().add(cantSplit);
                }
                tr.setTrPr(trPr);
                tbl.getContent().add(tr);
            }
        }
        // Table-level settings: full width, fixed layout so the grid widths are kept, and default
        // cell margins equal to the per-cell margins set above.
        TblWidth tblWidth = docxDocument.getObjectFactory().createTblWidth();
        tblWidth.setW(BigInteger.valueOf(50 * 100));
        tblWidth.setType("pct");  // fiftieths of a percent, i.e. 100%
        TblPr tblPr = docxDocument.getObjectFactory().createTblPr();
        tblPr.setTblW(tblWidth);
        CTTblLayoutType tblLayout = docxDocument.getObjectFactory().createCTTblLayoutType();
        tblLayout.setType(STTblLayoutType.FIXED);
        tblPr.setTblLayout(tblLayout);
        CTTblCellMar tblCellMar = docxDocument.getObjectFactory().createCTTblCellMar();
        tblWidth = docxDocument.getObjectFactory().createTblWidth();
        tblWidth.setW(BigInteger.valueOf(cellPadding * 20));
        tblWidth.setType("dxa");
        tblCellMar.setTop(tblWidth);
        tblWidth = docxDocument.getObjectFactory().createTblWidth();
        tblWidth.setW(BigInteger.valueOf(cellPadding * 20));
        tblWidth.setType("dxa");
        tblCellMar.setLeft(tblWidth);
        tblWidth = docxDocument.getObjectFactory().createTblWidth();
        tblWidth.setW(BigInteger.valueOf(cellPadding * 20));
        tblWidth.setType("dxa");
        tblCellMar.setBottom(tblWidth);
        tblWidth = docxDocument.getObjectFactory().createTblWidth();
        tblWidth.setW(BigInteger.valueOf(cellPadding * 20));
        tblWidth.setType("dxa");
        tblCellMar.setRight(tblWidth);
        tblPr.setTblCellMar(tblCellMar);
        tbl.setTblPr(tblPr);

        // Sets keepNext on every direct paragraph of each cell in rows 0 to lastRow-1. Without
        // keepTogetherWithNext the last row is left out, so the table holds together on one page.
        // With it, the last row is included too, so the table also stays with whatever follows.
        // Paragraphs inside nested tables are not reached by this loop.
        if(avoidPageBreakInsideTable || keepTogetherWithNext) {
            List<Tr> allTr = new FilteredArrayList<Tr>(tbl.getContent(), Tr.class);
            int lastRow = allTr.size() - 1;
            if(keepTogetherWithNext) {
                lastRow ++;
            }
            for(int r = 0; r < lastRow; r++) {
                for (final Tc tc : Iterables.filter(allTr.get(r).getContent(), Tc.class)) {
                    for(final P px : Iterables.filter(tc.getContent(), P.class)) {
                        PPr ppr = px.getPPr();
                        // A paragraph without properties gets a new PPr, so the keepNext flag can
                        // be stored on it.
                        if(ppr == null) {
                            ppr = docxDocument.getObjectFactory().createPPr();
                        }
                        ppr.setKeepNext(new BooleanDefaultTrue());
                        px.setPPr(ppr);
                    }
                }
            }
        }
        return Lists.newArrayList(tbl);
    }

    /**
     * Creates the colour from its RGB value and, for the exact Color.white and Color.black
     * constants, also sets the matching indexed colour; equal colours created as other instances
     * get only the RGB value.
     */
    public static XSSFColor toXssfColor(final Color color) {
        final XSSFColor xssfColor = new XSSFColor(color);
        if (color == Color.white)
            xssfColor.setIndexed(IndexedColors.WHITE.getIndex());
        if (color == Color.black)
            xssfColor.setIndexed(IndexedColors.BLACK.getIndex());
        return xssfColor;
    }
}
