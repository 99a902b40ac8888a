/*
 * Models one table cell as a list of paragraphs plus public layout fields such as height,
 * background, alignment, border insets, diagonal borders, column span and rotation, and optional
 * Excel content, number format and formula. The constructors wrap a phrase, table or text in a
 * paragraph, so content always sits in paragraphs. The setters return the cell so calls can be
 * chained. The Excel helpers read the first paragraph's font and place any contained images as
 * pictures over a cell range.
 */
package com.telmelia.print.magic;

import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

///////////////////////////////////////////////////////////
public class MagicCell {

    /**
     * getParagraphs returns this list itself, so changes the caller makes to it change the cell.
     */
    private List<MagicParagraph> paragraphs = new ArrayList<>();

    public int height;
    public Color background = Color.white;
    public TextAlignment hAlign = TextAlignment.LEFT;
    public TextAlignment vAlign = TextAlignment.TOP;
    /**
     * Each side of the Insets is one border edge in the order top, left, bottom, right: fullBorder
     * sets all four to 1, lrBorder only left and right.
     */
    public Insets border = new Insets(0, 0, 0, 0);
    public int diagonalBorderUp = 0;
    public int diagonalBorderDown = 0;  

    public int colSpan = 0;
    public int rotation = 0;

    /**
     * setExcelContent accepts only Integer, Double, Calendar, Date or String, but this public
     * field can be assigned directly without that check.
     */
    public Object excelContent;
    public String formatForExcelDateOrNumber;
    public String excelFormula;

    ///////////////////////////////////////////////////////////
    public MagicCell() {
    }

    public MagicCell(MagicParagraph para) {
        addParagraph(para);
    }

    public MagicCell(MagicPhrase phrase) {
        addParagraph(new MagicParagraph(phrase));
    }

    public MagicCell(MagicTable table) {
        addParagraph(new MagicParagraph(table));
    }

    public MagicCell(String text, MagicFont font, MagicParagraph.Alignment horizontal, TextAlignment vertical) {
        MagicParagraph paragraph = new MagicParagraph(new MagicPhrase(text, font));
        paragraph.setAlignment(horizontal);
        addParagraph(paragraph);
        setVAlign(vertical);
    }

    /**
     * A null element fails every instanceof test and then throws NullPointerException at getClass;
     * any other element type, such as a MagicChunk or MagicImage, gets IllegalArgumentException.
     */
    public MagicCell(LowerMagicElement element) {
        if (element instanceof MagicPhrase) {
            MagicPhrase ph = (MagicPhrase) element;
            addParagraph(new MagicParagraph(ph));
        } else if (element instanceof MagicParagraph) {
            MagicParagraph ph = (MagicParagraph) element;
            addParagraph(ph);
        } else if (element instanceof MagicTable) {
            MagicTable ph = (MagicTable) element;
            addParagraph(new MagicParagraph(ph));
        } else {
            throw new IllegalArgumentException("element of type " + element.getClass().getName() + " not allowed!");
        }
    }

    public List<MagicParagraph> getParagraphs() {
        return paragraphs;
    }

    /**
     * A cell holding one paragraph with empty text still counts as non-empty; only no paragraphs
     * and no Excel value or formula make it empty.
     */
    public boolean isEmpty() {
        return paragraphs.isEmpty() && excelContent == null && excelFormula == null;
    }

    /**
     * True only for exactly one paragraph that itself holds only one table; two paragraphs give
     * false even if each is a table.
     */
    public boolean containsOnlyOneTable() {
        return paragraphs.size() == 1 && paragraphs.get(0).containsOnlyOneTable();
    }

    /**
     * The loop returns on its first pass, so only the first paragraph's font is used; with no
     * paragraphs the result is empty.
     */
    public Optional<MagicFont> getFontForExcelCell() {
        for (MagicParagraph p : paragraphs) {
            return p.getFontForExcelCell();
        }
        return Optional.empty();
    }

