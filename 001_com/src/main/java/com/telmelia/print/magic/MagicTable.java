package com.telmelia.print.magic;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.CollectionUtils;
import com.selrenix.tools.ColorHex;

import java.awt.Color;
import java.awt.Insets;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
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

/**
 * Cell i sits in row i / itsWidths.length and column i % itsWidths.length; positions covered by a
 * span still need their own entry in itsCells so that these index formulas stay aligned.
 */
public class MagicTable implements LowerMagicElement {

    /**
     * Only stored by setNameForODS; none of the renderers in this class read it.
     */
    public String nameForODS;
    public float[] itsWidths;
    /**
     * Row-major cell list; the rendering methods assume its size is a whole multiple of the column
     * count when they decide which cells lie on the bottom edge.
     */
    public ArrayList<MagicCell> itsCells = new ArrayList<>();
    /**
     * When true, heights are exact: PDF fixed height, DocX EXACT rule and an explicit Excel row
     * height. When false, the heights are only minimums in PDF and DocX, and Excel row heights are
     * left alone.
     */
    public boolean fixedHeight = false;

    private boolean avoidPageBreakInsideRows = false;
    private boolean avoidPageBreakInsideTable = false;
    private boolean keepTogetherWithNext = false;
    private int width = 100;
    private int cellPadding = 2;
    /**
     * Number of leading rows treated as headers: thead in HTML, repeated rows in PDF and Excel,
     * tblHeader in DocX.
     */
    private int headerRows = 0;
    /**
     * Applied after a cell's own borders in every renderer, so it draws the table's edge lines
     * even when a cell has none there or avoidOuterBorders is set.
     */
    private boolean forceOuterBorders = false;
    /**
     * Suppresses a cell's own border on the side that lies on the table edge; inner sides are
     * unaffected.
     */
    private boolean avoidOuterBorders = false;
    private boolean extendLastRowIfPossible = false;
    /**
     * Zero-based column indexes that toExcel auto-sizes after all cells are written; the set drops
     * duplicate calls for the same column.
     */
    private HashSet<Integer> excelAutoSizeColumns = new HashSet<>();

    public MagicTable(float[] inWidths, MagicFont inFont) {
        itsWidths = inWidths;
    }

    @Override
    public boolean isEmptyOrEmptyString() {
        // True only when no cell was added; a table of cells without paragraphs still counts as
        // non-empty.
        return itsCells.isEmpty();
    }

    /**
     * If set to true the table generation avoids page breaks inside rows. By
     * default, this is set to false!
     *
     * @param avoidPageBreakInsideRows should the table generation avoid a page
     * break inside a row?
     */
    public void setAvoidPageBreakInsideRows(boolean avoidPageBreakInsideRows) {
        this.avoidPageBreakInsideRows = avoidPageBreakInsideRows;
    }

    public void setAvoidPageBreakInsideTable(boolean avoidPageBreakInsideTable) {
        this.avoidPageBreakInsideTable = avoidPageBreakInsideTable;
    }

    public void setKeepTogetherWithNext(boolean keepTogetherWithNext) {
        this.keepTogetherWithNext = keepTogetherWithNext;
    }

    /**
     * If this is {@code true} the table is kept together with the following
     * element. This is only used for DocX. By default this is set to
     * {@code false}.
     *
     * @return should the table be kept together with the following element?
     */
    public boolean isKeepTogetherWithNext() {
        return keepTogetherWithNext;
    }

    /**
     * The index is not checked against the column count here; it is passed directly to the sheet's
     * autoSizeColumn.
     */
    public void addExcelAutoSizeColumn(int column) {
        excelAutoSizeColumns.add(column);
    }

    /**
     * Sets the width of the table as a percentage of the total document width.
     * The default value is 100.
     *
     * @param newWidth the table width as a percentage of the total document
     * width
     */
    public void setWidth(int newWidth) {
        width = newWidth;
    }

    public void setCellPadding(int newCellPadding) {
        cellPadding = newCellPadding;
    }

    /**
     * Sets the option to avoid outer borders (on the most left, top, right and
     * bottom row/column). This is set to {@code false} by default.
     *
     * @param avoidOuterBorders should the generation of the table try to avoid
     * outer borders
     */
    public void setAvoidOuterBorders(boolean avoidOuterBorders) {
        this.avoidOuterBorders = avoidOuterBorders;
    }

    /**
     * Sets the option to force outer borders (on the most left, top, right and
     * bottom row/column). This is set to {@code false} by default.
     *
     * @param forceOuterBorders should the generation of the table try to
     * enforce outer borders
     */
    public void setForceOuterBorders(boolean forceOuterBorders) {
        this.forceOuterBorders = forceOuterBorders;
    }

    /**
     * If set to {@code true} the last row is extended in PDF and 3 additional
     * line breaks are appended after the table in HTML.
     *
     * @param extendLastRowIfPossible should the last row of the table be
     * extended if possible?
     */
    public void setExtendLastRowIfPossible(boolean extendLastRowIfPossible) {
        this.extendLastRowIfPossible = extendLastRowIfPossible;
    }

