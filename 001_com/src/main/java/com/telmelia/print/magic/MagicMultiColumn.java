/*
 * Lays out its child elements in evenly sized columns between two horizontal bounds for PDF
 * output, and simply joins them for HTML and DOCX. The constructor fixes the column count and
 * width from the available span. toPDF then picks the frame height: automatic, a fixed value, or a
 * height found by measuring a lone table so that it spreads evenly across the columns. Children
 * are added with addElement before rendering, and each renderer walks them in insertion order.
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

public class MagicMultiColumn implements  UpperMagicElement {

    final float left;
    final float right;
    final float gutterWidth;
    final int numOfCols;
    final float colWidth;
    final boolean tryToBalanceHeights;
    /**
     * Column height in points, used by toPDF only when tryToBalanceHeights is false and the value
     * is above zero; zero leaves the height automatic.
     */
    int fixedHeight;

    List<LowerMagicElement> elements = new ArrayList<>();

    public MagicMultiColumn(float left, float right, float gutterWidth, float minColWidth, boolean tryToBalanceHeights) {
        this.left = left;
        this.right = right;
        this.gutterWidth = gutterWidth;
        this.tryToBalanceHeights = tryToBalanceHeights;

        // Fits as many columns of at least minColWidth as the span allows, rounded down, then
        // removes the gutters and shares out the rest. Example: left 0, right 500, minColWidth 150
        // and gutter 10 give 3 columns of floor((500 - 20) / 3) = 160.
        this.numOfCols = (int) Math.floor((right - left) / minColWidth);
        this.colWidth = (float) Math.floor((right - left - ((numOfCols - 1) * gutterWidth)) / numOfCols);
    }
    
    public void addElement(LowerMagicElement element){
        elements.add(element);
    }

    

    
    @Override
    public MultiColumnText toPDF(PDFDocument doc) {
        // -1 is MultiColumnText's automatic height, kept when neither balancing nor a positive
        // fixed height applies.
        float height = -1;
        if( tryToBalanceHeights && elements.size() == 1 && elements.get(0) instanceof MagicTable){
            Element e = ((MagicTable)elements.get(0)).toPDF(doc);
            if(e instanceof PdfPTable){
                PdfPTable table = (PdfPTable)e;
                // The table is measured at exactly one column's width so its row heights match how
                // it will wrap inside a column.
                table.setTotalWidth(colWidth);
                table.setLockedWidth(true);
                float fullHeight = table.calculateHeights(true);
                float maxRowHeight = 0f;

                for(Object o : table.getRows()){
                    if(o instanceof PdfPRow){
                        maxRowHeight = Float.max(maxRowHeight, ((PdfPRow)o).calculateHeights()) ;
                    }
                }
               
                // An even share of the table's height plus the tallest row as headroom, since the
                // split rarely falls on a row boundary. Example: 1000pt over 3 columns with a 40pt
                // tallest row gives ceil(333.3) + 40 = 374.
                height = (float) Math.ceil(fullHeight / numOfCols) + maxRowHeight ;
            }
        }else{
            if(fixedHeight>0){
                height = fixedHeight;
            }
        }
        MultiColumnText mcolText = new MultiColumnText(height);
        mcolText.addRegularColumns(left, right, gutterWidth, numOfCols);

        for (LowerMagicElement element : elements) {
                    try {
                        mcolText.addElement(element.toPDF(doc));
                    } catch (DocumentException ex) {
                        Logger.getLogger(MagicMultiColumn.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
        
        return mcolText;
    }

    public void setFixedHeight(int fixedHeight) {
        
        // Balancing computes its own height, so a fixed height would be ignored; rejecting it here
        // keeps the two modes exclusive.
        if(tryToBalanceHeights) throw new IllegalStateException("Cannot set Fixed Height when tryToBalanceHeights is TRUE");
        this.fixedHeight = fixedHeight;
    }

    public int getFixedHeight() {
        return fixedHeight;
    }

    @Override
    public String toHTML() {

        StringBuilder builder = new StringBuilder();

        for (LowerMagicElement element : elements) {
            builder.append(element.toHTML());
        }

        return builder.toString();

    }

    @Override
    public Object toExcel(XSSFWorkbook wb) {
        // Multi-column layout has no spreadsheet form, so callers get null.
        return null;
    }

    @Override
    public List toDocX(DocXDocument doc) {
        List ls = new ArrayList<>();
            for(LowerMagicElement e : elements){
                ls.addAll(e.toDocX(doc));
            }
        return ls;
    }

}
