/*
 * Describes a printable table layout as rows of cells plus one relative width per column, and
 * converts it to XML, from XML and to the newer TemplateLayout model. getXMLElement and
 * restoreFromXML walk the rows and cells through CTemplateRow and CTemplateCell, and
 * getBreakdownLayout builds a fixed four-column, three-row default. toFuz4 first copies widths,
 * rows, cells and converted contents while remembering which new cell came from which old cell. It
 * may then replace qualifying cells with a single all-remaining-columns entry, and last it sets
 * the outer borders. getColCount counts widths, not cells, and nothing here checks that each row
 * has that many cells.
 */
package com.telmelia.data_old.print.layoutabletable.model;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.data_old.CProject;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfAllRemainingColumns;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.selrenix.tools.CollectionUtils;
import com.selrenix.tools.xml.settings.SettingsXmlHelper;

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

public class CTemplateLayout implements Serializable{
    
    /**
     * Both lists are public and mutable; getBreakdownLayout and restoreFromXML fill them directly.
     */
    public List<CTemplateRow> rows = new ArrayList<>();
    public List<Float> widths = new ArrayList<>();
    
    public int getColCount(){
        return widths.size();
    }
    public int getRowCount(){
        return rows.size();
    }
    
    public CTemplateRow getRow(int index){
        return rows.get(index);
    }
    
    /**
     * Throws IndexOutOfBoundsException if either index falls outside the row list or outside that
     * row's cell list.
     */
    public CTemplateCell getCellAt(int iRow, int iCol){
        CTemplateRow restoredRow;
        restoredRow = rows.get(iRow);
        return restoredRow.getCells().get(iCol);
    }
    
    public float getColWidth(int iCol){
        return widths.get(iCol);
    }
    
    public static CTemplateLayout getBreakdownLayout(){
        CTemplateLayout tmpLayout = new CTemplateLayout();
        // Four columns with widths 20, 20, 30 and 30, which sum to 100.
        tmpLayout.widths = new ArrayList<>();
        tmpLayout.widths.add(new Float(20));
        tmpLayout.widths.add(new Float(20));
        tmpLayout.widths.add(new Float(30));
        tmpLayout.widths.add(new Float(30));
      
        CTemplateRow tmpRow;
        CTemplateCell tmpCell;
        
        /***********************************************************************************************
        Row 1
        ***********************************************************************************************/
        tmpRow = new CTemplateRow();
        
        tmpCell = new CTemplateCell();
        // Insets order is top, left, bottom, right, so (0,0,1,1) draws a bottom and a right edge.
        // The last cell of each row uses (0,0,1,0) and gets a bottom edge only.
        tmpCell.setBorder(new Insets(0,0,1,1));
        tmpCell.getItsContents().add(new CContentOfColumn(2,true));
        tmpCell.getItsContents().add(new CContentLineBreak());
        tmpCell.getItsContents().add(new CContentOfColumn(0,true));
        tmpCell.getItsContents().add(new CContentLineBreak());
        tmpCell.getItsContents().add(new CContentOfColumn(3,true));
        tmpCell.getItsContents().add(new CContentLineBreak());
        tmpCell.getItsContents().add(new CContentOfColumn(4,true));
        tmpCell.getItsContents().add(new CContentLineBreak());
        tmpCell.getItsContents().add(new CContentOfColumn(5,true));
        tmpCell.getItsContents().add(new CContentLineBreak());
        tmpRow.getCells().add(tmpCell);
                
        tmpCell = new CTemplateCell();
        tmpCell.setUpperCase(true);
        tmpCell.setBorder(new Insets(0,0,1,1));
        tmpCell.getItsContents().add(new CContentOfColumn(1,false));
        tmpCell.getItsContents().add(new CContentLineBreak());
        tmpCell.getItsContents().add(new CContentOfColumn(6,false));
        tmpRow.getCells().add(tmpCell);
    
        tmpCell = new CTemplateCell();
        tmpCell.setBorder(new Insets(0,0,1,1));
        tmpCell.getItsContents().add(new CContentOfCategory(0,true));
        tmpCell.getItsContents().add(new CContentLineBreak());
        tmpCell.getItsContents().add(new CContentOfCategory(1,true));
        tmpRow.getCells().add(tmpCell);
    
        tmpCell = new CTemplateCell();
        tmpCell.setBorder(new Insets(0,0,1,0));
        // Adds categories 2 through 13 (twelve of them) and then columns 23 through 26 (four),
        // each followed by a line break.
        for(int iCat=2; iCat<14; iCat++) {
            tmpCell.getItsContents().add(new CContentOfCategory(iCat,true));
            tmpCell.getItsContents().add(new CContentLineBreak());
        }
        
        for(int iCol=23; iCol<27; iCol++) {
            tmpCell.getItsContents().add(new CContentOfColumn(iCol,true));
            tmpCell.getItsContents().add(new CContentLineBreak());
        }
        
        
        tmpRow.getCells().add(tmpCell);
        
        tmpLayout.rows.add(tmpRow);
                
        /***********************************************************************************************
        Row 2
        ***********************************************************************************************/
        tmpRow = new CTemplateRow();
        
        // Rows 2 and 3 keep four cells each so every row lines up with the four widths. Only the
        // first cell of row 2 has content.
        tmpCell = new CTemplateCell();
        tmpCell.setBorder(new Insets(0,0,1,0));
        tmpCell.getItsContents().add(new CContentOfColumn(7,false));
        tmpRow.getCells().add(tmpCell);
        for(int i=0; i<3; i++){
            tmpCell = new CTemplateCell();
            tmpCell.setBorder(new Insets(0,0,1,0));
            tmpRow.getCells().add(tmpCell);
        }
        
        tmpLayout.rows.add(tmpRow);
    
        /***********************************************************************************************
        Row 3
        ***********************************************************************************************/
        tmpRow = new CTemplateRow();
        
        for(int i=0; i<4; i++){
            tmpCell = new CTemplateCell();
            tmpCell.setBorder(new Insets(0,0,1,0));
            tmpRow.getCells().add(tmpCell);
         }
       
        tmpLayout.rows.add(tmpRow);        
        
        return tmpLayout;
    }
    
