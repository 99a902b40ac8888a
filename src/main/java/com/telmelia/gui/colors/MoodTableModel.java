/*
 * Supplies a one-column table of color entries: one row per mood value of the document's mood
 * column, followed by four fixed rows for day break, comment line, unit break and shooting-period
 * marker. Every entry reads its name and colors from the document's mood preferences on each call
 * and writes changes through the controllers, so the model itself holds only the row list.
 * reloadRows must run before the table reads rows, since the list starts empty, and the list only
 * follows the mood count when reloadRows runs again.
 */
package com.telmelia.gui.colors;

import com.telmelia.controller.EnumColumnController;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.google.common.collect.Lists;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MoodTableModel extends AbstractXTableModel {

   ColorTable table;
   /**
    * Taken from the table in the constructor; the anonymous entries below read it only when
    * called, so being set after the field initializers is enough.
    */
   private ManagedDoc<FuzDocument> doc;

   public MoodTableModel(ColorTable table) {
      super(table);
      this.table = table;
      doc = table.getDoc();
   }

   /**
    * Row height comes from each entry's getIndex: 21 for mood and comment rows, 23 for day break,
    * 17 for unit break and 35 for the shooting-period marker.
    */
   @Override
   public int getRowHeight(int rowIndex) {
      return rows.get(rowIndex).getIndex();
   }


   @Override
   public int getRowCount() {
      return rows.size();
   }

   @Override
   public int getColumnCount() {
      return 1;
   }


   public int getColumnWidth(int columnIndex) {
      return 220;
   }

   /**
    * First row selected by default; with at least one mood value that is mood 0, otherwise the
    * day-break row.
    */
   public List<Integer> getDefaultSelection() {
      return Lists.newArrayList(0);
   }

   public Object getValueAt(int modelRow, int modelColumn) {
      return rows.get(modelRow).getName();
   }
   
   public ColorEntry getRow(int row) {
      return rows.get(row);
   }
   
   /**
    * Null and non-String values are ignored; fixed rows ignore the name too, so only mood rows can
    * be renamed.
    */
   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (aValue != null && aValue instanceof String) {
         rows.get(rowIndex).setName((String) aValue);
      }
   }


   /**
    * Every cell reports editable; whether a rename takes effect is left to setValueAt and the
    * entry.
    */
   public boolean isEditableCell(int modelRow, int modelCol) {
      return true;
   }

   @Override
   public boolean isRowSelectable(int index) {
      return true;
   }


   /**
    * Hides every cell when the document may not write the mood column; otherwise only rows with a
    * name field, the mood rows, are visible. Example: with write rights and 3 moods, rows 0 to 2
    * are visible and rows 3 to 6 are not.
    */
   @Override
   public boolean isCellVisible(int viewRow, int viewCol) {
      if (!doc.getDocument().content.prefs.columnPrefs.moodColumn.canWriteDoc((SerializableData) doc))
            return false;
      ColorEntry it = rows.get(viewRow);
      return it.hasNameField();
   }

   /**
    * Example: with 3 mood values the rows become MoodRow 0 to 2, then day break at 3, comment at
    * 4, unit break at 5 and shooting-period marker at 6. The four fixed entries are the same
    * objects on every reload, which lets the renderer match them by identity.
    */
   void reloadRows(FuzDocument doc) {
      rows.clear();
      
      for (int m = 0; m < doc.content.prefs.columnPrefs.moodColumn.values.size(); m++) {
         rows.add(new MoodRow(m));
      }
      
      rows.add(dayBreakRow);
      rows.add(commentRow);
      rows.add(unitBreakRow);
      rows.add(shootingPeriodRow);
   }


   /**
    * Holds only an index into the mood column; the name comes from the column's values and the
    * colors from the parallel fg and bg arrays in the mood preferences, so the index must be valid
    * for all three.
    */
   public class MoodRow implements ColorEntry {

      private final int moodIndex;

      public MoodRow(int moodIndex) {
         this.moodIndex = moodIndex;
      }


      @Override
      public String getName() {
         return doc.getDocument().content.prefs.columnPrefs.moodColumn.getValue(moodIndex);
      }

      @Override
      public void setName(String name) {
         // Renaming goes through the enum column controller, with the table passed along, rather
         // than editing the value list directly.
         EnumColumnController.renameEnumValue(doc, doc.getDocument().content.prefs.columnPrefs.moodColumn, moodIndex, name, table);
      }
      
      @Override
      public boolean hasNameField() {
         return doc.getDocument().content.prefs.columnPrefs.moodColumn.canWriteDoc((SerializableData) doc);
      }

      @Override
      public Color getTextColor() {
         return doc.getDocument().content.prefs.moodPrefs.fg[moodIndex];
      }

      @Override
      public Color getBackgroundColor() {
         return doc.getDocument().content.prefs.moodPrefs.bg[moodIndex];
      }

      @Override
      public void setTextColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         // Foreground and background are set together, passing the current background unchanged.
         PrefsCtrl.setMoodColor(doc, moodIndex, col, mp.bg[moodIndex]);
      }

      @Override
      public void setBackgroundColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         // Mirror of setTextColor: the current foreground is kept.
         PrefsCtrl.setMoodColor(doc, moodIndex, mp.fg[moodIndex], col);
      }

      @Override
      public int getIndex() {
         return 21;
      }
   }
   
   private List<ColorEntry> rows = new ArrayList<>();
   
   /**
    * Fixed entries have no editable name; each color setter calls setBreakColors with all eight
    * break colors, the current ones everywhere except its own slot, which gets the new color.
    */
   ColorEntry dayBreakRow = new ColorEntry() {

      @Override
      public String getName() {
         // The day-break name is translated and then capitalized; the other fixed names are used
         // as translated.
         return StringUtils.capitalize(Translator.translate("Tagteiler"));
      }

      @Override
      public void setName(String name) { }
      
      @Override
      public boolean hasNameField() {
         return false;
      }

      @Override
      public Color getTextColor() {
         return doc.getDocument().content.prefs.moodPrefs.fgDayBreak;
      }

      @Override
      public Color getBackgroundColor() {
         return doc.getDocument().content.prefs.moodPrefs.bgDayBreak;
      }

      @Override
      public void setTextColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         PrefsCtrl.setBreakColors(doc, col, mp.bgDayBreak, mp.fgComment, mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak, 
               mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
      }

      @Override
      public void setBackgroundColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         PrefsCtrl.setBreakColors(doc, mp.fgDayBreak, col, mp.fgComment, mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak, 
               mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
      }

      @Override
      public int getIndex() {
         return 23;
      }
   };

   ColorEntry commentRow = new ColorEntry() {

      @Override
      public String getName() {
         return Translator.translate("Kommentarzeile");
      }

      @Override
      public void setName(String name) { }

      @Override
      public boolean hasNameField() {
         return false;
      }

      @Override
      public Color getTextColor() {
         return doc.getDocument().content.prefs.moodPrefs.fgComment;
      }

      @Override
      public Color getBackgroundColor() {
         return doc.getDocument().content.prefs.moodPrefs.bgComment;
      }

      @Override
      public void setTextColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         PrefsCtrl.setBreakColors(doc, mp.fgDayBreak, mp.bgDayBreak, col, mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak, 
               mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
      }

      @Override
      public void setBackgroundColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         PrefsCtrl.setBreakColors(doc, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment, col, mp.fgUnitBreak, mp.bgUnitBreak, 
               mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
      }

      @Override
      public int getIndex() {
         return 21;
      }

   };

   ColorEntry unitBreakRow = new ColorEntry() {

      @Override
      public String getName() {
         return Translator.translate("Unitteiler");
      }

      @Override
      public void setName(String name) {
         // No editing
      }

      @Override
      public boolean hasNameField() {
         return false;
      }

      @Override
      public Color getTextColor() {
         return doc.getDocument().content.prefs.moodPrefs.fgUnitBreak;
      }

      @Override
      public Color getBackgroundColor() {
         return doc.getDocument().content.prefs.moodPrefs.bgUnitBreak;
      }

      @Override
      public void setTextColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         PrefsCtrl.setBreakColors(doc, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment, mp.bgComment, col, mp.bgUnitBreak, 
               mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
      }

      @Override
      public void setBackgroundColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         PrefsCtrl.setBreakColors(doc, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment, mp.bgComment, mp.fgUnitBreak, col, 
               mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
      }

      @Override
      public int getIndex() {
         return 17;
      }
   };

   ColorEntry shootingPeriodRow = new ColorEntry() {

      @Override
      public String getName() {
         return Translator.translate("Drehzeitmarker");
      }

      @Override
      public void setName(String name) {
         // No editing
      }

      @Override
      public boolean hasNameField() {
         return false;
      }

      @Override
      public Color getTextColor() {
         return doc.getDocument().content.prefs.moodPrefs.fgShootingPeriodMarker;
      }

      @Override
      public Color getBackgroundColor() {
         return doc.getDocument().content.prefs.moodPrefs.bgShootingPeriodMarker;
      }

      @Override
      public void setTextColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         PrefsCtrl.setBreakColors(doc, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment, mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak, 
               col, mp.bgShootingPeriodMarker);
      }

      @Override
      public void setBackgroundColor(Color col) {
         MoodPrefs mp = doc.getDocument().content.prefs.moodPrefs;
         PrefsCtrl.setBreakColors(doc, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment, mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak, 
               mp.fgShootingPeriodMarker, col);
      }

      @Override
      public int getIndex() {
         return 35;
      }
   };

}
