/*
 * Holds a printable grid of rows and cells with relative column widths and turns it into
 * MagicTable objects for PDF or HTML output. createMagicTable walks every row and cell and lets
 * each Content compute its element from the document, print prefs and current item. It then,
 * depending on the flags, drops columns no row displays, widens filled cells into empty neighbours
 * and deletes empty body rows. createTitleRow builds a matching header row from the contents'
 * header strings, using the same empty-cell test so header and body columns line up.
 * acceptsContent defines which content types a layout allows, and subclasses widen or narrow that
 * set.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.CategoryRepository;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ReturnAllContainedFuzDatas;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.print.PrintTools;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.telmelia.print.magic.LowerMagicElement;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.rights.Protectable;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses are created reflectively by copy(), so each needs an accessible no-argument
 * constructor.
 */
public abstract class TemplateLayout 
extends AutoSeriFuzData
implements ReturnAllContainedFuzDatas
{
    //Stabile ID, über die der Name dieses TemplateLayouts übersetzt wird
    public String i18nName;  

    /**
     * Every row is expected to hold one cell per entry of widths, because createMagicTable and
     * createTitleRow index cells by column number.
     */
    public List<TemplateRow> rows = new ArrayList<TemplateRow>();
    /**
     * Relative column widths; their length is the column count, and when columns are dropped the
     * survivors are rescaled so their sum equals the sum of this array.
     */
    public float[] widths;
    
    public boolean supportsRotation = false;
    
    /**
     * When set, createMagicTable and createTitleRow leave out columns whose cells show nothing in
     * every row; it also makes createPdfOrHtmlTableWithGridOverEntireTable throw.
     */
    public boolean autoRemoveEmptyColumns = true;
    /**
     * When set, createMagicTable deletes non-header rows whose cells are all empty after span
     * processing.
     */
    public boolean autoRemoveEmptyRows = false;
    /**
     * When set, createMagicTable lets a filled cell take over an empty cell to its right, subject
     * to the border checks there.
     */
    public boolean autoSpanIntoEmptyCells = true;
    
    public boolean addingRemovingCellsForbidden = false;
    
    public TemplateLayout() 
    {
    }

    /**
     * returns a new TemplateLayout of the same kind with the same contents
     */
    public TemplateLayout copy()
    {
        TemplateLayout tl = null;
        try
        {
            // newInstance runs the concrete class's instance initializer, so a subclass's default
            // i18nName is set first and then overwritten from this layout below.
            tl = getClass().newInstance();
        } catch (InstantiationException ex)
        {
            Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex)
        {
            Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        tl.i18nName = i18nName;
        // widths must be non-null here; the array is cloned and rows are deep-copied, so editing
        // the copy leaves this layout untouched.
        tl.widths = widths.clone();
        tl.supportsRotation = supportsRotation;
        for(TemplateRow row : rows)
        {
            tl.rows.add(row.copy());
        }
        tl.autoRemoveEmptyColumns = autoRemoveEmptyColumns;
        tl.autoRemoveEmptyRows = autoRemoveEmptyRows;
        tl.autoSpanIntoEmptyCells = autoSpanIntoEmptyCells;
        tl.addingRemovingCellsForbidden = addingRemovingCellsForbidden;
        return tl;
    }
    
    public final String getLayoutTemplateName()
    {
        // i18nName is a key translated on every call, so the name follows the current locale.
        return Localizer.localize(i18nName);
    }
    
    @Override
    public String toString()
    {
        return getLayoutTemplateName();
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas()
    {
        // Returns the rows and everything they contain, but not this layout itself; the set drops
        // duplicates.
        HashSet<FuzData> s = new HashSet<>();
        
        for(TemplateRow row : rows)
        {
            s.addAll(row.returnAllContainedFuzDatas());
            s.add(row);
        }
        
        return s;
    }
    
    public int getColCount()
    {
        return widths.length;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public TemplateRow getRow(int rowIdx)
    {
        return rows.get(rowIdx);
    }
    
    public TemplateCell getCellAt(int iRow, int iCol)
    {
        // Row first, then column, both zero-based; out-of-range indices throw from List.get.
        return rows.get(iRow).cells.get(iCol);
    }

    public float getColWidth(int iCol)
    {
        return widths[iCol];
    }
    
    public boolean acceptsContent(Content c)
    {
        // Uses instanceof, so subclasses of these content types are accepted too; this is the base
        // set that subclasses extend.
        return c instanceof CContentCurrentDate
                || c instanceof CContentCurrentTime
                || c instanceof CContentCustomText
                || c instanceof CContentLogo
                || c instanceof CContentLimiter
                || c instanceof CContentBoardName
                || c instanceof CContentProjectTitle
                || c instanceof CContentProjectVersion
                || c instanceof CContentProductionNr
                || c instanceof CContentPrintPrefsName
                || c instanceof ContentProductionContact
                || c instanceof ContentProductionOfficeContact;
    }
    
    public boolean usesSameContent(Content cCheck)
    {
        // Searches rows top to bottom and cells left to right, stopping at the first content for
        // which isTheSameAs is true; a layout without rows gives false.
        for(TemplateRow row : rows)
        {
            for(TemplateCell cell : row.cells)
            {
                for(Content c : cell.contents)
                {
                    if(c.isTheSameAs(cCheck))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public boolean columnIsDisplayedAnywhereOrIsNotAcceptedByLayout(MainTableColumn col)
    {        
        // True as soon as a content covers col: a column content for this exact instance (compared
        // by reference), any all-remaining-columns content, remaining category columns when col is
        // a CategoryColumn, or remaining notes columns when col is a non-built-in text column.
        for(TemplateRow row : rows)
        {
            for(TemplateCell cell : row.cells)
            {
                for(Content c : cell.contents)
                {
                    if(c instanceof CContentOfColumn)
                    {
                        if(((CContentOfColumn)c).column == col)
                        {
                            return true;
                        }
                    } else if(c instanceof CContentOfAllRemainingColumns)
                    {
                        return true;
                    } else if(c instanceof CContentOfRemainingCategoryColumns)
                    {
                        if(col instanceof CategoryColumn)
                        {
                            return true;
                        }
                    } else if(c instanceof CContentOfRemainingNotesColumns)
                    {
                        if(col instanceof MainTableTextColumn && !((MainTableTextColumn)col).isBuiltIn())
                        {
                            return true;
                        }
                    }
                }
            }
        }
        
        // Only when no content covers col does it test whether the layout would accept a column
        // content for col, returning true if it would not.
        if(!acceptsContent(new CContentOfColumn(col, true, true, true)))
        {
            return true;
        }
        
        return false;
    }
    
    private MagicParagraph createParagraphForCell(TemplateCell cell)
    {
        MagicParagraph mp = new MagicParagraph();
        
        // Maps the cell's horizontal alignment onto the paragraph; any other value leaves the
        // paragraph's default alignment.
        switch(cell.hAlign)
        {
            case LEFT:
                mp.setAlignment(MagicParagraph.Alignment.LEFT); break;
            case CENTER:
                mp.setAlignment(MagicParagraph.Alignment.CENTER); break;
            case RIGHT:
                mp.setAlignment(MagicParagraph.Alignment.RIGHT); break;
        }
        
        return mp;
    }
    
    public MagicTable createMagicTable(PdfWriter writer, FuzDocument doc, 
            PrintPrefs pdfPrefs, Object item,
            Color bgColor, Color fgColor, boolean fixedHeight)
    {
        // Builds the body table for one item. The steps run in a fixed order: spanning and row
        // removal read the finished cell list, which holds one MagicCell per kept column in each
        // row.
        if(bgColor!=null)
        {
            //je nach Theme den BGColor noch differenzieren
            bgColor = PrintTools.convertBGColor(bgColor, pdfPrefs);
        }
        
        if(fgColor!=null)
        {
            fgColor = PrintTools.convertFGColor(fgColor, pdfPrefs);
        }
        
        //Anzahl Spalten ergibt sich aus widths
        MagicTable tbl = new MagicTable(widths, pdfPrefs.getNormalFont());
        
        // Ascending indices of template columns to drop; they are consulted again when cells are
        // built and when spans are reduced.
        List<Integer> removedCols = new ArrayList<>();

        if(autoRemoveEmptyColumns && rows.size()>0)
        {
            for(int iCol=0; iCol < rows.get(0).cells.size(); iCol++)
            {
                // A column counts as empty only if its cell in every row would display nothing for
                // these prefs and the document's category visibility.
                boolean colWillStayEmpty = true;
                for(TemplateRow templateRow : rows)
                {
                    TemplateCell cell = templateRow.cells.get(iCol);   
                    if(!cell.noContentWillActuallyBeDisplayed(pdfPrefs, CategoryRepository.visibilityFor(doc)))
                    {
                        colWillStayEmpty = false;
                        break;
                    }
                }

                //mindestens eine Spalte bleibt immer erhalten
                if(colWillStayEmpty && removedCols.size()+1 < rows.get(0).cells.size())
                {
                    // For three columns that are all empty, columns 0 and 1 are removed, and at
                    // column 2 the test 2+1 < 3 fails, so column 2 stays.
                    removedCols.add(iCol);
                }
            }
            
            // For example, widths {20, 30, 50} with column 1 removed keep 20 and 50, scaled back up
            // to the old total of 100.
            float[] truncatedWidths = new float[widths.length-removedCols.size()];
            int iTrunc = 0;
            for(int c=0; c<widths.length; c++)
            {
                if(!removedCols.contains(c))
                {
                    truncatedWidths[iTrunc++] = widths[c];
                }
            }
            CollectionUtils2.rescale(truncatedWidths, CollectionUtils2.sum(widths));
            // Only the table's widths change; the template's widths array stays intact for later
            // calls.
            tbl.itsWidths = truncatedWidths;
        }
        
        tbl.fixedHeight = fixedHeight;
        
        //Zellen...
        for(TemplateRow templateRow : rows)
        {
            // Set when a removed column's border must reappear as the left border of the next kept
            // cell in this row; cleared once applied, and dropped if no kept cell follows in the
            // row.
            int colSpanFixForFormerZeroColWidthEntry = 0;
            
            for(int iCol = 0; iCol < templateRow.cells.size(); iCol++)
            {
                TemplateCell cell = templateRow.cells.get(iCol);   
                
                
                // Removed columns produce no MagicCell, so each row keeps exactly one cell per
                // kept column.
                if(removedCols.contains(iCol))
                {
                    //Ränder entfernter Spalten auf die Nachbarzellen übertragen
                    if(cell.border.left>0)
                    {
                        //linken Rand als rechten Rand der vorhergehenden Zelle erhalten
                        if(iCol>0 && !tbl.itsCells.isEmpty())
                        {
                            tbl.itsCells.get(tbl.itsCells.size()-1).border.right = 1;
                        } else
                        {
                            //ganz links gibt es keine vorhergehende Zelle, deshalb als linken Rand der nächsten Zelle erhalten
                            colSpanFixForFormerZeroColWidthEntry = 1;
                        }
                    }
                    if(cell.border.right>0)
                    {
                        //rechten Rand als linken Rand der nächsten Zelle erhalten
                        colSpanFixForFormerZeroColWidthEntry = 1;
                    }
                    continue;
                }

                MagicCell mc = new MagicCell();
                
                MagicParagraph currentParagraph = null;
                // currentParagraph collects consecutive non-table elements; priorBreakDashOrLine
                // holds a pending separator that is written only once real content follows it.
                LowerMagicElement priorBreakDashOrLine = null;
                
                for(Content cont : cell.contents)
                {            
                    // A single connected protectable the current user cannot see suppresses the
                    // whole content item, whatever its type.
                    List<Protectable> connected = cont.getConnectedProtectables(doc);
                    boolean connectedPRotectableIsInvisibleToCurrentUser = 
                            connected.stream().anyMatch((Protectable c) -> !c.itemVisibleForCurrentUser(doc));
                    if (connectedPRotectableIsInvisibleToCurrentUser) { 
                        //this content must not be printed since the current user is not permitted to see its source
                        continue; 
                    }
                    
                    if(cont instanceof CContentGrid && item instanceof ItemPrintInfo)
                    {
                        //Wir "verweisen" hier vorab rüber, in welcher Zelle das Grid dargestellt wird:
                        ItemPrintInfo ipi = (ItemPrintInfo)item;
                        if(ipi.optPageForGridPrint!=null)
                        {
                            ipi.optPageForGridPrint.surroundingCellForFormat = cell;
                        }
                    }

                    // Limiters are computed here too, and a grid only after its page has been
                    // pointed at the surrounding cell; the result may be null or empty.
                    LowerMagicElement lme = cont.computeAndMark(writer, doc, pdfPrefs, item, fgColor, this);

                    // A dash or line-break limiter always replaces the pending separator, any
                    // other limiter is kept only if none is pending. For example dash, other
                    // limiter, text writes the dash before the text. A separator before the first
                    // content, after the last one, or directly after a table (which closed the
                    // paragraph) is never written.
                    if(cont instanceof CContentLimiter)
                    {
                        //Trennelement merken, es wird erst vor dem nächsten nicht-leeren Element eingefügt
                        if(priorBreakDashOrLine==null || cont instanceof CContentDashLimiter)
                        {
                            priorBreakDashOrLine = lme;
                        }

                        if(priorBreakDashOrLine!=null && !(cont instanceof CContentLineBreakLimiter)) continue;

                        priorBreakDashOrLine = lme;
                    } else
                    {
                        // Empty results are skipped without clearing the pending separator, so it
                        // waits for the next non-empty element.
                        if(lme==null || lme.isEmptyOrEmptyString()) continue;

                        if(priorBreakDashOrLine!=null)
                        {
                            //gemerktes Trennelement nur einfügen, wenn davor schon etwas steht
                            if(currentParagraph!=null && !currentParagraph.isEmptyOrEmptyString()) currentParagraph.add(priorBreakDashOrLine);

                            priorBreakDashOrLine = null;
                        }

                        if(lme instanceof MagicTable)
                        {
                            //Tabellen bekommen einen eigenen Absatz; der bisherige Absatz wird abgeschlossen
                            if(currentParagraph!=null)
                            {
                                mc.addParagraph(currentParagraph);
                                currentParagraph = null;
                            }

                            MagicParagraph mc2 = new MagicParagraph();
                            mc2.add(lme);
                            mc.addParagraph(mc2);
                        } else
                        {
                            if(currentParagraph==null)
                            {
                                // A new paragraph takes the cell's horizontal alignment.
                                currentParagraph = createParagraphForCell(cell);
                            }
                            currentParagraph.add(lme);
                        }
                    }
                }

                //letzten Absatz abschliessen
                if(currentParagraph!=null) mc.addParagraph(currentParagraph);

                if(bgColor != null)
                {
                    mc.background = bgColor;
                }

                // Each cell takes its row's height, so all cells of a row share one height.
                mc.height = templateRow.RowHeight;

                mc.hAlign = cell.hAlign;
                mc.vAlign = cell.vAlign;

                // Cloned because the later border and span steps change the MagicCell's border,
                // and the template cell must stay unchanged.
                mc.border = (Insets)cell.border.clone();

                //colspan um die darin entfernten Spalten verkleinern
                int colSpan = cell.colspan;
                // colspan loses one for each removed column whose index lies from iCol to
                // iCol+colspan inclusive; colspan 2 at column 1 with column 2 removed gives 1. A
                // colspan of 0 stays 0.
                if(cell.colspan>0)
                {
                    int startCol = iCol;
                    int endCol = iCol+cell.colspan;

                    for(Integer removedCol : removedCols)
                    {
                        if(startCol<=removedCol && removedCol<=endCol)
                        {
                            colSpan--;
                        }
                    }

                }
                mc.colSpan = colSpan;

                // Only a cell whose sole content is a grid is forced to rotation 0; a grid mixed
                // with other contents takes the cell's rotation.
                if(cell.contents.size()==1 && cell.contents.get(0) instanceof CContentGrid)
                {
                    //Grids werden nicht rotiert
                    mc.rotation = 0;
                } else
                {
                    mc.rotation = cell.rotation;
                }

                if(colSpanFixForFormerZeroColWidthEntry!=0)
                {
                    //Rand der entfernten Spalte links übernehmen
                    mc.border.left = 1;
                    colSpanFixForFormerZeroColWidthEntry = 0;
                }

                tbl.add(mc);
            }
        }
        
        //AutoSpanInto
        
        int rows = tbl.itsCells.size()/tbl.itsWidths.length;
        
        // rows here is the built table's row count, cells divided by table columns; it shadows the
        // field and relies on every row holding exactly one MagicCell per column.
        if(autoSpanIntoEmptyCells)
        {
            for(int iRow = 0; iRow<rows; iRow++)
            {
                boolean drawRight  = false;
                int span = -1, iToRowStart = iRow*tbl.itsWidths.length, iToRowEnd = iRow*tbl.itsWidths.length+tbl.itsWidths.length-1;
                // Each row is scanned right to left. An empty cell whose own left border and whose
                // left neighbour's right border are both zero records its index in span; the next
                // cell to the left, if filled, gets colSpan span-iCol and takes over the empty
                // cell's right border. Filled column 0 and empty column 1 give column 0 a colSpan
                // of 1. A second empty cell in a row clears span instead.
                for(int iCol=iToRowEnd;iCol>=iToRowStart;iCol--)
                {
                    MagicCell cellDrawnBefore = tbl.itsCells.get(iCol);
                    if(!cellDrawnBefore.isEmpty() && span!=-1)
                    {
                        cellDrawnBefore.colSpan = span-iCol;
                        if(drawRight) cellDrawnBefore.border.right = 1;
                        span = -1;
                        drawRight = false;
                    }

                    boolean emptyCell = cellDrawnBefore.isEmpty();
                    if(emptyCell && span==-1)
                    {
                        //a span can begin, but not if this span would be begun by
                        //pushing a right or left border into it
                        if(cellDrawnBefore.border.left==0 && iCol>0 && tbl.itsCells.get(iCol-1).border.right==0)
                        {
                            span = iCol;
                            drawRight = cellDrawnBefore.border.right!=0;
                        }
                    } else
                    {
                        span = -1;
                        drawRight = false;
                    }
                }
            }
        }
        //End AutoSpanInto
        
        //AutoRemoveEmptyRows

        if(autoRemoveEmptyRows)
        {
            //Zeilen.. (Header-Zeilen dürfen nicht gelöscht werden)
            for(int iRow = rows-1; iRow>=tbl.getHeaderRows(); iRow--)
            {
                // Rows are visited from the bottom up and a row's cells are removed from its last
                // index down, so the indices of rows still to check stay valid; header rows are
                // never checked.
                int iToRowStart = iRow*tbl.itsWidths.length, iToRowEnd = iRow*tbl.itsWidths.length+tbl.itsWidths.length-1;

                boolean thisRowMustBeDeleted = true;
                for(int iCol=iToRowEnd;iCol>=iToRowStart;iCol--)
                {
                    MagicCell cell = tbl.itsCells.get(iCol);
                    if(!cell.isEmpty())
                    {
                        thisRowMustBeDeleted = false;
                        break;
                    }
                }
                if(thisRowMustBeDeleted)
                {
                    for(int iCol=iToRowEnd;iCol>=iToRowStart;iCol--)
                    {
                        tbl.itsCells.remove(iCol);
                    }
                }
            }
            //END Zeilen


            //end AutoRemoveEmptyRows
        }
        
        return tbl;
    }
    
    
    public MagicTable createTitleRow(PdfWriter writer, FuzDocument doc, PrintPrefs pdfPrefs,
            Color bgColor, Color fgColor, boolean centered)
    {
        // Builds one bold, fully bordered, middle-aligned header cell for each column that has a
        // non-skipped cell in at least one row; the text comes from each content's
        // getTableHeaderRowString.
        MagicTable table = new MagicTable(widths, pdfPrefs.getNormalFont());
        table.fixedHeight = false;
        
        //Spaltenbreiten der angezeigten Spalten
        List<Float> newWidths = new ArrayList<Float>();
        
        for(int col=0; col<widths.length; col++)
        {
            String lumpedHeaderName = "";
            // Stays true only if every row's cell in this column is skipped, which needs
            // autoRemoveEmptyColumns; with the flag off and at least one row, every column gets a
            // header cell.
            boolean missingHeaderProbably = true;
            for(TemplateRow tr : rows)
            {
                TemplateCell cell = tr.cells.get(col);
                if(autoRemoveEmptyColumns && cell.noContentWillActuallyBeDisplayed(pdfPrefs, CategoryRepository.visibilityFor(doc)))
                {
                    //leere Zelle: weder Spaltenbreite noch Header
                    continue;
                } else
                {
                    missingHeaderProbably = false;
                }
                //Alle Header-Strings innerhalb einer Zelle 
                ArrayList<String> cellsHeaderNames = new ArrayList<String>();
                for(Content con : cell.contents)
                {
                    if(con instanceof CContentOfColumn)
                    {
                        //Inhalte nicht gedruckter Spalten ignorieren
                        CContentOfColumn cColOfCol = (CContentOfColumn)con;
                        if(!pdfPrefs.printedColumns.contains(cColOfCol.column))
                        {
                            continue;
                        }
                    }
                    
                    //Drehzeiten und -daten nur, wenn sie auch geplant gedruckt werden
                    if(      (!((con instanceof CContentShootingTime)||(con instanceof CContentShootingEndTime)) ||
                        (!(pdfPrefs instanceof HorizSchedulePrintPrefs) || ((HorizSchedulePrintPrefs)pdfPrefs).scheduledTimes) && 
                        (!(pdfPrefs instanceof ScenesOverviewPrintPrefs) || ((ScenesOverviewPrintPrefs)pdfPrefs).scheduledTimes)) &&
                        (!(con instanceof CContentShootingDate) || !(pdfPrefs instanceof ScenesOverviewPrintPrefs) || ((ScenesOverviewPrintPrefs)pdfPrefs).scheduledDates))
                    {
                        // Reached unless the content is a shooting time or end time under
                        // horizontal-schedule or scenes-overview prefs with scheduledTimes off, or
                        // a shooting date under scenes-overview prefs with scheduledDates off.
                        String ident = con.getTableHeaderRowString(pdfPrefs);

                        //jeden String nur einmal
                        if(!Strings.isNullOrEmpty(ident))
                        {
                            if(!cellsHeaderNames.contains(ident))
                                cellsHeaderNames.add(ident);
                        }
                    }
                }

                // Each row overwrites lumpedHeaderName, so the header shows the newline-joined
                // strings of the last row whose cell was not skipped.
                lumpedHeaderName = Joiner.on("\n").join(cellsHeaderNames);
            }

            
            if(missingHeaderProbably)
            {
                //da kommt gar keine Spalte fuer rein

            } else
            {
                
                MagicFont HeaderSchrift = new MagicFont(pdfPrefs.getSmallFont());
                HeaderSchrift.bold = true;
                MagicCell MainTabHeader = new MagicCell();
                MagicParagraph mp = new MagicParagraph(lumpedHeaderName, HeaderSchrift, centered?MagicParagraph.Alignment.CENTER:MagicParagraph.Alignment.LEFT);
                MainTabHeader.addParagraph(mp)
                        .setHAlign(centered?TextAlignment.CENTER:TextAlignment.LEFT)
                        .setVAlign(TextAlignment.MIDDLE)
                        .fullBorder();

                table.add(MainTabHeader);

                // Widths are collected only for columns that got a header cell, keeping newWidths
                // in step with the cells added.
                newWidths.add(widths[col]);
            }    
        }

        // Without the flag the template widths stay, matching the one header cell per column. With
        // it the kept widths are rescaled to the template total: widths 20, 30, 50 with only
        // column 2 kept turn 50 into 100.
        if(autoRemoveEmptyColumns)
        {
            float[] effectiveWidths = new float[newWidths.size()];
            for(int f=0; f<effectiveWidths.length; f++)
            {
                effectiveWidths[f] = newWidths.get(f);
            }
            CollectionUtils2.rescale(effectiveWidths, CollectionUtils2.sum(widths));
            table.itsWidths = effectiveWidths;
        }
        
        return table;
    }
    
  /**
   * Builds a single full-width column with one MagicCell per template row. In each row the last
   * cell whose first content is a grid supplies the element, alignment and border; rows without
   * one get an empty cell of the row height.
   */
  public MagicTable createPdfOrHtmlTableWithGridOverEntireTable(PdfWriter writer, FuzDocument doc, PrintPrefs pdfPrefs, Object item, Color bgColor, Color fgColor, boolean fixedHeight)
  {
      // Callers must clear autoRemoveEmptyColumns first, otherwise this throws before anything is
      // built.
      if(autoRemoveEmptyColumns) throw new IllegalStateException("AutoRemoveEmptyColumns is not implemented for Grid-Tables yet!");
      
      MagicTable tbl = new MagicTable(new float[] {100}, pdfPrefs.getNormalFont());
      tbl.fixedHeight = fixedHeight;

      CContentGrid cGrid = null;
      //Zellen...
      for(TemplateRow tr : rows)
        {
            TemplateCell grid = null;
            // Reset per row so a grid found in one row does not carry over into the next.
            cGrid = null;
            for(int iCol = 0; iCol < tr.cells.size(); iCol++)
            {
                TemplateCell cell = tr.cells.get(iCol);   
                if(cell.contents.size()>0 && cell.contents.get(0) instanceof CContentGrid)
                {
                  //Grid Zellen-Sonderbehandlung so:
                  cGrid = (CContentGrid)cell.contents.get(0);
                  grid = cell;
                }
            }

            MagicCell mc;

            if(cGrid==null) //Zelle OHNE Grafik!
            {
                mc = new MagicCell();
            } else
            {
                if(item instanceof ItemPrintInfo)
                {
                        //Wir "verweisen" hier vorab rüber, in welcher Zelle das Grid dargestellt wird:
                        ItemPrintInfo ipi = (ItemPrintInfo)item;
                        if(ipi.optPageForGridPrint!=null)
                        {
                            ipi.optPageForGridPrint.surroundingCellForFormat = grid;
                        }
                }
                LowerMagicElement me = cGrid.computeAndMark(writer, doc, pdfPrefs, item, fgColor, this);
                
                mc = new MagicCell(me);
            }
            
            mc.height = tr.RowHeight;
            if(grid!=null)
            {
                mc.hAlign = grid.hAlign;
                mc.vAlign = grid.vAlign;
               
                mc.border = (Insets)grid.border.clone();
                // Grid cells are never rotated, as in createMagicTable.
                mc.rotation = 0;
            }
            tbl.add(mc);
                    
      }
      
      return tbl;
  }
  
    public MagicTable createEmptyPdfOrHtmlTable(PdfWriter writer, PrintPrefs pdfPrefs, Color bgColor, boolean fixedHeight)
    {
        // Produces a content-free placeholder with the layout's row count and heights: one empty
        // cell per row in a single full-width column, each with the converted background when one
        // is given.
        MagicTable tbl = new MagicTable(new float[] {100}, pdfPrefs.getNormalFont());
        tbl.fixedHeight = fixedHeight;

        if(bgColor!=null)
        {
            bgColor = PrintTools.convertBGColor(bgColor, pdfPrefs);
        }
        
        for(TemplateRow tr : rows)
        {
            MagicCell mc = new MagicCell();
            if(bgColor!=null)
            {
                mc.background = bgColor;
            }
            mc.height = tr.RowHeight;
            tbl.add(mc);
        }
        
        return tbl;        
    }

    /**
     * Returns this so calls can be chained.
     */
    public TemplateLayout setAutoRemoveEmptyColumns(boolean autoRemoveEmptyColumns) {
        this.autoRemoveEmptyColumns = autoRemoveEmptyColumns;
        return this;
    }

    public boolean isAutoRemoveEmptyColumns() {
        return autoRemoveEmptyColumns;
    }
    
    public void setAutoRemoveEmptyRows(boolean autoRemoveEmptyRows) {
        this.autoRemoveEmptyRows = autoRemoveEmptyRows;
    }
    
    public boolean isAutoRemoveEmptyRows() {
        return autoRemoveEmptyRows;
    }

    public boolean isAddingRemovingCellsForbidden()
    {
        return addingRemovingCellsForbidden;
    }
}