    /**
     * Sets the amount of header rows for this table. These rows are repeated
     * on each page, if the table spans over a page break.
     *
     * @param headerRows the rows that should be repeated on each page of the
     * table
     */
    public void setHeaderRows(int headerRows) {
        this.headerRows = headerRows;
    }

    public int getHeaderRows() {
        return headerRows;
    }

    /**
     * Sets the name of the table for ODS.
     *
     * @param nameForODS the name of the table in the ODS
     */
    public void setNameForODS(String nameForODS) {
        this.nameForODS = nameForODS;
    }

    /**
     * Order matters: every itsWidths.length cells form one row, and a spanning cell must be
     * followed by one placeholder per covered column.
     */
    public void add(MagicCell inCell) {
        itsCells.add(inCell);
    }

    /**
     * Produces one HTML string: a table tag carrying width, padding and border attributes, then
     * one tr per row, with each td styled inline with alignment, width, background and per-side
     * borders. The cell content is the concatenated HTML of the cell's paragraphs.
     */
    @Override
    public String toHTML() {
        // Exact float comparison on the sum: widths {25, 75} pass, while {60, 60} throws before
        // any output is built.
        float theSum = 0;
        for (float theWidth : itsWidths) {
            theSum += theWidth;
        }
        if (theSum != 100) {
            throw new IllegalStateException("Sum of Column Widths must be 100 all together!");
        }

        StringBuilder theBuilder = new StringBuilder();
        // The attribute values are left unquoted, for example "<table width=100% cellpadding=2
        // cellspacing=0".
        theBuilder.append("<table width=").append(width).append("% cellpadding=").append(cellPadding).append(" cellspacing=0");
        if (forceOuterBorders) {
            theBuilder.append(" border=1");
        }
        if (avoidOuterBorders) {
            theBuilder.append(" border=0");
        }
        theBuilder.append(" style=\"");
        if (avoidPageBreakInsideTable) {
            theBuilder.append("page-break-inside:avoid;");
        }
        theBuilder.append("padding:").append(cellPadding).append("px;");
        theBuilder.append("margin:0px;");
        theBuilder.append("border-collapse:collapse;");
        theBuilder.append("\">");

        // Counts the covered positions still to skip after a colspan, so that no td is emitted for
        // them, although the row open and close checks still run for those indexes.
        int theSkip = 0;
        for (int i = 0; i < itsCells.size(); i++) {
            MagicCell theCell = itsCells.get(i);
            // A row starts at each multiple of the column count; thead opens only before row 0 and
            // only when header rows are configured.
            if (i % itsWidths.length == 0) { // this creates neccessary cr's
                if (headerRows > 0) {
                    if (i / itsWidths.length == 0) {
                        theBuilder.append("<thead>");
                    }
                }
                theBuilder.append("<tr style=\"");
                if (avoidPageBreakInsideRows) {
                    theBuilder.append("page-break-inside:avoid;");
                }
                if (fixedHeight) {
                    // The tr height comes from the first cell of the row; the heights of the other
                    // cells in that row are not consulted.
                    theBuilder.append("height:").append(theCell.height).append("px;");
                }
                theBuilder.append("\">");
            }
            if (theSkip == 0) {
                theBuilder.append("<td ");
                theBuilder.append(" align=\"");
                switch (theCell.hAlign) {
                    case MIDDLE:
                    case CENTER:
                        theBuilder.append("center");
                        break;
                    case RIGHT:
                        theBuilder.append("right");
                        break;
                    case LEFT:
                    default:
                        theBuilder.append("left");
                        break;
                }
                theBuilder.append("\"");
                theBuilder.append(" valign=\"");
                switch (theCell.vAlign) {
                    case MIDDLE:
                    case CENTER:
                        theBuilder.append("middle");
                        break;
                    case BOTTOM:
                        theBuilder.append("bottom");
                        break;
                    case TOP:
                    default:
                        theBuilder.append("top");
                        break;
                }
                theBuilder.append("\"");
                theBuilder.append(" style=\"");
                // The column's share is written as a CSS percent; a spanning cell gets only the
                // share of its first column.
                theBuilder.append("width:").append(itsWidths[i % itsWidths.length]).append("%;");
                theBuilder.append("background-color: #").append(ColorHex.toHex(theCell.background)).append("; ");

                boolean theIsLeft = i % itsWidths.length == 0;
                boolean theIsRight = (i + theCell.colSpan) % itsWidths.length == itsWidths.length - 1;
                // Edge tests by index: with 3 columns and 9 cells, i = 1 is top (1 < 3) and i = 7
                // is bottom (7 >= 6).
                boolean theIsTop = i < itsWidths.length;
                boolean theIsBottom = i >= itsCells.size() - itsWidths.length;
                // A side is drawn when forceOuterBorders marks it as an edge, or when the cell has
                // that border and the side is not a suppressed outer edge.
                if ((theIsLeft && forceOuterBorders) || (theCell.border.left > 0 && (!theIsLeft || !MagicTable.this.avoidOuterBorders))) {
                    theBuilder.append("border-left:solid 1.0pt;");
                } else {
                    theBuilder.append("border-left:none;");
                }
                if ((theIsTop && forceOuterBorders) || (theCell.border.top > 0 && (!theIsTop || !MagicTable.this.avoidOuterBorders))) {
                    theBuilder.append("border-top:solid 1.0pt;");
                } else {
                    theBuilder.append("border-top:none;");
                }
                if ((theIsRight && forceOuterBorders) || (theCell.border.right > 0 && (!theIsRight || !MagicTable.this.avoidOuterBorders))) {
                    theBuilder.append("border-right:solid 1.0pt;");
                } else {
                    theBuilder.append("border-right:none;");
                }
                if ((theIsBottom && forceOuterBorders) || (theCell.border.bottom > 0 && (!theIsBottom || !MagicTable.this.avoidOuterBorders))) {
                    theBuilder.append("border-bottom:solid 1.0pt;");
                } else {
                    theBuilder.append("border-bottom:none;");
                }

                switch (theCell.vAlign) {
                    case MIDDLE:
                    case CENTER:
                        theBuilder.append("vertical-align:middle;");
                        break;
                    case BOTTOM:
                        theBuilder.append("vertical-align:bottom;");
                        break;
                    case TOP:
                    default:
                        theBuilder.append("vertical-align:top;");
                        break;
                }
                theBuilder.append("\"");
                // A colSpan of 2 writes colspan=3 and sets theSkip to 2, so the next two list
                // entries produce no td.
                if (theCell.colSpan > 0) {
                    theBuilder.append(" colspan=").append(theCell.colSpan + 1);
                    theSkip = theCell.colSpan;
                }
                theBuilder.append(">");

                for (MagicParagraph theParagraph : theCell.getParagraphs()) {
                    theBuilder.append(theParagraph.toHTML());
                }
                if (theCell.getParagraphs().isEmpty()) {
                }

                theBuilder.append("</td>");
            } else if (theSkip > 0) {
                theSkip--;
            }
            // The row closes after its last column. With headerRows 2 and 3 columns, i = 5 is row
            // 1, so thead closes there and tbody opens.
            if ((i + 1) % itsWidths.length == 0) { // this finalizes the necessary cr's
                theBuilder.append("</tr>");
                if (headerRows > 0) {
                    if (i / itsWidths.length == headerRows - 1) {
                        theBuilder.append("</thead><tbody>");
                    }
                }
            }
        }
        if (headerRows > 0) {
            theBuilder.append("</tbody>");
        }
        theBuilder.append("</table>");
        // Three br tags stand in for the PDF's extended last row.
        if (extendLastRowIfPossible) {
            theBuilder.append("<br/><br/><br/>");
        }

        return theBuilder.toString();
    }