    public MagicCell setExcelContent(Object excelContent) {
        // The empty branch means accepted; anything else throws, so a Long, a Float or null is
        // refused, null with the message ending in "null".
        if (excelContent instanceof Integer
                || excelContent instanceof Double
                || excelContent instanceof Calendar
                || excelContent instanceof Date
                || excelContent instanceof String
                || excelContent instanceof Double) {
        } else {
            throw new IllegalArgumentException("Argument type not accepted for cell content!" + excelContent);
        }
        this.excelContent = excelContent;
        return this;
    }

    public MagicCell setExcelFormatString(String formatForExcelDateOrNumber) {
        this.formatForExcelDateOrNumber = formatForExcelDateOrNumber;
        return this;
    }

    public MagicCell setExcelFormula(String formula) {
        this.excelFormula = formula;
        return this;
    }

    public MagicCell addParagraph(MagicParagraph para) {
        this.paragraphs.add(para);
        return this;
    }

    public MagicCell setColspan(int i) {
        this.colSpan = i;
        return this;
    }

    public MagicCell setHeight(int i) {
        this.height = i;
        return this;
    }

    public MagicCell setHAlign(TextAlignment align) {
        this.hAlign = align;
        return this;
    }

    public MagicCell alignCenter() {
        hAlign = TextAlignment.CENTER;
        return this;
    }

    public MagicCell alignRight() {
        hAlign = TextAlignment.RIGHT;
        return this;
    }

    public MagicCell alignMiddle() {
        vAlign = TextAlignment.MIDDLE;
        return this;
    }

    public MagicCell alignBottom() {
        vAlign = TextAlignment.BOTTOM;
        return this;
    }

    public MagicCell setVAlign(TextAlignment align) {
        this.vAlign = align;
        return this;
    }

    public MagicCell setBackground(Color colAbv) {
        this.background = colAbv;
        return this;
    }

    public MagicCell setDiagonalBorderDown(int border) {
        this.diagonalBorderDown = border;
        return this;
    }

    public MagicCell setDiagonalBorderUp(int border) {
        this.diagonalBorderUp = border;
        return this;
    }

    public MagicCell fillLightGray() {
        this.background = Color.lightGray;
        return this;
    }

    public MagicCell setBorder(Insets inset) {
        this.border = inset;
        return this;
    }

    public MagicCell fullBorder() {
        this.border = new Insets(1, 1, 1, 1);
        return this;
    }

    public MagicCell lrBorder() {
        this.border = new Insets(0, 1, 0, 1);
        return this;
    }

    public MagicCell tbBorder() {
        this.border = new Insets(1, 0, 1, 0);
        return this;
    }

    public MagicCell setRotation(int i) {
        this.rotation = i;
        return this;
    }

    /**
     * Paragraph texts are joined with no separator, so "a" and "b" give "ab".
     */
    public String toOnlyString() {
        StringBuilder b = new StringBuilder();
        for (MagicParagraph p : paragraphs) {
            b.append(p.toOnlyString());
        }
        return b.toString();
    }

    public void clearFromChunksInParagraphs() {
        for (MagicParagraph p : paragraphs) {
            p.clearFromChunks();
        }
    }

    /**
     * Each image of each paragraph is added as PNG data and anchored from col1/row1 to col2/row2;
     * resize then sets the picture to its own natural size, moving the end of the anchor, and
     * several images in one cell start at the same corner.
     */
    public void installAnyImagesInExcelCell(XSSFWorkbook wb, Sheet sheet, int col1, int col2, int row1, int row2) {
        for (MagicParagraph p : paragraphs) {
            for (MagicImage img : p.getOnlyContainedImages()) {
                int pictureIdx = wb.addPicture(img.img.file, Workbook.PICTURE_TYPE_PNG);
                CreationHelper helper = wb.getCreationHelper();
                Drawing drawing = sheet.createDrawingPatriarch();
                ClientAnchor anchor = helper.createClientAnchor();
                anchor.setCol1(col1);
                anchor.setCol2(col2);
                anchor.setRow1(row1);
                anchor.setRow2(row2);
                Picture pict = drawing.createPicture(anchor, pictureIdx);
                pict.resize();
            }
        }
    }

}
