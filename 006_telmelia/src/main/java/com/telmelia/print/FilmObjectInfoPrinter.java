/*
 * Prints, for each chosen category column, a table that lists the column's items with an optional
 * prefix, the name, up to two contact cells, and rows for notes and blocking times. fillDocument
 * narrows the document's category columns using the print prefs. It then appends one table per
 * remaining column, built by getTableForCategory. Each table's layout depends on which of
 * prefixes, contact 1 and contact 2 the prefs enable for that column. Every row that spans the
 * table adds one extra cell per enabled optional column, in the same order the widths were
 * defined.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.actions.ContactActions;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.contacts.ContactFormatter;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.ColumnWidths;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

public class FilmObjectInfoPrinter extends Printer {
  
  @Override
  public MagicDocument fillDocument(MagicDocument target, FuzDocument doc, PrintPrefs prefsHolder, PrintDestination printDest) throws DocumentException {

    FilmObjectInfoPrintPrefs prefs = (FilmObjectInfoPrintPrefs) prefsHolder;
    
    List<CategoryColumn> printedCols = ColumnOperations.getCategoryColumns((DocumentData) doc);
    // Keeps only the columns listed in prefs.printedColumns, in the order getCategoryColumns
    // returned them.
    printedCols.removeIf(cc -> ! prefs.printedColumns.contains(cc));
    
    if (prefs.isSelectionPrintMode()) {
      // In selection mode, a column survives only if at least one selected item resolves to that
      // exact column instance (identity, not equals).
      printedCols.removeIf(cc -> prefs.getSelectionPrintItems().stream().noneMatch(o -> CategoryActions2.findCategoryColumn((CategoryItem) o, (DocumentData) doc) == cc));
    }
    
    for (CategoryColumn cc : printedCols) {
      // A title row is requested only when more than one column is printed, so a single-category
      // print starts directly with the header line.
      MagicTable ct = getTableForCategory(doc, cc, prefs, printedCols.size() > 1);
      target.add( ct );
    }
    
    return target;
  }
  
  protected MagicTable getTableForCategory(FuzDocument doc, CategoryColumn cc, FilmObjectInfoPrintPrefs prefs, boolean includeTitle) throws BadElementException, DocumentException {

    // Widths are added in cell order: prefix, name, contact 1, contact 2. For example, with
    // prefixes and contact 1 enabled, setWidth is called with 10, 50 and 40, in that order.
    ColumnWidths cw = new ColumnWidths(100F);
    // Prefix, FO, C1, C2
    List <Float> tmpWidths = new ArrayList<>();
    if (prefs.printPrefixes.contains(cc)) {
      cw.setWidth(10F);
    }
    cw.setWidth(50F);
    if ( prefs.printContact1.contains(cc)) {
      cw.setWidth(40F);
    }
    if (prefs.printContact2.contains(cc)) {
      cw.setWidth(40F);
    }
    
    // The widths array length fixes the number of columns, and every row below relies on it
    // through result.itsWidths.length.
    MagicTable result = new MagicTable(cw.getWidths(), prefs.getNormalFont());
    result.setWidth(100);
    result.setCellPadding(4);
    result.setAvoidPageBreakInsideRows(true);
    
    // Items are passed only in selection mode, so the list is limited to the selected items;
    // otherwise null is passed and the whole category is listed.
    List<CategoryItem> ciList = PrintListCreator.createList(cc.cat, prefs.printFolders.contains(cc), prefs.isSelectionPrintMode() ? prefs.getSelectionPrintItems() : null, prefs, BoardUtils.getBoard(doc));
    if (ciList.isEmpty()) {
      // An empty list still yields a table with layout but no rows, and fillDocument adds it
      // anyway.
      return result;
    }
    
    if (includeTitle) {
      // Title
      MagicParagraph p = new MagicParagraph(cc.getName(), prefs.getBiggerFont());
      MagicCell mp = new MagicCell(p);
      // The title spans itsWidths.length - 1 columns, and the blank cells after it cover the
      // enabled optional columns.
      mp.colSpan = result.itsWidths.length - 1;
      result.add(mp);
      if (prefs.printPrefixes.contains(cc)) {
        result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
      }
      if (prefs.printContact1.contains(cc)) {
        result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
      }
      if (prefs.printContact2.contains(cc)) {
        result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
      }
    }
    
    // Header line
    if (prefs.printPrefixes.contains(cc)) {
      result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
    }
    result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
    if (prefs.printContact1.contains(cc)) {
      result.add(new MagicCell(new MagicParagraph(Localizer.localize(cc.i18nStringContact1), prefs.getNormalFont())));
    }
    if (prefs.printContact2.contains(cc)) {
      result.add(new MagicCell(new MagicParagraph(Localizer.localize(cc.i18nStringContact2), prefs.getNormalFont())));
    }
    
    for (CategoryItem ci : ciList) {
      
      if (ci instanceof Folder) {
        // Folder only counted if contains entries
        Folder fo = (Folder) ci;
        // A folder gets a heading only when folders are printed and at least one of its entries is
        // among the listed items; otherwise nothing is emitted for it.
        if (prefs.printFolders.contains(cc) && CollectionUtils2.hasVisibleItems(fo.fos, ciList)) {
          MagicCell mc = new MagicCell(new MagicParagraph(fo.name.toUpperCase(), prefs.getBoldFont()));
          // Insets(1, 0, 0, 0) gives a top border only, which separates this entry from the one
          // above. The film-object cells below use the same border.
          mc.border = new Insets(1, 0, 0, 0);
          mc.colSpan = result.itsWidths.length - 1;
          // The light grey background sets folder headings apart from the film-object rows that
          // follow.
          mc.background = new Color(240, 240, 240);
          result.add(mc);
          if (prefs.printPrefixes.contains(cc)) {
            result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
          }
          if (prefs.printContact1.contains(cc)) {
            result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
          }
          if (prefs.printContact2.contains(cc)) {
            result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
          }
        }
      } else {
        // Every non-folder list item is treated as a film object.
        FilmObject fo = (FilmObject) ci;
        if(prefs.printPrefixes.contains(cc)) {
          MagicCell tmp = new MagicCell(new MagicParagraph(fo.prefix, prefs.getNormalFont()));
          tmp.border = new Insets(1, 0, 0, 0);
          result.add(tmp);
        }
        MagicCell mc = new MagicCell(new MagicParagraph(fo.name, prefs.getBoldFont()));
        mc.border = new Insets(1, 0, 0, 0);
        result.add(mc);
        if (prefs.printContact1.contains(cc)) {
          MagicParagraph mp = new MagicParagraph();
          // A missing contact still produces a cell holding a single newline, so the row keeps its
          // column count.
          if (fo.c1 != null) {
            mp.add(new MagicPhrase(ContactFormatter.formatContact(fo.c1) + "\n", prefs.getBoldFont()));
            // The contact block puts the formatted contact in bold first, then the contact details
            // on separate lines. The inverse of printSensitiveContacts is passed to decide whether
            // sensitive details are left out.
            mp.add(new MagicPhrase(ContactActions.contactPhrase(doc, fo.c1, false, false, true, false, false, "\n", ! prefs.printSensitiveContacts, true), prefs.getNormalFont()));
          } else {
            mp.add(new MagicPhrase("\n", prefs.getNormalFont()));
          }
          mc = new MagicCell(mp);
          mc.border = new Insets(1, 0, 0, 0);
          result.add(mc);
        }
        if (prefs.printContact2.contains(cc)) {
          MagicParagraph mp = new MagicParagraph();
          if (fo.c2 != null) {
            mp.add(new MagicPhrase(ContactFormatter.formatContact(fo.c2) + "\n", prefs.getBoldFont()));
            mp.add(new MagicPhrase(ContactActions.contactPhrase(doc, fo.c2, false, false, true, false, false, "\n", ! prefs.printSensitiveContacts, true), prefs.getNormalFont()));
          } else {
            mp.add(new MagicPhrase("\n", prefs.getNormalFont()));
          }
          mc = new MagicCell(mp);
          mc.border = new Insets(1, 0, 0, 0);
          result.add(mc);
        }
        
        // Notes
        
        for (CategoryTextColumn ctc : DocumentRights.getVisibleNotesColumns(cc.notesColumns, doc)) {
          if (prefs.printedNotesColumns.contains(ctc) && fo.notes.containsKey(ctc)) {
            String notesText = fo.notes.get(ctc);
            // Null or empty notes are skipped, so no label-only row appears.
            if (notesText == null || notesText.isEmpty()) continue;
          
            // The cell text puts the column name on its own line, then the note. For a column
            // named "Location" with text "Roof", it reads "\nLocation:\nRoof".
            mc = new MagicCell(new MagicParagraph("\n" + ctc.getName() + ":" + "\n" + notesText, prefs.getNormalFont()));
            mc.colSpan = result.itsWidths.length - 1;
            result.add(mc);
            if (prefs.printPrefixes.contains(cc)) {
              result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
            }
            if (prefs.printContact1.contains(cc)) {
              result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
            }
            if (prefs.printContact2.contains(cc)) {
              result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
            }
          }
        }
        
        // Blocking times
        if (prefs.printBlockingTimes && fo.c1 != null) {
          MagicPhrase bt = new MagicPhrase("\n");
          bt.addPhrase(CategoryActions2.buildBlockingTimesPhrase(prefs, CategoryActions2.getBlockingTimes(fo), doc.content.prefs.timeZone, prefs.alignBlockingTimes, prefs.printBlockingTimesTitles, prefs.printBlockingTimesDescr, prefs.alignBlockingTimes));
          mc = new MagicCell(new MagicParagraph(bt));
          mc.colSpan = result.itsWidths.length - 1;
          result.add(mc);
          if (prefs.printPrefixes.contains(cc)) {
            result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
          }
          if (prefs.printContact1.contains(cc)) {
            result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
          }
          if (prefs.printContact2.contains(cc)) {
            result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
          }
        }
        
      }
      
    }
    
    // A closing row with a top border draws a rule under the last entry, so the table ends with a
    // line.
    MagicCell tmp = new MagicCell(new MagicParagraph(" ", prefs.getNormalFont()));
    tmp.border = new Insets(1, 0, 0, 0);
    tmp.colSpan = result.itsWidths.length - 1;
    result.add(tmp);
    if (prefs.printPrefixes.contains(cc)) {
      result.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
    }
    if (prefs.printContact1.contains(cc)) {
      result.add(new MagicCell(new MagicParagraph("", prefs.getNormalFont())));
    }
    if (prefs.printContact2.contains(cc)) {
      result.add(new MagicCell(new MagicParagraph("", prefs.getNormalFont())));
    }
    
    return result;
  }
}