    /**
     * Moves each shared edge onto a single cell: a right border becomes the next cell's left, and
     * a bottom border becomes the top of the cell below, so neighbours never both draw the same
     * line. Because it only clears right and bottom sides and sets left and top, a second call
     * finds nothing more to move.
     */
    protected void collapseBorders() {
        int theColumns = itsWidths.length;
        // Integer division, so trailing cells that do not fill a whole row are never visited.
        int theRows = itsCells.size() / theColumns;
        int theSkip = 0;
        for (int y = 0; y < theRows; y++) {
            for (int x = 0; x < theColumns; x++) {
                MagicCell theCell = itsCells.get(y * theColumns + x);
                // Trace for colSpan 2 at x = 0: theSkip becomes 2, and x = 0 and x = 1 take the
                // else branch, leaving theSkip at 0. At x = 2, the last covered column, its right
                // border is moved to x = 3, while the spanning cell's own right border is left as
                // is.
                if (theCell.colSpan > 0) {
                    theSkip = theCell.colSpan;
                }
                if (theSkip == 0) {// skipping spanned cols...
                    // The last column has no neighbour, so right borders on the table edge stay
                    // where they are.
                    MagicCell theNextCell = x < (theColumns - 1) ? itsCells.get(y * theColumns + x + 1) : null; // skipping last right col
                    if (theCell.border.right > 0 && theNextCell != null) { // next cell exists...
                        theCell.border.right = 0;
                        theNextCell.border.left = 1;
                    }
                } else {
                    theSkip--;
                }
                // The vertical move runs for every position, including covered ones, and the
                // bottom row keeps its bottom borders.
                MagicCell theBelow = y < (theRows - 1) ? itsCells.get((y + 1) * theColumns + x) : null; // skipping last bottom row
                if (theCell.border.bottom > 0 && theBelow != null) { // next row exists...
                    theCell.border.bottom = 0;
                    theBelow.border.top = 1;
                }
            }
        }
    }