    /**
     * The root element is ShootingScheduleLayout. Widths become Column0, Column1 and so on in list
     * order, with float text such as "20.0", which restoreFromXML parses back with
     * Float.parseFloat.
     */
    public Element getXMLElement(){
        Element retValue = new Element("ShootingScheduleLayout");
        SettingsXmlHelper.writeSettings(retValue, this);
        
        Element molesculeElement; 
        
        //<Widths>
        molesculeElement = new Element("Widths");
        for(int i=0; i<widths.size(); i++){
            molesculeElement.addContent(new Element("Column"+i).addContent(""+widths.get(i)));
        }
        retValue.addContent(molesculeElement);
        
        //<Rows>
        molesculeElement = new Element("Rows");
        for(CTemplateRow tmpRow: rows){
            molesculeElement.addContent(tmpRow.getXMLElement());
        }
        retValue.addContent(molesculeElement);
        
        return retValue;
    }
    
    /**
     * Reverses getXMLElement. The Widths and Rows elements must exist, or getChild returns null
     * and the call throws. Width children are read by position, so their element names are
     * ignored.
     */
    public static CTemplateLayout restoreFromXML(Element iDocSchedule, int iFileVersion){
        CTemplateLayout retValue = new CTemplateLayout();
        SettingsXmlHelper.readSettings(iDocSchedule, retValue);
        
        List tmpWidths = iDocSchedule.getChild("Widths").getChildren();
        for(int i=0; i<tmpWidths.size(); i++){
            Element tmpCol = (Element)tmpWidths.get(i); //tmpCol is like <Column1>40</Column1>
            retValue.widths.add(Float.parseFloat(tmpCol.getText()));
        }
        
        List rowsList = iDocSchedule.getChild("Rows").getChildren();
        retValue.rows.clear();
        
        for(Object o: rowsList){
            Element rowElem = (Element)o;
            retValue.rows.add( CTemplateRow.restoreFromXML(rowElem, iFileVersion) );
        }
        
        return retValue;
    }
    
