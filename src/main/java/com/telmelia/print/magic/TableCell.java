/*
 * Describes one table cell for every output format. It holds a list of paragraphs for rendered
 * text, plus layout fields and an optional raw value, number or date format and formula for
 * spreadsheet cells. Constructors wrap a phrase or table in a new paragraph, and the setters
 * return the same cell so calls can be chained. A cell counts as empty only when it has no
 * paragraphs, no content and no formula. addImagesToSheet places each image from the cell's
 * paragraphs onto a POI sheet over a given range of columns and rows.
 */
package com.telmelia.print.magic;

import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class TableCell {

    public TableCell() {
        //
    }

    public TableCell(MagicParagraph paragraph) {
        addParagraph(paragraph);
    }

    public TableCell(MagicPhrase phrase) {
        addParagraph(new MagicParagraph(phrase));
    }

    public TableCell(MagicTable table) {
        addParagraph(new MagicParagraph(table));
    }

    /**
     * The horizontal alignment goes on the paragraph and the vertical one on the cell; the cell's
     * own horizontalAlignment stays LEFT.
     */
    public TableCell(String txt, MagicFont font, MagicParagraph.Alignment hAlignOfPar, TextAlignment vAlignInCell) {
        MagicParagraph par = new MagicParagraph(new MagicPhrase(txt, font));
        par.setAlignment(hAlignOfPar);
        addParagraph(par);
        this.setVerticalAlignment(vAlignInCell);
    }

    /**
     * Accepts only phrases, paragraphs and tables; any other element type, such as an image or
     * text element, throws IllegalArgumentException. A null element fails too, since the last
     * branch calls getClass on it.
     */
    public TableCell(MagicElement element) {
        if (element instanceof MagicPhrase) {
            MagicPhrase magicPhrase = (MagicPhrase) element;
            addParagraph(new MagicParagraph(magicPhrase));
        } else if (element instanceof MagicParagraph) {
            MagicParagraph magicParagraph = (MagicParagraph) element;
            addParagraph(magicParagraph);
        } else if (element instanceof MagicTable) {
            MagicTable magicTable = (MagicTable) element;
            addParagraph(new MagicParagraph(magicTable));
        } else {
            throw new IllegalArgumentException("element of type " + element.getClass().getName() + " not allowed!");
        }
    }

    /**
     * getParagraphs hands out this same list, so edits made through it change the cell.
     */
    private List<MagicParagraph> paragraphs = new ArrayList();

    public int height;
    public Color backgroundColor = Color.white;
    public TextAlignment horizontalAlignment = TextAlignment.LEFT;
    public TextAlignment verticalAlignment = TextAlignment.TOP;
    /**
     * Border widths per side in Insets order top, left, bottom, right; borderLeftRight, for
     * example, sets (0, 1, 0, 1).
     */
    public Insets border = new Insets(0, 0, 0, 0);
    public int diagonalUp = 0;
    public int diagonalDown = 0;
    public int colspan = 0;
    public int rotation = 0;
    /**
     * setContent limits this to Integer, Double, Calendar, Date or String, but as a public field
     * it can also be assigned directly.
     */
    public Object content;
    public String format;
    public String formula;

    /**
     * Externe table stuff
     *
     */
    public List<MagicParagraph> getParagraphs() {
        return paragraphs;
    }

    public boolean isEmpty() {
        return paragraphs.isEmpty() && content == null && formula == null;
    }

    public boolean isSingleParagraph() {
        // True only for exactly one paragraph that itself holds a single table.
        return paragraphs.size() == 1 && paragraphs.get(0).isSingleTable();
    }

    /**
     * Returns the first paragraph's answer, even when that is empty; later paragraphs are never
     * consulted. With no paragraphs the result is Optional.empty().
     */
    public Optional<MagicFont> getFirstFont() {
        for (MagicParagraph par : paragraphs) {
            return par.getFirstFont();
        }
        return Optional.empty();
    }

    public TableCell setContent(Object content) {
        // The leading false only starts the chain of tests; null passes none of them and is
        // rejected.
        if (false
                || content instanceof Integer
                || content instanceof Double
                || content instanceof Calendar
                || content instanceof java.util.Date
                || content instanceof String
                || content instanceof Double
                ) {
            this.content = content;
            return this;
        }
        throw new IllegalArgumentException("Argument type not accepted for cell content!" + content);
    }

    /**
     * The pattern is stored as given; nothing here checks it.
     */
    public TableCell setFormat(String formatForExcelDateOrNumber) {
        this.format = formatForExcelDateOrNumber;
        return this;
    }

    public TableCell setFormula(String formula) {
        this.formula = formula;
        return this;
    }

    public TableCell addParagraph(MagicParagraph content) {
        paragraphs.add(content);
        return this;
    }

    public TableCell setColspan(int colspan) {
        this.colspan = colspan;
        return this;
    }

    public TableCell setHeight(int height) {
        this.height = height;
        return this;
    }

    public TableCell setHorizontalAlignment(TextAlignment hAlign) {
        this.horizontalAlignment = hAlign;
        return this;
    }

    public TableCell alignCenter() {
        this.horizontalAlignment = TextAlignment.CENTER;
        return this;
    }

    public TableCell alignRight() {
        this.horizontalAlignment = TextAlignment.RIGHT;
        return this;
    }

    public TableCell alignMiddle() {
        this.verticalAlignment = TextAlignment.MIDDLE;
        return this;
    }

    public TableCell alignBottom() {
        this.verticalAlignment = TextAlignment.BOTTOM;
        return this;
    }

    public TableCell setVerticalAlignment(TextAlignment vAlign) {
        this.verticalAlignment = vAlign;
        return this;
    }

    public TableCell setBackground(Color bgColor) {
        this.backgroundColor = bgColor;
        return this;
    }

    public TableCell setDiagonalDown(int diagonalBorderDown) {
        this.diagonalDown = diagonalBorderDown;
        return this;
    }

    public TableCell setDiagonalUp(int diagonalBorderUp) {
        this.diagonalUp = diagonalBorderUp;
        return this;
    }

    public TableCell setGrayBackground() {
        this.backgroundColor = Color.lightGray;
        return this;
    }

    public TableCell setBorder(Insets border) {
        this.border = border;
        return this;
    }

    public TableCell borderAll() {
        this.border = new Insets(1, 1, 1, 1);
        return this;
    }

    public TableCell borderLeftRight() {
        this.border = new Insets(0, 1, 0, 1);
        return this;
    }

    public TableCell borderTopBottom() {
        this.border = new Insets(1, 0, 1, 0);
        return this;
    }

    public TableCell setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * Joins the plain text of all paragraphs with no separator, so paragraphs "a" and "b" give
     * "ab".
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (MagicParagraph par : paragraphs) {
            sb.append(par.getPlainText());
        }
        return sb.toString();
    }

    public void finishParagraphs() {
        for (MagicParagraph par : paragraphs) {
            par.clearPhraseContent();
        }
    }

    /**
     * For each image in each paragraph, this adds the bytes to the workbook as a PNG picture and
     * anchors a picture from (col1, row1) to (col2, row2). resize() then restores the picture's
     * own size from the top-left anchor. All images of the cell share that anchor, so several
     * images stack at the same top-left cell.
     */
    public void addImagesToSheet(XSSFWorkbook wb, Sheet sheet, int col1, int col2, int row1, int row2) {
        for (MagicParagraph par : paragraphs) {
            for (ImageElement magicImage : par.getImages()) {
                int pictureIndex = wb.addPicture(magicImage.image.file, XSSFWorkbook.PICTURE_TYPE_PNG);
                CreationHelper helper = wb.getCreationHelper();
                Drawing drawingPatriarch = sheet.createDrawingPatriarch();
                ClientAnchor anchor = helper.createClientAnchor();
                anchor.setCol1(col1);
                anchor.setCol2(col2);
                anchor.setRow1(row1);
                anchor.setRow2(row2);
                Picture pict = drawingPatriarch.createPicture(anchor, pictureIndex);
                pict.resize();
            }
        }
    }

}