    /**
     * Builds an iText PdfPTable with one PdfPCell per visible cell, carrying the borders, padding,
     * height, alignment, rotation and colspan of the MagicCell and the PDF elements of its
     * paragraphs. Borders are collapsed first, so each shared line is drawn once.
     */
    @Override
    public Element toPDF(PDFDocument inDoc) {
        collapseBorders();
        CollectionUtils.normalizeWidths(itsWidths, 100f, false);
        // The widths are copied into a fresh array that PdfPTable uses as relative column widths.
        float[] theWidths = new float[itsWidths.length];
        for (int i = 0; i < itsWidths.length; i++) {
            theWidths[i] = (float) itsWidths[i];
        }

        PdfPTable theTable = new PdfPTable(theWidths);
        // Unlike toHTML, the width setting is not used here; the PDF table always spans the full
        // available width.
        theTable.setWidthPercentage(100);
        theTable.setHeaderRows(headerRows);
        theTable.setKeepTogether(avoidPageBreakInsideTable);
        // Rows may split across pages unless avoidPageBreakInsideRows is set.
        theTable.setSplitRows(!avoidPageBreakInsideRows);
        theTable.setExtendLastRow(extendLastRowIfPossible);

        // Covered positions are skipped entirely, because PdfPTable fills them from the colspan of
        // the cell before.
        int theRemainingColSpan = 0;
        for (int i = 0; i < itsCells.size(); i++) {
            MagicCell theCell = itsCells.get(i);
            if (theRemainingColSpan > 0) {
                theRemainingColSpan--;
                continue;
            }
            PdfPCell theCell2 = new PdfPCell();
            // Every cell starts with no padding and no border; the sides are then enabled one by
            // one through theBorderSum.
            theCell2.setPadding(0);
            theCell2.setBorderWidth(0f);
            theCell2.setBorderColor(Color.black);
            // Background is set only for a non-null colour that is not Color.white, so white cells
            // stay transparent.
            if (theCell.background != Color.white && theCell.background != null) {
                theCell2.setBackgroundColor(theCell.background);
            }

            // attention: magic angle -> rotation
            if (theCell.rotation == 90) {
                // Angles 90 and 270 are swapped before being passed to iText; any other angle is
                // passed through unchanged.
                theCell2.setRotation(270);
            } else if (theCell.rotation == 270) {
                theCell2.setRotation(90);
            } else {
                theCell2.setRotation(theCell.rotation);
            }

            // The bit mask of Rectangle sides decides which borders setBorder draws; a border
            // width set without its side bit would not appear.
            int theBorderSum = 0;
            // Same edge tests as toHTML: the left column is i % n == 0, the top row is i < n, and
            // the bottom row is the last n entries of the list.
            if (theCell.border.left > 0 && (!avoidOuterBorders || (i % itsWidths.length != 0))) {
                theCell2.setBorderWidthLeft(0.5f);
                theBorderSum |= Rectangle.LEFT;
            }
            if (theCell.border.top > 0 && (!avoidOuterBorders || (i >= itsWidths.length))) {
                theCell2.setBorderWidthTop(0.5f);
                theBorderSum |= Rectangle.TOP;
            }
            if (theCell.border.right > 0 && (!avoidOuterBorders || (i % itsWidths.length != itsWidths.length - 1))) {
                theCell2.setBorderWidthRight(0.5f);
                theBorderSum |= Rectangle.RIGHT;
            }
            if (theCell.border.bottom > 0 && (!avoidOuterBorders || (i < itsCells.size() - itsWidths.length))) {
                theCell2.setBorderWidthBottom(0.5f);
                theBorderSum |= Rectangle.BOTTOM;
            }
            // Evaluated after the cell's own sides, so forcing wins over avoidOuterBorders on the
            // table edge.
            if (forceOuterBorders) {
                if (i % itsWidths.length == 0) {
                    theCell2.setBorderWidthLeft(0.5f);
                    theBorderSum |= Rectangle.LEFT;
                }
                if (i < itsWidths.length) {
                    theCell2.setBorderWidthTop(0.5f);
                    theBorderSum |= Rectangle.TOP;
                }
                if (i % itsWidths.length == itsWidths.length - 1) {
                    theCell2.setBorderWidthRight(0.5f);
                    theBorderSum |= Rectangle.RIGHT;
                }
                if (i >= itsCells.size() - itsWidths.length) {
                    theCell2.setBorderWidthBottom(0.5f);
                    theBorderSum |= Rectangle.BOTTOM;
                }
            }
            theCell2.setBorder(theBorderSum);
            // iText has no diagonal border, so a cell event draws the up and down diagonals.
            if (theCell.diagonalBorderUp > 0 || theCell.diagonalBorderDown > 0) {
                PdfPCellDiagonalBorderEvent theEvent = new PdfPCellDiagonalBorderEvent(theCell.diagonalBorderUp, theCell.diagonalBorderDown);
                theCell2.setCellEvent(theEvent);
            }

            // A cell holding only a nested table gets no padding so the inner table fills it; all
            // other cells use cellPadding.
            if (theCell.containsOnlyOneTable()) {
                theCell2.setPadding(0);
            } else {
                theCell2.setPadding(cellPadding);
            }
            // Border widths are added to the padding, and the font's ascender and descender are
            // taken into account when placing the first and last lines.
            theCell2.setUseBorderPadding(true);
            theCell2.setUseAscender(true);
            theCell2.setUseDescender(true);
            // The MagicCell height is either the exact height or only a lower bound that taller
            // content may exceed.
            if (fixedHeight) {
                theCell2.setFixedHeight(theCell.height);
            } else {
                theCell2.setMinimumHeight(theCell.height);
            }
            switch (theCell.vAlign) {
                case MIDDLE:
                case CENTER:
                    theCell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    break;
                case BOTTOM:
                    theCell2.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    break;
                case TOP:
                default:
                    theCell2.setVerticalAlignment(Element.ALIGN_TOP);
                    break;
            }
            switch (theCell.hAlign) {
                case MIDDLE:
                case CENTER:
                    theCell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                    break;
                case RIGHT:
                    theCell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    break;
                case LEFT:
                default:
                    theCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                    break;
            }
            // Set the colspan if we have one
            if (theCell.colSpan > 0) {
                // A colSpan of 1 gives the PdfPCell colspan 2 and skips the single following list
                // entry.
                theCell2.setColspan(theCell.colSpan + 1);
                theRemainingColSpan = theCell.colSpan;
            }
            // Each paragraph is converted through its own toPDF and appended in order as composite
            // content.
            for (MagicParagraph theParagraph : theCell.getParagraphs()) {
                theCell2.addElement(theParagraph.toPDF(inDoc));
            }
            theTable.addCell(theCell2);
        }
        return theTable;
    }