    // <editor-fold defaultstate="collapsed" desc="toFuz4">
    /**
     * Convert CTemplateLayout to TemplateLayout.
     * 
     * @param <T> the type of the resulting layout
     * @param mainClass the TemplateLayout class to instantiate
     * @param columnLookupMap old columns mapped to their new columns
     * @param categoryLookupMap old categories mapped to their new categories
     * @return the converted layout, or null if it could not be instantiated
     */
    public <T extends TemplateLayout>  T toFuz4(Class<T> mainClass, Map<CMainTableColumn, MainTableColumn> columnLookupMap, Map<CFilmObject, FilmObject> categoryLookupMap){
        // A null class fails here with a NullPointerException before anything is built.
        Objects.requireNonNull(mainClass);
        
        TemplateLayout result;
        try {
            // If instantiation throws InstantiationException or IllegalAccessException, the error
            // is logged and the method returns null instead of a layout.
            result = mainClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(CTemplateLayout.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } 
        result.widths = new float[this.widths.size()];
         for  (int i=0;i<this.widths.size();i++){
             // intValue drops the fraction before the float array is filled, so 20.7 becomes 20.0.
             // normalizeWidths then runs on these whole values with the target 100.
             result.widths[i] = this.widths.get(i).intValue();
         }
         
         CollectionUtils.normalizeWidths(result.widths, 100);
        
         
         // CTemplateCell defines no equals or hashCode, so this map is keyed by object identity.
         // The substitution pass below uses it to find the new cell built from each old one.
         Map<CTemplateCell, TemplateCell> oldToNew = new HashMap<>();
         
         
        //ROWS
        for (CTemplateRow row : this.rows){
            TemplateRow newRow = new TemplateRow();
            newRow.RowHeight = row.getRowHeight();
            result.rows.add(newRow);
            //CELLS
            for (CTemplateCell cell : row.getCells() ){
                TemplateCell newCell = new TemplateCell();
                newRow.cells.add(newCell);
                oldToNew.put(cell, newCell);
                
                // The same Insets object is assigned, not copied. As a result, the border edits at
                // the end of this method also show up in this layout's own cells.
                newCell.border = cell.getBorder();
                
                // Align values other than 1 or 2 fall through to LEFT; for example, 5 gives LEFT.
                switch (cell.getAlign()){
                    default: //left
                    case 0:
                        newCell.hAlign = TextAlignment.LEFT;
                        break;
                    case 1: //center
                        newCell.hAlign = TextAlignment.CENTER;
                        break;
                    case 2: //right
                        newCell.hAlign = TextAlignment.RIGHT;
                        break;
                }
                
                //CONTENTS
                for (CContent content : cell.getItsContents()){
                    // A content whose conversion yields an empty Optional is left out of the new
                    // cell.
                    Optional<Content> newContent = content.toFuz4(cell, columnLookupMap, categoryLookupMap);
                    if (newContent.isPresent()){
                        Content c4 = newContent.get();
                        newCell.contents.add(c4);
                        
                        // The cell's bold, upper-case and font-size settings are copied onto each
                        // formatted content placed in it.
                        if (c4 instanceof CFormattedContent){
                            ((CFormattedContent)c4).bold = cell.isBold();
                            ((CFormattedContent)c4).upperCase = cell.isUpperCase();
                            ((CFormattedContent)c4).fontSize = cell.getFontSize();
                        }
                    }
                }
            }
        }
        /**
         * IF all columns are referenced somewhere in the layout,
         * then apply intelligent mode: cells holding only uniform columns and
         * categories are replaced by CContentOfAllRemainingColumns
         */
        //collect all referenced columns and categories in allIncludedObjects
        Set<Object> allIncludedObjects = new HashSet<>();
        
        for (CTemplateRow row: this.rows){
            for (CTemplateCell cell : row.getCells()){
                for (CContent content : cell.getItsContents()){
                    if (content instanceof Object){
                        CContent fContent = content;
                    }
                    // Each referenced old column id is resolved through the lookup map, and the
                    // result joins the set compared against the map's keys below.
                    if (content instanceof CContentOfColumn){
                        allIncludedObjects.add(CProject.findOldColumnWithOldId(((CContentOfColumn) content).column, columnLookupMap));
                    }
                    if (content instanceof CContentOfCategory){
                        allIncludedObjects.add(CProject.findOldCategoryWithOldFX(((CContentOfCategory) content).category, columnLookupMap));
                    }
                }
            }
        }
        
        // Only the keys of columnLookupMap are checked here; categoryLookupMap is not consulted.
        // If any mapped column is never referenced, no cell is substituted.
        boolean allColumnsAndCategoriesAreIncluded = allIncludedObjects.containsAll(columnLookupMap.keySet());
        
        if ( allColumnsAndCategoriesAreIncluded ){
            //create intelligent mode content:
            CContentOfAllRemainingColumns tmpCContent = null;
            
            //from last row to first 
            
            for (int iRow = rows.size() -1; iRow >=0  ; iRow--){
                for (int iCol = rows.get(iRow).getCells().size() -1 ; iCol >=0; iCol--){

                    CTemplateCell singleCell = rows.get(iRow).getCells().get(iCol);
                    // A cell qualifies only if every content is a column, a category or a limiter.
                    // An empty cell passes this test but is dropped below because it has neither
                    // columns nor categories.
                    if ( singleCell.getItsContents().stream().allMatch(elem -> elem instanceof CContentOfColumn || elem instanceof CContentOfCategory || elem instanceof CContentLimiter ) ) {
                       
                        // Set sizes count elements that are distinct under CContent's equality,
                        // and the minimum check below uses those counts.
                        Set<CContent> setColumns = singleCell.getItsContents().stream().filter(elem -> elem instanceof CContentOfColumn).collect(Collectors.toSet());
                        Set<CContent> setCategories = singleCell.getItsContents().stream().filter(elem -> elem instanceof CContentOfCategory).collect(Collectors.toSet());

                        boolean columnsAndCategoriesHaveAreUniform = true;

                        // Uniform means every column shares one printColumnName and every category
                        // shares one lineBreak. A kind that is absent does not break uniformity.
                        if (!setColumns.isEmpty()){
                            boolean columnPrintType = ((CContentOfColumn)setColumns.iterator().next()).printColumnName;
                            columnsAndCategoriesHaveAreUniform = setColumns.stream().allMatch(elem -> ((CContentOfColumn)elem).printColumnName == columnPrintType);
                        }

                        if (!setCategories.isEmpty()){
                            boolean categoryPrintType = ((CContentOfCategory)setCategories.iterator().next()).lineBreak;
                            columnsAndCategoriesHaveAreUniform = columnsAndCategoriesHaveAreUniform && setCategories.stream().allMatch(elem -> ((CContentOfCategory)elem).lineBreak == categoryPrintType);
                        }

                        if (columnsAndCategoriesHaveAreUniform){
                            //create Substitution only if is Cell with Columns AND categories
                            if(!setColumns.isEmpty() && !setCategories.isEmpty()){
                                //there should at least be a certain minimum of columns, so that it to be substituted by All columns
                                int minimumElements = 4;
                                // Needs at least four columns and four categories. For example,
                                // five columns with three categories skips the cell, which keeps
                                // its converted contents.
                                if (setColumns.size() < minimumElements || setCategories.size() < minimumElements){
                                    continue;
                                }
                                
                                if (true){
                                    // The new cell's contents are discarded and replaced by one
                                    // all-remaining-columns entry. Its flags come from the first
                                    // category and the first column, and uniformity makes those
                                    // the same as any other element's.
                                    TemplateCell newCell = oldToNew.get(singleCell);
                                    //replace content with ALLREMAININGCELLS
                                    newCell.contents.clear();
                                    tmpCContent = new CContentOfAllRemainingColumns();
                                    tmpCContent.lineBreakBetweenItems = ((CContentOfCategory)setCategories.iterator().next()).lineBreak;
                                    tmpCContent.printColumnName =  ((CContentOfColumn)setColumns.iterator().next()).printColumnName;
                                    newCell.contents.add(tmpCContent);
                                }
                            } //end if
                        } //end & colmunsAndCategoriesHaveAreUniform

                    } //end & all CCategories OR CColumns

                }// end for all cols
            }// end for rows
        }
        
        
        
        //Set all border
        for (int iRow=0; iRow<result.rows.size(); iRow++ ){
            //first and last row get a top and bottom border
            if (iRow == 0) {
                // Every cell of the first row gets a top border and every cell of the last row a
                // bottom border, so a single-row layout gets both.
                result.rows.get(iRow).cells.forEach(elem -> elem.border.top= 1);
            } 
            if (iRow == result.rows.size() -1 ) {
                result.rows.get(iRow).cells.forEach(elem -> elem.border.bottom = 1);
            }
            //first cell gets a left, last cell a right border
            result.rows.get(iRow).cells.get(0).border.left = 1;
            result.rows.get(iRow).cells.get(result.rows.get(iRow).cells.size()-1).border.right = 1;
            
        }
        
        // Unchecked cast; result was created from mainClass, so it is a T.
        return (T)result;
    }
    // </editor-fold>
}
