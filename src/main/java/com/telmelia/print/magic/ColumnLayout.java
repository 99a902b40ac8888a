/*
 * Lays out MagicElements in equal-width columns for PDF output through iText's MultiColumnText,
 * and joins the elements' HTML or DOCX output in order. The constructor derives the column count
 * and width once from the horizontal span. toMultiColumnText then picks a column height and adds
 * each element's PDF form: the height is balanced from a single table's measured height, or is a
 * fixed height. Balancing and a fixed height are exclusive modes, and setFixedHeight enforces
 * this.
 */
package com.telmelia.print.magic;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.MultiColumnText;
import com.lowagie.text.pdf.PdfPRow;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ColumnLayout implements MagicElement2 {

    final float left, right;
    final float gutterWidth;
    final int columnCount;
    final float columnWidth;
    final boolean tryToBalanceHeights;

    int fixedHeight;

    List<MagicElement> elements = new ArrayList<>();

    public ColumnLayout(float left, float right, float gutterWidth, float preferredColumnWidth, boolean tryToBalanceHeights) {
        this.left = left;
        this.right = right;
        this.gutterWidth = gutterWidth;
        this.tryToBalanceHeights = tryToBalanceHeights;
        // Example: left 0, right 500 and preferred width 150 give floor(3.33) = 3 columns. With a
        // gutter of 10, the width below is floor((500 - 20) / 3) = 160.
        this.columnCount = (int)Math.floor((right-left) / preferredColumnWidth);
        this.columnWidth = (float)Math.floor((right-left - (columnCount-1)*gutterWidth) / columnCount);
    }

    public void addElement(MagicElement element) {
        elements.add(element);
    }

    public MultiColumnText toMultiColumnText(MagicDocument pdfDocument) {
        // -1 leaves the height to MultiColumnText's automatic mode. It stays -1 when neither
        // balancing nor a positive fixed height applies.
        float desiredHeightOfTable = -1;
        if (tryToBalanceHeights && elements.size() == 1 && elements.get(0) instanceof MagicTable) {
            MagicTable t = (MagicTable)elements.get(0);
            Element pdftable = t.toPdf(pdfDocument);
            if (pdftable instanceof PdfPTable) {
                PdfPTable pdfptable = (PdfPTable)pdftable;

                // Locking the table to one column's width before calculateHeights makes the
                // measured height match the table as wrapped inside a column.
                pdfptable.setTotalWidth(columnWidth);
                pdfptable.setLockedWidth(true);

                float tableHeight = pdfptable.calculateHeights(true);
                float maxRowHeight = 0f;
                for(Object row : pdfptable.getRows()) {
                    if (row instanceof PdfPRow) {
                        PdfPRow pdfPRow = (PdfPRow)row;
                        maxRowHeight = Float.max(maxRowHeight,pdfPRow.calculateHeights());
                    }
                }
                // The total height is split evenly across the columns, and the tallest row is
                // added as slack so a row that cannot be split still fits. For example, a table
                // 600 high in 3 columns with a tallest row of 25 gives 200 + 25 = 225.
                desiredHeightOfTable = (float)Math.ceil(tableHeight / columnCount) + maxRowHeight;
            }
        } else {
            if (fixedHeight > 0) {
                desiredHeightOfTable = fixedHeight;
            }
        }
        MultiColumnText mct = new MultiColumnText(desiredHeightOfTable);
        mct.addRegularColumns(left, right, gutterWidth, columnCount);
        for(MagicElement el : elements) {
            // A failing element is logged and skipped, and the remaining elements are still added.
            try {
                mct.addElement(el.toPdf(pdfDocument));
            } catch (DocumentException ex) {
                Logger.getLogger(ColumnLayout.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return mct;
    }

    public void setFixedHeight(int fixedHeight) {
        if (tryToBalanceHeights) throw new IllegalStateException("Cannot set Fixed Height when tryToBalanceHeights is TRUE");
        this.fixedHeight = fixedHeight;
    }

    public int getFixedHeight() {
        return fixedHeight;
    }

    @Override
    public String toHtml() {
        StringBuilder sb = new StringBuilder();
        for(MagicElement el : elements) {
            sb.append(el.toHtml());
        }
        return sb.toString();
    }

    @Override
    public Object toExcel(XSSFWorkbook workbook) {
        return null;
    }

    @Override
    public List toDocx(DocxWriter docXDocument) {
        List list = new ArrayList();
        for(MagicElement el : elements) {
            List l2 = el.toDocx(docXDocument);
            list.addAll(l2);
        }
        return list;
    }

    @Override
    public Element toPdf(MagicDocument pdfDocument) {
        return toMultiColumnText(pdfDocument);
    }
}