    /**
     * Has no effect for tables.
     */
    @Override
    public void mark() {
        // nothing...
    }

    /**
     * Writes the table into a new sheet of the workbook: columns are sized from itsWidths, one POI
     * row is created per table row, each cell gets a shared style, a formula or a typed value, and
     * spans become merged regions. Returns the created Sheet.
     */
    @Override
    public Object toExcel(XSSFWorkbook inWorkbook) {
        // Widths are summed as ints, truncating each value; a sum of exactly 100 only triggers a
        // warning, because Excel widths are absolute units rather than percentages.
        int theWidth = 0;
        for (float f : itsWidths) {
            theWidth += f;
        }
        if (theWidth == 100) {
            Logger.getLogger(MagicTable.class.getName()).warning("Warning: Are you sure with the column widhts of the Table? Sum of Column Widths does not have to be 100 all together, because the values are absolute.");
        }

        // Before styling, each covered cell receives a new Insets holding the spanning cell's
        // border, so the cells inside the merged region share its border style. A covered cell
        // with its own colSpan restarts the count.
        int theRemainingColSpan = 0;
        MagicCell theLastCell = null;
        for (MagicCell theCell : itsCells) {
            if (theRemainingColSpan > 0) {
                theCell.border = new Insets(theLastCell.border.top, theLastCell.border.left, theLastCell.border.bottom, theLastCell.border.right);
                theRemainingColSpan--;
            }
            if (theCell.colSpan > 0) {
                theRemainingColSpan = theCell.colSpan;
                theLastCell = theCell;
            }
        }

        ExcelCellStyleManager theStyleManager = new ExcelCellStyleManager(inWorkbook);
        Sheet theSheet = inWorkbook.createSheet();
        if (headerRows > 0) {
            // With headerRows 2 the range is "1:2", repeated on each printed page.
            theSheet.setRepeatingRows(CellRangeAddress.valueOf("1:" + headerRows));
        }

        // POI column widths are measured in 1/256 of a character width, so a width value of 100
        // becomes 4000, about 15 characters.
        final int resolution = 40;

        // setting column widths
        for (int i = 0; i < itsWidths.length; i++) {
            // The cast truncates before multiplying: 12.7 becomes 12, which gives 480.
            theSheet.setColumnWidth(i, ((int) itsWidths[i]) * resolution);
        }

        int x = 0;
        int y = 0;
        int rowHeight = 0;
        Row theRow = null;
        for (int i = 0; i < itsCells.size(); i++) {
            MagicCell theCell = itsCells.get(i);

            // Column 0 starts a new POI row at index y; otherwise x moves one column right.
            if (i % itsWidths.length == 0) {
                x = 0;
                theRow = theSheet.createRow(y);
            } else {
                x++;
            }
            // Every list entry gets a POI cell, including covered positions, so that they carry a
            // style even inside a merged region.
            Cell excelCell = theRow.createCell(x);
            // A non-empty formula takes precedence. Otherwise the paragraphs' plain text is stored
            // into excelContent, but only when no value was set beforehand; this changes the
            // MagicCell itself.
            if (theCell.excelFormula != null && !theCell.excelFormula.isEmpty()) {
                excelCell.setCellFormula(theCell.excelFormula);
            } else {
                if (theCell.excelContent == null && !theCell.getParagraphs().isEmpty()) {
                    theCell.excelContent = theCell.toOnlyString();
                }
            }

            // Styles are requested from a single manager for the whole sheet, which may return an
            // existing matching style instead of creating a new one.
            excelCell.setCellStyle(theStyleManager.createOrUseExistingCellStyle(theCell));

            // Only the listed value types are written; content of any other type leaves the cell
            // without a value.
            if (theCell.excelFormula == null || theCell.excelFormula.isEmpty()) {
                if (theCell.excelContent != null) {
                    if (theCell.excelContent instanceof Integer) {
                        excelCell.setCellValue((Integer) theCell.excelContent);
                    } else if (theCell.excelContent instanceof Double) {
                        excelCell.setCellValue((Double) theCell.excelContent);
                    } else if (theCell.excelContent instanceof String) {
                        excelCell.setCellValue((String) theCell.excelContent);
                    } else if (theCell.excelContent instanceof Date) {
                        excelCell.setCellValue((Date) theCell.excelContent);
                    } else if (theCell.excelContent instanceof Calendar) {
                        excelCell.setCellValue((Calendar) theCell.excelContent);
                    } else if (theCell.excelContent instanceof Boolean) {
                        excelCell.setCellValue((Boolean) theCell.excelContent);
                    } else if (theCell.excelContent instanceof RichTextString) {
                        excelCell.setCellValue((RichTextString) theCell.excelContent);
                    }
                }
            }

            if (theCell.colSpan > 0) {
                // The region stays within one row: x = 1 with colSpan 2 merges columns 1 to 3.
                theSheet.addMergedRegion(new CellRangeAddress(y, y, x, x + theCell.colSpan));
            }
            // The row height is the largest cell height in the row, in points, and is applied only
            // when fixedHeight is set; it resets after each row.
            if (theCell.height > rowHeight) {
                rowHeight = theCell.height;
            }
            if (i % itsWidths.length == itsWidths.length - 1) {
                if (fixedHeight) {
                    theRow.setHeightInPoints(rowHeight);
                }
                y++;
                rowHeight = 0;
            }
        }
        // Runs after all values are written, because auto-sizing measures existing content; the
        // false argument leaves merged cells out of the measurement.
        for (Integer excelAutoSizeColumn : excelAutoSizeColumns) {
            theSheet.autoSizeColumn(excelAutoSizeColumn, false);
        }
        return theSheet;
    }

    /**
     * Sets if the table should be drawn at a fixed height, or if the height of
     * rows that are too large should increase.
     *
     * @param fixedHeight if the height of the table should be fixed
     */
    public void setFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public boolean isFixedHeight() {
        return fixedHeight;
    }

    /**
     * Builds one docx4j Tbl with a grid derived from the page text width, one Tr per row and one
     * Tc per visible cell. Each Tc carries borders, margins, shading, text direction, vertical
     * alignment and gridSpan, and rows carry height, header and cantSplit flags. Keep-next is then
     * set on paragraphs when the table must stay together. Borders are collapsed first.
     */
    @Override
    public List<Tbl> toDocX(DocXDocument inDoc) {
        collapseBorders();
        Tbl theTable = inDoc.getFactory().createTbl();

        final int length = itsWidths.length;
        TblGrid theGrid = inDoc.getFactory().createTblGrid();
        // The text width is the page width minus the left and right margins. Each grid column is
        // its percent of that width times 20: 50 percent of 481 gives 240.5, which becomes 4810.
        int theTextWidth = Math.round(inDoc.pageWidth) - inDoc.margins.left - inDoc.margins.right;
        for (float theValue : itsWidths) {
            TblGridCol theCol = inDoc.getFactory().createTblGridCol();
            theCol.setW(BigInteger.valueOf(Math.round(theValue / 100 * theTextWidth * 20)));
            theGrid.getGridCol().add(theCol);
        }
        theTable.setTblGrid(theGrid);
        Tr theRow = null;

        // Covered positions produce no Tc, but the row-end check below still runs for them, so a
        // row whose last columns are spanned is still closed and added.
        int theRemainingColSpan = 0;
        int theLargestRowHeight = 0;
        for (int i = 0; i < itsCells.size(); i++) {
            if (theRemainingColSpan > 0) {
                theRemainingColSpan--;
            } else {
                MagicCell theCell = itsCells.get(i);
                // Column 0 always opens a new Tr, which assumes that no span carries over into the
                // next row.
                if (i % length == 0) {
                    theRow = inDoc.getFactory().createTr();
                    theLargestRowHeight = 0;
                }
                // Tracks the tallest visible cell of the current row for the row height set at the
                // row's end.
                theLargestRowHeight = Integer.max(theLargestRowHeight, theCell.height);
                Tc theCol = inDoc.getFactory().createTc();
                boolean theContainsAnyTables = false;

                // A paragraph holding only a table is rendered as nested Tbl elements directly in
                // the cell, and the flag zeroes this cell's margins further down.
                for (MagicParagraph theParagraph : theCell.getParagraphs()) {
                    if (theParagraph.containsOnlyOneTable()) {
                        for (Tbl theTbl : theParagraph.getOnlyOneTable().toDocX(inDoc)) {
                            theCol.getContent().add(theTbl);
                        }
                        theContainsAnyTables = true;
                        continue;
                    }
                    List<Object> theParagraphContent = theParagraph.toDocX(inDoc);
                    if (!theParagraphContent.isEmpty()) {
                        theCol.getContent().addAll(theParagraphContent);
                    }
                }

                // The check also catches a cell whose last element is a nested table, since a
                // table cannot be the final element of a cell.
                if (theCol.getContent().isEmpty() || !(theCol.getContent().get(theCol.getContent().size() - 1) instanceof P)) {
                    // every cell has to end with a paragraph
                    theCol.getContent().add(inDoc.getMainDocumentPart().createParagraphOfText(""));
                }

                // A single border object is shared by every side: a single line, size 4 in eighths
                // of a point (half a point, as in the PDF output), with no spacing.
                CTBorder theBorder = new CTBorder();
                theBorder.setColor("auto");
                theBorder.setSz(BigInteger.valueOf(4L));
                theBorder.setSpace(BigInteger.ZERO);
                theBorder.setVal(STBorder.SINGLE);
                TcPrInner.TcBorders theBorders = new TcPrInner.TcBorders();
                // Same outer edge rules as toPDF: a side on the table edge is skipped when
                // avoidOuterBorders is set.
                if ((theCell.border.left > 0 && (!MagicTable.this.avoidOuterBorders || (i % length != 0)))) {
                    theBorders.setLeft(theBorder);
                }
                if ((theCell.border.top > 0 && (!MagicTable.this.avoidOuterBorders || (i >= length)))) {
                    theBorders.setTop(theBorder);
                }
                if ((theCell.border.right > 0 && (!MagicTable.this.avoidOuterBorders || (i % length != length - 1)))) {
                    theBorders.setRight(theBorder);
                }
                if ((theCell.border.bottom > 0 && (!MagicTable.this.avoidOuterBorders || (i < itsCells.size() - length)))) {
                    theBorders.setBottom(theBorder);
                }
                // Diagonals map directly to the tr2bl and tl2br cell borders, unlike PDF, which
                // needs a cell event.
                if (theCell.diagonalBorderUp > 0) {
                    theBorders.setTr2Bl(theBorder);
                }
                if (theCell.diagonalBorderDown > 0) {
                    theBorders.setTl2Br(theBorder);
                }
                // Applied last so the outer edges are drawn even where a cell has no border there
                // or avoidOuterBorders is set.
                if (forceOuterBorders) {
                    if (i % length == 0) {
                        theBorders.setLeft(theBorder);
                    }
                    if (i < length) {
                        theBorders.setTop(theBorder);
                    }
                    if (i % length == length - 1) {
                        theBorders.setRight(theBorder);
                    }
                    if (i >= itsCells.size() - length) {
                        theBorders.setBottom(theBorder);
                    }
                }
                TcPr theCP = inDoc.getFactory().createTcPr();
                theCP.setTcBorders(theBorders);

                // attention: magic angle -> rotation
                if (theCell.rotation != 0) {
                    TextDirection theRotation = inDoc.getFactory().createTextDirection();
                    switch(theCell.rotation) {
                        // 90 degrees becomes top-to-bottom, right-to-left text and 270 becomes
                        // bottom-to-top, left-to-right.
                        case 90:
                            theRotation.setVal("tbRl");
                            break;
                        case 270:
                            theRotation.setVal("btLr");
                            break;
                        case 180:
                            theRotation.setVal("");
                            break;
                    }
                    theCP.setTextDirection(theRotation);
                }

                // Cells with nested tables get zero margins so the inner table fills the cell; the
                // others get cellPadding times 20 dxa on all four sides.
                if (theContainsAnyTables) {
                    TblWidth theTblWidth = new TblWidth();
                    theTblWidth.setType("dxa");
                    theTblWidth.setW(BigInteger.ZERO);
                    TcMar theMar = inDoc.getFactory().createTcMar();
                    theMar.setBottom(theTblWidth);
                    theMar.setTop(theTblWidth);
                    theMar.setLeft(theTblWidth);
                    theMar.setRight(theTblWidth);
                    theCP.setTcMar(theMar);
                } else {
                    TblWidth theTblWidth = new TblWidth();
                    theTblWidth.setType("dxa");
                    theTblWidth.setW(BigInteger.valueOf(cellPadding * 20));
                    TcMar theMar = inDoc.getFactory().createTcMar();
                    theMar.setBottom(theTblWidth);
                    theMar.setTop(theTblWidth);
                    theMar.setLeft(theTblWidth);
                    theMar.setRight(theTblWidth);
                    theCP.setTcMar(theMar);
                }

                // TOP sets no vAlign element and relies on Word's default top alignment.
                CTVerticalJc theVJ = inDoc.getFactory().createCTVerticalJc();
                switch (theCell.vAlign) {
                    case MIDDLE:
                    case CENTER:
                        theVJ.setVal(STVerticalJc.CENTER);
                        theCP.setVAlign(theVJ);
                        break;
                    case BOTTOM:
                        theVJ.setVal(STVerticalJc.BOTTOM);
                        theCP.setVAlign(theVJ);
                        break;
                    case TOP:
                    default:
                        break;
                }
                // Shading is written as an upper-case hex fill and skipped for null or white
                // backgrounds, as in toPDF.
                if (theCell.background != null && theCell.background != Color.white) {
                    CTShd theShd = inDoc.getFactory().createCTShd();
                    theShd.setFill(ColorHex.toHex(theCell.background).toUpperCase());
                    theShd.setVal(STShd.CLEAR);
                    theShd.setColor("auto");
                    theCP.setShd(theShd);
                }
                if (theCell.colSpan > 0) {
                    // Create object for gridSpan
                    TcPrInner.GridSpan gridSpan = inDoc.getFactory().createTcPrInnerGridSpan();
                    // colSpan 2 becomes gridSpan 3, and the next two list entries are skipped.
                    gridSpan.setVal(BigInteger.valueOf(theCell.colSpan + 1));
                    theCP.setGridSpan(gridSpan);
                    theRemainingColSpan = theCell.colSpan;
                }
                theCol.setTcPr(theCP);
                theRow.getContent().add(theCol);
            }

            // At the last column index the row properties are built and the row is appended,
            // whether that position was visible or covered.
            if (i % length == length - 1) {
                TrPr theTrPr = inDoc.getFactory().createTrPr();
                // A largest height of 15 becomes 300; the rule is EXACT with fixedHeight and
                // AT_LEAST otherwise. Rows with no height get no trHeight.
                if (theLargestRowHeight > 0) {
                    CTHeight theHeight = new CTHeight();
                    if (fixedHeight) {
                        theHeight.setHRule(STHeightRule.EXACT);
                    } else {
                        theHeight.setHRule(STHeightRule.AT_LEAST);
                    }
                    theHeight.setVal(BigInteger.valueOf(theLargestRowHeight * 20));
                    JAXBElement<CTHeight> element = inDoc.getFactory().createCTTrPrBaseTrHeight(theHeight);
                    theTrPr.getCnfStyleOrDivIdOrGridBefore().add(element);
                }
                if (headerRows > 0) {
                    // The row index is i / length, so with headerRows 2 only rows 0 and 1 are
                    // marked to repeat at the top of each page.
                    int theRow2 = i / length;
                    if (theRow2 < headerRows) {
                        JAXBElement<BooleanDefaultTrue> header = inDoc.getFactory().createCTTrPrBaseTblHeader(inDoc.getFactory().createBooleanDefaultTrue());
                        theTrPr.getCnfStyleOrDivIdOrGridBefore().add(header);
                    }
                }
                // cantSplit keeps the whole row on one page.
                if (this.avoidPageBreakInsideRows) {
                    JAXBElement<BooleanDefaultTrue> aNew = inDoc.getFactory().createCTTrPrBaseCantSplit(new BooleanDefaultTrue());
                    theTrPr.getCnfStyleOrDivIdOrGridBefore().add(aNew);
                }
                theRow.setTrPr(theTrPr);
                theTable.getContent().add(theRow);
            }
        }
        // 5000 makes the table span the full text width, and the fixed layout makes Word use the
        // grid widths instead of fitting columns to content.
        TblWidth tblWidth = inDoc.getFactory().createTblWidth();
        tblWidth.setW(BigInteger.valueOf(5000));
        tblWidth.setType("pct");

        TblPr theTblPr = inDoc.getFactory().createTblPr();
        theTblPr.setTblW(tblWidth); // pct is given in fiftieths of a percent: 5000 = 100%
        CTTblLayoutType theTblLayoutType = inDoc.getFactory().createCTTblLayoutType();
        theTblLayoutType.setType(STTblLayoutType.FIXED);
        theTblPr.setTblLayout(theTblLayoutType);

        // The table-level default margins match the per-cell margins, cellPadding times 20 dxa on
        // each side.
        CTTblCellMar theCellMar = inDoc.getFactory().createCTTblCellMar();
        TblWidth theTop = inDoc.getFactory().createTblWidth();
        theTop.setW(BigInteger.valueOf(cellPadding * 20));
        theTop.setType("dxa");
        theCellMar.setTop(theTop);
        TblWidth theLeft = inDoc.getFactory().createTblWidth();
        theLeft.setW(BigInteger.valueOf(cellPadding * 20));
        theLeft.setType("dxa");
        theCellMar.setLeft(theLeft);
        TblWidth theBottom = inDoc.getFactory().createTblWidth();
        theBottom.setW(BigInteger.valueOf(cellPadding * 20));
        theBottom.setType("dxa");
        theCellMar.setBottom(theBottom);
        TblWidth theRight = inDoc.getFactory().createTblWidth();
        theRight.setW(BigInteger.valueOf(cellPadding * 20));
        theRight.setType("dxa");
        theCellMar.setRight(theRight);
        theTblPr.setTblCellMar(theCellMar);
        theTable.setTblPr(theTblPr);
        // Keep-next is set on every paragraph of every row except the last, which holds the rows
        // together. keepTogetherWithNext also includes the last row, tying the table to the
        // following element: with 4 rows, rows 0 to 2 are marked, or 0 to 3.
        if (avoidPageBreakInsideTable || keepTogetherWithNext) {
            FilteredArrayList<Object, Tr> theFilteredRows = new FilteredArrayList<>(theTable.getContent(), Tr.class);
            int theLastRowIndex2 = theFilteredRows.size() - 1;
            if (keepTogetherWithNext) {
                theLastRowIndex2++;
            }
            for (int r = 0; r < theLastRowIndex2; r++) {
                Tr theRow2 = theFilteredRows.get(r);
                Iterable<Tc> theFilteredCols = Iterables.filter(theRow2.getContent(), Tc.class);
                for (Tc theTc : theFilteredCols) {
                    Iterable<P> theFilteredParagraphs = Iterables.filter(theTc.getContent(), P.class);
                    for (P theP : theFilteredParagraphs) {
                        PPr theP2 = theP.getPPr();
                        // A paragraph without properties gets a new PPr so the keep-next flag can
                        // be stored on it.
                        if (theP2 == null) {
                            theP2 = inDoc.getFactory().createPPr();
                        }
                        theP2.setKeepNext(new BooleanDefaultTrue());
                        theP.setPPr(theP2);
                    }
                }
            }
        }
        // Always a single table, wrapped in a list to fit the DocX element contract.
        return Lists.newArrayList(theTable);
    }
}
